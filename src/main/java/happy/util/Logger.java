/*
 * Sends each message to logcat and to LogManager's file; for example, error("Net", "timeout")
 * writes "E/Net: timeout". String.valueOf keeps a null message from reaching Log as null.
 */
package happy.util;

import android.util.Log;

public class Logger {
    public static void debug(String msg) { debug("happy", msg); }
    public static void error(String msg) { error("happy", msg); }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        LogManager.getInstance().write("D/" + tag + ": " + msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        LogManager.getInstance().write("E/" + tag + ": " + msg);
    }
}
