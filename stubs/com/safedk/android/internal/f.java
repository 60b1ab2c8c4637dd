/* Stand-in for SafeDK's response stream: passes the bytes through and keeps its connection. */
package com.safedk.android.internal;

import java.io.FilterInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class f extends FilterInputStream {

    private HttpURLConnection connection;

    public f(InputStream in) {
        super(in);
    }

    public void a(HttpURLConnection connection) {
        this.connection = connection;
    }
}
