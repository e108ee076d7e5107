/*
 * Checks the two shared IntSource instances: the default one keeps one Random per thread and draws
 * both negative and positive ints, and the serializable one still draws varied values after Java
 * serialization.
 */
package random.source;

import static org.junit.Assert.*;

import java.io.*;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;

public class IntSourceTest {
  @Test
  public void defaultSourceDrawsBothSignsFromOneRandomPerThread() throws Exception {
    ThreadLocalRandomSource source = (ThreadLocalRandomSource) IntSource.defaultSource;
    boolean negative = false, positive = false;
    for (int i = 0; i < 1000; i++) {
      int v = source.nextInt();
      negative |= v < 0;
      positive |= v > 0;
    }
    assertTrue(negative && positive);
    // Same thread, same Random; a second thread must get its own non-null one.
    assertSame(source.getRandom(), source.getRandom());
    AtomicReference<Random> other = new AtomicReference<>();
    Thread t = new Thread(() -> other.set(source.getRandom()));
    t.start();
    t.join();
    assertNotNull(other.get());
    assertNotSame(source.getRandom(), other.get());
  }

  @Test
  public void serializableSourceWorksAfterARoundTrip() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    new ObjectOutputStream(bytes).writeObject(IntSource.serializableSource);
    IntSource copy = (IntSource) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    int first = copy.nextInt();
    boolean varies = false;
    // Any of the next ten values differing from the first is enough; a copy stuck on one value
    // would fail.
    for (int i = 0; i < 10 && !varies; i++) {
      varies = copy.nextInt() != first;
    }
    assertTrue(varies);
  }
}
