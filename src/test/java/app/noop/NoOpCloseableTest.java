/*
 * Checks that NoOpCloseable.INSTANCE tolerates an explicit close followed by try-with-resources
 * closing it again.
 */
package app.noop;

import java.io.Closeable;
import org.junit.Test;

public class NoOpCloseableTest {
  @Test
  public void closesAnyNumberOfTimes() throws Exception {
    try (Closeable c = NoOpCloseable.INSTANCE) {
      c.close();
    }
  }
}
