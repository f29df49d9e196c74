package io.tormera.sdk;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class DescendingComparator<T> implements Comparator {
    /**
     * The arguments are swapped, so larger expireAt values come first. compareValues ranks null
     * lowest, so entries without an expiry sort last. Both arguments must be Advertisement, or the
     * cast throws.
     */
    public final int compare(Object obj, Object obj2) {
        return ComparisonsKt.compareValues(((Advertisement) obj2).config.expireAt, ((Advertisement) obj).config.expireAt);
    }
}
