package util;

import android.util.Log;

/**
 * The app's log: debug lines and errors (with their exception) to Android's log under a tag.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
