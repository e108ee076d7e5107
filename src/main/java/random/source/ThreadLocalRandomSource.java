/*
 * Supplies ints from a Random held in the RANDOM slot of an IndexedStorage, fetched again on every
 * call; the fetched value goes through NullChecks.checkValue before the cast to Random.
 */
package random.source;

import java.util.Random;

import support.IndexedStorage;

import util.NullChecks;

public final class ThreadLocalRandomSource extends RandomBackedIntSource {

    public final IndexedStorage storage;

    public ThreadLocalRandomSource() {
        this.storage = new IndexedStorage(IndexedStorage.RANDOM);
    }

    @Override
    public final Random getRandom() {
        final Object value = storage.get();
        NullChecks.checkValue("implStorage.get()", value);
        return (Random)value;
    }
}
