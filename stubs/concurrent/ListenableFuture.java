package concurrent;

import java.util.concurrent.Future;

/** Stand-in for a library's listenable future: a plain Future. */
public interface ListenableFuture<V> extends Future<V> {
}
