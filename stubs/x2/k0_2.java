package x2;

import android.content.Context;
import android.net.Uri;

/** Stand-in for the ad SDK's URL opener; no ad service is built in, so it opens nothing. */
public final class k0_2 {
    public static void q(Context context, Uri uri) {
    }
}
