package target;

/**
 * Marks an object that a proxy forwards its calls to; it implements the proxied interfaces.
 */
public interface ProxyTarget {
}
