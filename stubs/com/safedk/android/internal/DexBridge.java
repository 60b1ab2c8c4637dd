/* Stand-in for SafeDK's application hook: it logs the application that it runs for. */
package com.safedk.android.internal;

import android.app.Application;
import android.util.Log;

public class DexBridge {

    public static void appClassOnCreateBefore(Application application) {
        Log.d("SafeDK", "appClassOnCreateBefore " + application.getClass().getName());
    }
}
