/*
 * Gives each thread its own first value, made lazily by initialValue on that thread's first get.
 */
package support;

import java.util.Random;

/**
 * Per-thread storage whose first value on each thread depends on its kind.
 */
public final class IndexedStorage extends ThreadLocal<Object> {

    /** Holds a java.util.Random per thread. */
    public static final int RANDOM = 10;

    public final int kind;

    public IndexedStorage(int kind) {
        this.kind = kind;
    }

    @Override
    protected Object initialValue() {
        // Only kind RANDOM gets a value, so threads never share one Random; every other kind
        // starts as null.
        return kind == RANDOM ? new Random() : null;
    }
}
