package io.tormera.sdk;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class DescendingComparator<T> implements Comparator {
    /**
     * The arguments are swapped, so larger cpi values come first. Both arguments must be
     * Advertisement, or the cast throws.
     */
    public final int compare(Object first, Object second) {
        return ComparisonsKt.compareValues(((Advertisement) second).getConfig().getCpi(), ((Advertisement) first).getConfig().getCpi());
    }
}
