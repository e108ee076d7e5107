package com.google.android.gms.internal.ads;

/** Stand-in for an ad-SDK internal class. An event listener. */
public interface dx extends qm {
}
