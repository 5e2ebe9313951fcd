package com.ixletro.promotion.util;

/**
 * The app's log: each message goes to android.util.Log under its tag.
 */
public class Log {

    public static void d(String tag, Object msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, Object msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void v(String tag, Object msg) {
        android.util.Log.v(tag, String.valueOf(msg));
    }
}
