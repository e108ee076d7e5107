package dispatch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.WorkItem;

/** Stand-in for the work library's foreground dispatcher: its tracked work items under a lock. */
public class ForegroundDispatcher {
    public final Object lock = new Object();
    public final Map<String, WorkItem> workItemsById = new HashMap<>();
    public final List<WorkItem> trackedWorkItems = new ArrayList<>();
    public final ConstraintsTracker constraintsTracker = new ConstraintsTracker();

    /** Keeps the items it is given; it tracks no device constraint. */
    public static class ConstraintsTracker {
        public final List<WorkItem> items = new ArrayList<>();

        public void replace(Collection<WorkItem> workItems) {
            items.clear();
            items.addAll(workItems);
        }
    }
}
