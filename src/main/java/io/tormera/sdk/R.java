package io.tormera.sdk;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int baseline_check = 2131230959;
        public static final int baseline_chevron_left = 2131230960;
        public static final int baseline_close = 2131230961;
        public static final int close = 2131230974;
        public static final int info = 2131231203;
        public static final int pause = 2131231484;
        public static final int reward = 2131231503;
        public static final int skip = 2131231504;
        public static final int sound = 2131231530;
        public static final int sound_off = 2131231531;

        private drawable() {
        }
    }

    public static final class plurals {
        public static final int claim_rewards = 2131755010;

        private plurals() {
        }
    }

    public static final class raw {
        public static final int confetti = 2131820551;
        public static final int confetti_landscape = 2131820552;

        private raw() {
        }
    }

    public static final class string {
        public static final int browser_no_connection = 2131886234;
        public static final int claim_reward = 2131886245;
        public static final int claim_reward_online = 2131886246;
        public static final int claim_reward_unavailable_message = 2131886247;
        public static final int claim_reward_unavailable_title = 2131886248;
        public static final int claim_rewards_error_ad_showing = 2131886249;
        public static final int claim_rewards_error_force_closed_by_application = 2131886250;
        public static final int claim_rewards_error_force_closed_by_system = 2131886251;
        public static final int claim_rewards_error_internal_error = 2131886252;
        public static final int claim_rewards_error_no_connection = 2131886253;
        public static final int claim_rewards_error_no_unclaimed_rewards = 2131886254;
        public static final int claim_rewards_error_not_initialized = 2131886255;
        public static final int close_and_lose_reward = 2131886256;
        public static final int continue_watching = 2131886307;
        public static final int device_type = 2131886320;
        public static final int get = 2131886407;
        public static final int init_error_internal_error = 2131886445;
        public static final int init_error_invalid_api_key = 2131886446;
        public static final int install = 2131886447;
        public static final int lose_reward = 2131886456;
        public static final int ok = 2131886541;
        public static final int privacy_first = 2131886549;
        public static final int privacy_last = 2131886550;
        public static final int privacy_policy = 2131886551;
        public static final int privacy_policy_link = 2131886552;
        public static final int show_error_already_showing = 2131886569;
        public static final int show_error_claim_reward_screen_showing = 2131886570;
        public static final int show_error_error_while_showing = 2131886571;
        public static final int show_error_force_closed_by_application = 2131886572;
        public static final int show_error_force_closed_by_system = 2131886573;
        public static final int show_error_internal_error = 2131886574;
        public static final int show_error_media_file_not_found = 2131886575;
        public static final int show_error_media_player_error = 2131886576;
        public static final int show_error_no_ad_available = 2131886577;
        public static final int show_error_not_initialized = 2131886578;
        public static final int show_error_skipped = 2131886579;
        public static final int watch_to_end = 2131886719;
        public static final int welcome_back_online = 2131886721;

        private string() {
        }
    }
}
