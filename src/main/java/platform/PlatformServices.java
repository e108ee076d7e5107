/*
 * Holds one shared instance whose factory methods supply implementations; defaultIntSource returns
 * a fresh ThreadLocalRandomSource on each call.
 */
package platform;

import random.source.IntSource;
import random.source.ThreadLocalRandomSource;

/**
 * Platform-dependent implementations, chosen once.
 */
public class PlatformServices {

    public static final PlatformServices instance = new PlatformServices();

    /** A new source of random ints; each thread draws from its own generator. */
    public IntSource defaultIntSource() {
        return new ThreadLocalRandomSource();
    }
}
