package com.lormerio.sateliteone4sf.util;

import android.util.Log;

/**
 * Log wrappers; messages without a tag go under the app's tag.
 */
public class DLog {
    private static final String TAG = "sateliteone4sf";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
