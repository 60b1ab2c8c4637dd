/* Stand-in for SafeDK's logger (the SDK is woven in by the app's build): writes to android.util.Log. */
package com.safedk.android.utils;

import android.util.Log;

public class Logger {

    public static void d(String message) {
        Log.d("SafeDK", message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void d(String tag, String message, Throwable t) {
        Log.d(tag, message, t);
    }
}
