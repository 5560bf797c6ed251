// Stands in for the maker's com.commonlibrary library (not served anywhere).
package com.commonlibrary.logger;

/** Logs onto android.util.Log; a null message is logged as "null". */
public final class Log {

    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }
}
