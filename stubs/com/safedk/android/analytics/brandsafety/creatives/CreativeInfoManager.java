/*
 * Stand-in for SafeDK's creative inspection: it logs the response it is shown and hands the stream
 * back wrapped in an f.
 */
package com.safedk.android.analytics.brandsafety.creatives;

import android.util.Log;

import com.safedk.android.internal.f;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class CreativeInfoManager {

    public static InputStream a(String sdk, String url, InputStream stream, Map<String, List<String>> headers) {
        Log.d("SafeDK", "CreativeInfoManager " + sdk + " " + url);
        return new f(stream);
    }
}
