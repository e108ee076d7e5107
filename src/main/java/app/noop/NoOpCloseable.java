package app.noop;

import java.io.Closeable;

/**
 * No-op singleton implementation of {@link Closeable}.
 */
public final class NoOpCloseable implements Closeable {

  /**
   * Shared instance; close() keeps no state, so one object serves every caller.
   */
  public static final NoOpCloseable INSTANCE = new NoOpCloseable();

  @Override
  public final void close() {
    // do nothing
  }
}
