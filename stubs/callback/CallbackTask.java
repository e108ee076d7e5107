package callback;

/** Stand-in for a library consumer callback (the Callback of BackgroundTask task 1). */
public interface CallbackTask {
    void accept(Object value);
}
