package app.ads2;

import android.content.Context;

/** Stand-in for the ad SDK's internal ad-request session: it holds what its callers read. */
public class AdRequest {
    public Config config = new Config();
    public Context context;
    public Object callback;
    public ErrorReporter errorReporter = new ErrorReporter();

    public static class Config {
        public String url;
    }

    /** Reports nothing: no ad service is built in. */
    public static class ErrorReporter {
        public void report(int code, long elapsedMs, Throwable e) {
        }
    }
}
