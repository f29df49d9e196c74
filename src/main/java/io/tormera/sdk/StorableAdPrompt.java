/*
 * Immutable pair of flags, playback and dismiss, whose equality, hash and text form all use both
 * flags.
 */
package io.tormera.sdk;

public final class StorableAdPrompt {
    public final boolean dismiss;
    public final boolean playback;

    /**
     * Takes playback first and dismiss second, the reverse of the field order above.
     */
    public StorableAdPrompt(boolean playback, boolean dismiss) {
        this.playback = playback;
        this.dismiss = dismiss;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StorableAdPrompt)) {
            return false;
        }
        StorableAdPrompt that = (StorableAdPrompt) other;
        if (this.playback != that.playback) {
            return false;
        }
        return this.dismiss == that.dismiss;
    }

    @Override
    public int hashCode() {
        // The hash is playback*31 + dismiss, so (true,false) gives 31 and (false,true) gives 1.
        return ((this.playback ? 1 : 0) * 31) + (this.dismiss ? 1 : 0);
    }

    @Override
    public String toString() {
        return StringBuilderFactory.newBuilder("StorableAdPrompt(playback=").append(this.playback).append(", dismiss=").append(this.dismiss).append(')').toString();
    }
}
