package com.google.android.gms.internal.ads;

/** Stand-in for an ad-SDK internal class. An event listener. */
import java.util.Map;

public interface qm {
    void a(String event, Map params);
}
