/*
 * Holds the constants 1 to 8; copyOf(i) returns the first i of them, so copyOf(3) is {1, 2, 3},
 * valid for i from 0 to 8, and toZeroBased(n) returns n - 1.
 */
package io.tormera.sdk;

public final class IntArrays {
    public static final int[] sequence = new int[]{1, 2, 3, 4, 5, 6, 7, 8};

    public static int toZeroBased(int x) {
        // Zero is rejected with a NullPointerException.
        if (x == 0) {
            throw null;
        }
        return x - 1;
    }

    public static int[] copyOf(int i) {
        int[] r = new int[i];
        System.arraycopy(sequence, 0, r, 0, i);

        return r;
    }
}
