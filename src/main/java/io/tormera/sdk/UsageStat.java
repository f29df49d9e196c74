/*
 * Mutable record of five attempt counters (initialize, load, rewarded show, interstitial show and
 * claim reward) that Gson maps to snake_case names. When reading, the SerializedName alternates
 * also accept short single-letter keys, and for the rewarded count the key show_attempt as well;
 * when writing, Gson uses the value name. Four counters have a getter and a setter, but
 * loadAttempt has neither and is set only through a constructor or by Gson. Two instances are
 * equal when all five counts match.
 */
package io.tormera.sdk;

import com.google.gson.annotations.SerializedName;

public final class UsageStat {
    @SerializedName(alternate = "a", value = "initialize_attempt")
    private int initializeAttempt;

    @SerializedName(alternate = "b", value = "load_attempt")
    private int loadAttempt;

    /**
     * When reading, c, show_attempt and show_attempt_rewarded all fill this field, so data stored
     * under show_attempt lands in the rewarded count.
     */
    @SerializedName(alternate = {"c", "show_attempt"}, value = "show_attempt_rewarded")
    private int showRewardedAttempt;

    /**
     * Unlike the other fields, this one has no alternate key, so only show_attempt_interstitial is
     * read into it.
     */
    @SerializedName("show_attempt_interstitial")
    private int showInterstitialAttempt;

    @SerializedName(alternate = "d", value = "claim_reward_attempt")
    private int claimRewardAttempt;

    public UsageStat(int initializeAttempt, int loadAttempt, int showRewardedAttempt, int showInterstitialAttempt, int claimRewardAttempt) {
        this.initializeAttempt = initializeAttempt;
        this.loadAttempt = loadAttempt;
        this.showRewardedAttempt = showRewardedAttempt;
        this.showInterstitialAttempt = showInterstitialAttempt;
        this.claimRewardAttempt = claimRewardAttempt;
    }

    // Each set bit of mask replaces the matching argument with its default of 0.
    public UsageStat(int initializeAttempt, int loadAttempt, int showRewardedAttempt, int showInterstitialAttempt, int claimRewardAttempt, int mask) {
        // For example, mask 5 (bits 1 and 4) zeroes initializeAttempt and showRewardedAttempt and
        // keeps the other three arguments.
        this((mask & 1) != 0 ? 0 : initializeAttempt, (mask & 2) != 0 ? 0 : loadAttempt, (mask & 4) != 0 ? 0 : showRewardedAttempt, (mask & 8) != 0 ? 0 : showInterstitialAttempt, (mask & 16) != 0 ? 0 : claimRewardAttempt);
    }

    public final int getClaimRewardAttempt() {
        return this.claimRewardAttempt;
    }

    public final int getInitializeAttempt() {
        return this.initializeAttempt;
    }

    public final int getShowInterstitialAttempt() {
        return this.showInterstitialAttempt;
    }

    public final int getShowRewardedAttempt() {
        return this.showRewardedAttempt;
    }

    public final void setClaimRewardAttempt(int claimRewardAttempt) {
        this.claimRewardAttempt = claimRewardAttempt;
    }

    public final void setInitializeAttempt(int initializeAttempt) {
        this.initializeAttempt = initializeAttempt;
    }

    public final void setShowInterstitialAttempt(int showInterstitialAttempt) {
        this.showInterstitialAttempt = showInterstitialAttempt;
    }

    public final void setShowRewardedAttempt(int showRewardedAttempt) {
        this.showRewardedAttempt = showRewardedAttempt;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UsageStat)) {
            return false;
        }
        UsageStat that = (UsageStat) other;
        if (this.initializeAttempt != that.initializeAttempt) {
            return false;
        }
        if (this.loadAttempt != that.loadAttempt) {
            return false;
        }
        if (this.showRewardedAttempt != that.showRewardedAttempt) {
            return false;
        }
        if (this.showInterstitialAttempt != that.showInterstitialAttempt) {
            return false;
        }
        return this.claimRewardAttempt == that.claimRewardAttempt;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash over the five counts in declaration order; for example,
        // counts 1,0,0,0,0 give 31^4 = 923521, and large counts wrap on int overflow.
        return (((((((this.initializeAttempt * 31) + this.loadAttempt) * 31) + this.showRewardedAttempt) * 31) + this.showInterstitialAttempt) * 31) + this.claimRewardAttempt;
    }

    public UsageStat() {
        // Mask 31 sets all five bits, so every counter starts at 0 whatever the arguments.
        this(0, 0, 0, 0, 0, 31);
    }

    @Override
    public String toString() {
        // The text form lists all five counters, including loadAttempt, which has no getter.
        return StringBuilderFactory.newBuilder("UsageStat(initializeAttempt=").append(this.initializeAttempt).append(", loadAttempt=").append(this.loadAttempt)
                .append(", showRewardedAttempt=").append(this.showRewardedAttempt).append(", showInterstitialAttempt=").append(this.showInterstitialAttempt)
                .append(", claimRewardAttempt=").append(this.claimRewardAttempt).append(')').toString();
    }
}
