package work;

import android.util.Log;

/** Stand-in for the work library's logger: it writes to the platform log. */
public class Logger {
    private static final Logger instance = new Logger();

    public static Logger get() {
        return instance;
    }

    /**
     * Every call writes to the log here, whereas the work library's logger drops messages below
     * its set minimum level.
     */
    public void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public void info(String tag, String message, Throwable e) {
        Log.i(tag, message, e);
    }

    public void error(String tag, String message) {
        Log.e(tag, message);
    }

    public void error(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }
}
