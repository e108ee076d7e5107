package com.google.android.gms.internal.ads;

/** Stand-in for an ad-SDK internal class. It keeps the value it is given. */
public class ct0 {
    public Object value;

    public void b(Object value) {
        this.value = value;
    }
}
