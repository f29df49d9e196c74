/*
 * Holds an immutable pair of ints compared by value; both fields are final and set once in the
 * constructor.
 */
package io.tormera.sdk;

/**
 * Value type: two instances are equal exactly when both countdown and delay match.
 */
public final class StorableAdSkip {
    public final int countdown;
    public final int delay;

    public StorableAdSkip(int countdown, int delay) {
        this.countdown = countdown;
        this.delay = delay;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false.
        if (!(obj instanceof StorableAdSkip)) {
            return false;
        }
        StorableAdSkip storableAdSkip = (StorableAdSkip) obj;
        if (this.countdown != storableAdSkip.countdown) {
            return false;
        }
        return this.delay == storableAdSkip.delay;
    }

    /**
     * Large values overflow the multiply and wrap, which keeps the hash deterministic and still
     * consistent with equals.
     */
    @Override
    public final int hashCode() {
        // Consistent with equals. For example, countdown 5 and delay 3 give 5 * 31 + 3 = 158.
        return (this.countdown * 31) + this.delay;
    }

    @Override
    public final String toString() {
        // Example: countdown 5 and delay 3 give "StorableAdSkip(countdown=5, delay=3)".
        return StringBuilderFactory.newBuilder("StorableAdSkip(countdown=").append(this.countdown).append(", delay=").append(this.delay).append(')').toString();
    }
}
