/*
 * Runs SpongyCastleNetworkBridge against a local HttpServer that answers "creative" with 200 on
 * /ad and 404 on any other path. The tests check three things: a successful body passes through
 * unchanged and is kept in NetworkBridge.a under its connection; a failed response's stream throws
 * to the caller; and only a 200 response reaches CreativeInfoManager, which shows in its SafeDK
 * log.
 */
package com.safedk.android.internal.partials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SpongyCastleNetworkBridgeTest {

    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, which open reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "creative".getBytes(StandardCharsets.UTF_8);
            // The body is sent with the 404 too, so failure depends on the status alone, not on a
            // missing body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ad") ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // stop(0) closes at once without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void bodyPassesThroughSafeDkAndTheConnectionIsFollowed() throws IOException {
        HttpURLConnection connection = open("/ad");
        InputStream in = SpongyCastleNetworkBridge.urlConnectionGetInputStream(connection);
        assertEquals("creative", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        // The returned stream is the very object kept for this connection: the f that the
        // CreativeInfoManager stub wraps it in.
        assertSame(in, NetworkBridge.a.get(connection));
    }

    @Test
    public void aFailedResponseThrowsToTheCaller() {
        // HttpURLConnection's getInputStream throws FileNotFoundException, an IOException, for a
        // 404, and the bridge lets it through.
        assertThrows(IOException.class, () -> SpongyCastleNetworkBridge.urlConnectionGetInputStream(open("/missing")));
    }

    @Test
    public void onlySuccessfulResponsesReachSafeDk() throws IOException {
        assertEquals(404, SpongyCastleNetworkBridge.httpUrlConnectionGetResponseCode(open("/missing")));
        // Checked between the two calls, so a log from /missing cannot hide behind the one from
        // /ad.
        assertFalse(creativeSeen());
        assertEquals(200, SpongyCastleNetworkBridge.httpUrlConnectionGetResponseCode(open("/ad")));
        assertTrue(creativeSeen());
    }

    private HttpURLConnection open(String path) throws IOException {
        return (HttpURLConnection) new URL("http://127.0.0.1:" + server.getAddress().getPort() + path).openConnection();
    }

    private static boolean creativeSeen() {
        return ShadowLog.getLogsForTag("SafeDK").stream().anyMatch(log -> log.msg.startsWith("CreativeInfoManager"));
    }
}
