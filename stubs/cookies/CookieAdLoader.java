package cookies;

import android.content.Context;
import android.webkit.WebView;

/** Stand-in for the ad SDK's cookie-aware query loader: it holds its context and WebView. */
public class CookieAdLoader {
    public Context context;
    public WebView webView;
}
