package com.google.android.gms.internal.ads;

/** Stand-in for an ad-SDK internal class. A ping reporter with its base parameters; it sends nothing. */
import java.util.HashMap;
import java.util.Map;

public class ad0 {
    public Map a = new HashMap();

    /** Sends nothing: no ad service is built in. */
    public void a(Map params, boolean immediate) {
    }
}
