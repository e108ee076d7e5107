package random.source;

import java.util.Random;

import support.IndexedStorage;

import util.ParcelWriter;

public final class ThreadLocalRandomSource extends RandomBackedIntSource {

    public final IndexedStorage storage;

    public ThreadLocalRandomSource() {
        this.storage = new IndexedStorage(10);
    }

    @Override
    public final Random getRandom() {
        final Object value;
        final IndexedStorage holder = storage;
        value = holder.get();
        // The cast throws ClassCastException if the stored value is not a Random.
        ParcelWriter.checkValue("implStorage.get()", value);
        return (Random)value;
    }
}
