package worker;

import widget.WorkStatus;

/** Stand-in for the work library's manager: it holds its processor. */
public class WorkManagerContext {
    public Processor processor = new Processor();

    /** Starts nothing: there is no worker to run. */
    public static class Processor {
        /**
         * Always false, whereas the library's processor returns true when it starts the work.
         */
        public boolean startWork(String id, WorkStatus status) {
            return false;
        }
    }
}
