package com.google.android.gms.internal.ads;

/** Stand-in for an ad-SDK internal class. A future transform. */
public interface b21 {
    h4.a j(Object input) throws Exception;
}
