package com.google.android.gms.common.api.internal;

import android.os.Bundle;

/** Stand-in for the SDK's lifecycle callback (create b, start d, resume c, stop e); each does nothing. */
public class LifecycleCallback {
    public void b(Bundle state) {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }
}
