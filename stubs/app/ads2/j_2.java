package app.ads2;

import android.content.Context;
import android.webkit.WebView;

import com.google.android.gms.internal.ads.cb;

import java.util.concurrent.Future;

import k.q_2;

/**
 * Stand-in for an ad-SDK internal class (an ad preview with its signals, response future and
 * WebView); also named x2.j_2. It holds what its callers store and read.
 */
public class j_2 {
    public Context j;
    public Future l;
    public Object m;
    public q_2 n = new q_2();
    public WebView o;
    public cb q;
    public String baseUrl = "";

    public String v() {
        return baseUrl;
    }
}
