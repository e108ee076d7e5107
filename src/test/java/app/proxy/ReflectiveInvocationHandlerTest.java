/*
 * Checks that ReflectiveInvocationHandler forwards proxy calls to its target and lets the target's
 * own exception reach the caller.
 */
package app.proxy;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import org.junit.Test;
import target.ProxyTarget;

public class ReflectiveInvocationHandlerTest {
  public interface Greeter {
    String greet(String name);
    void fail();
  }

  static class Impl implements Greeter, ProxyTarget {
    @Override public String greet(String name) { return "hi " + name; }
    @Override public void fail() { throw new IllegalStateException("own"); }
  }

  @Test
  public void forwardsCallsAndRethrowsTheTargetsOwnException() {
    Greeter g = (Greeter) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {Greeter.class}, new ReflectiveInvocationHandler(new Impl()));
    assertEquals("hi x", g.greet("x"));
    // Reflection wraps a target's throw in an InvocationTargetException, so getting the message
    // own back shows the handler passes the original exception through.
    assertEquals("own", assertThrows(IllegalStateException.class, g::fail).getMessage());
  }
}
