/*
 * Builds one hash from several values in order through Arrays.hashCode, so swapping two arguments
 * usually changes the result.
 */
package app.util;

import java.util.Arrays;

/**
 * Hash codes over several values at once.
 */
public final class TextHasher {

    /** Combines the hash codes of the values in order; null counts as 0. */
    public static int hash(Object... values) {
        return Arrays.hashCode(values);
    }
}
