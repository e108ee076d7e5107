package future;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Stand-in for the work library's settable future: it takes its result from another future or an
 * exception. It does not block: get() before either is set returns null.
 */
public class ResultFuture implements ListenableFuture<Object> {
    private ListenableFuture<?> future;
    private Throwable exception;

    /**
     * Always true, and a later call overwrites the earlier one, whereas the library's settable
     * future keeps only its first result and returns false after that.
     */
    public boolean setFuture(ListenableFuture<?> future) {
        this.future = future;
        return true;
    }

    public boolean setException(Throwable exception) {
        this.exception = exception;
        return true;
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        if (exception != null) {
            throw new ExecutionException(exception);
        }
        return future != null ? future.get() : null;
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException {
        return get();
    }

    /** Nothing waits here, so the listener is handed to the executor at once. */
    @Override
    public void addListener(Runnable listener, Executor executor) {
        executor.execute(listener);
    }

    @Override
    public boolean cancel(boolean mayInterrupt) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return exception != null || future != null;
    }
}
