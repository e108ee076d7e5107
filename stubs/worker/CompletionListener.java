package worker;

/** Stand-in for the work library's execution listener. */
public interface CompletionListener {
    void onComplete(String workSpecId, boolean needsReschedule);
}
