package loader;

import android.content.Context;

import adrequest.RequestParams;

import query.InfoCallback;

/** Stand-in for the ad SDK's query-info loader. No ad service is built in: it loads nothing. */
public final class InfoLoader {
    public static void generate(Context context, RequestParams params, InfoCallback callback) {
    }
}
