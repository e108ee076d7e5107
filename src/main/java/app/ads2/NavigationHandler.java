/*
 * Opens a navigation URL through the attached ad view if there is one. Otherwise it substitutes
 * the URL into each click URL template held by the overlay and opens each result. isBlocked
 * reports true when navigate would do nothing or when navigationBlocked is set.
 */
package app.ads2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.dt;
import com.google.android.gms.internal.ads.er;
import com.google.android.gms.internal.ads.ft;

import java.util.Collections;
import java.util.List;

import app.services.UrlOpener;

public final class NavigationHandler {
  public final Context context;
  public final ft adView;
  public final er adOverlay;
  public boolean navigationBlocked;

  public NavigationHandler(Context context, ft adView) {
    this.context = context;
    this.adView = adView;
    this.adOverlay = new er(Collections.emptyList(), false);
  }

  public final void navigate(String url) {
    er adOverlay = this.adOverlay;
    ft adView = this.adView;
    // Navigation proceeds only if the view's g.o flag or the overlay's j flag is set.
    boolean canNavigate = (adView != null && ((dt) adView).g.o) || adOverlay.j;
    if (canNavigate) {
      if (url == null) {
        // A null URL becomes empty, so neither the view call nor the template substitution
        // receives null.
        url = "";
      }
      // A present view takes precedence, and the templates are then unused even when adOverlay.j
      // is set.
      if (adView != null) {
        ((dt) adView).a(url, null, 3);
        return;
      }
      if (adOverlay.j) {
        List clickUrls = adOverlay.k;
        if (clickUrls != null) {
          for (String clickUrl: (List<String>) clickUrls) {
            // Empty or null template entries are skipped.
            if (!TextUtils.isEmpty(clickUrl)) {
              // The URL is percent-encoded first, so "a b" becomes "a%20b" in place of each
              // placeholder.
              String replace = clickUrl.replace("{NAVIGATION_URL}", Uri.encode(url));
              UrlOpener urlOpener = AdsApp.instance.urlOpener;
              UrlOpener.open(context, "", replace);
            }
          }
        }
      }
    }
  }

  public final boolean isBlocked() {
    // Uses the same condition as canNavigate in navigate, plus the navigationBlocked flag, which
    // navigate itself does not read.
    return this.navigationBlocked || !((this.adView != null && ((dt) this.adView).g.o) || this.adOverlay.j);
  }
}
