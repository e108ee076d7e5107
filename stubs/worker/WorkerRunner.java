package worker;

import com.google.common.util.concurrent.ListenableFuture;

import model.WorkItem;

import work.WorkResult;

/** Stand-in for the work library's worker wrapper: the fields BackgroundTask tasks 4 and 5 use. */
public class WorkerRunner {
    public static final String TAG = "WorkerWrapper";

    public WorkItem workSpec = new WorkItem();
    public Worker worker;
    public ListenableFuture innerFuture;
    public WorkResult result;
    public boolean finished;

    public interface Worker {
        ListenableFuture startWork();
    }

    public void onWorkFinished() {
        finished = true;
    }
}
