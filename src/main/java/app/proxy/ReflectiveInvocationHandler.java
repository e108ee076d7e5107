/*
 * Forwards each call made on a dynamic proxy to the held target object. It finds the same method
 * again through the target's own class loader and then invokes it reflectively on the target.
 */
package app.proxy;

import target.ProxyTarget;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveInvocationHandler implements InvocationHandler {
  public final Object target;

  public ReflectiveInvocationHandler(ProxyTarget target) {
    this.target = target;
  }

  @Override
  public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    final Object target = this.target;
    final ClassLoader cl = target.getClass().getClassLoader();
    try {
      // The declaring type is loaded by name through the target's loader, so an interface loaded
      // elsewhere maps onto the copy the target implements. The true argument runs static
      // initialisers.
      final Class<?> targetClass = Class.forName(
          method.getDeclaringClass().getName(),
          true, cl
      );

      final Class<?>[] paramTypes = method.getParameterTypes();
      final String methodName = method.getName();
      // getDeclaredMethod sees only methods declared directly on that class, not inherited ones.
      final Method reflectiveMethod = targetClass.getDeclaredMethod(
          methodName, paramTypes
      );

      return reflectiveMethod.invoke(target, args);
    } catch (InvocationTargetException e) {
      // Rethrows the target method's own exception, so callers see it without the reflective
      // wrapper.
      throw e.getTargetException();
    } catch (ReflectiveOperationException e) {
      // 把各种各样的检查异常统一包装成 RuntimeException
      throw new RuntimeException("Reflection failed for method " + method, e);
    }
  }
}
