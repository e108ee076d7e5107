package com.google.android.gms.internal.ads;

/** Stand-in for an ad-SDK internal class. A listener set that queues events; it has no listeners. */
import java.util.ArrayList;
import java.util.List;

public class qf0 {
    public final List<Object> queued = new ArrayList<>();

    /** Queues an event. */
    public void c(int eventId, Object event) {
        queued.add(event);
    }

    /** Flushes the queue; there are no listeners to hand it to. */
    public void b() {
        queued.clear();
    }
}
