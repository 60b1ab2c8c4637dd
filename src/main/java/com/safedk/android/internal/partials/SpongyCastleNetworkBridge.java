/*
 * Passes each response stream and its headers, tagged org.spongycastle, through
 * CreativeInfoManager.a before the caller sees them. The stream path returns whatever a yields.
 * When that result is an f and the connection is an HttpURLConnection, it records the pair in
 * NetworkBridge.a and gives the connection to the stream. The response-code path inspects only 2xx
 * responses.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.f;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class SpongyCastleNetworkBridge {

	public static InputStream urlConnectionGetInputStream(URLConnection connection) throws IOException {
		Logger.d("SpongyCastleNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/SpongyCastleNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");
		String urlStr = connection.getURL().toString();
		Logger.d("SafeDKNetwork","urlConnectionGetInputStream : "+urlStr);
		Map<String, List<String>> headerFields = connection.getHeaderFields();
		InputStream is = null;
		// A failure to open the stream is logged and thrown on to the caller.
		try {
			is = connection.getInputStream();
		} catch (Throwable t){
			Logger.d("SafeDKNetwork", "Exception in urlConnectionGetInputStream : " + t.getMessage(), t);
			throw t;
		}
		is = CreativeInfoManager.a("org.spongycastle", urlStr, is, headerFields);
		// Both checks guard the casts below; any other connection or stream type is returned
		// untouched.
		if(connection instanceof HttpURLConnection && is instanceof f) {
			Logger.d("SafeDKNetwork","following HttpURLConnection:" + connection + " and stream: " + is);
			f stream = (f)is;
			NetworkBridge.a.put((HttpURLConnection) connection, stream);
			stream.a((HttpURLConnection) connection);
		}
		return is;
	}

	public static int httpUrlConnectionGetResponseCode(HttpURLConnection connection) throws IOException {
		Logger.d("SpongyCastleNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/SpongyCastleNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");
		int status = connection.getResponseCode();
		// Codes outside 200–299, such as 302 or 404, return at once without reading the stream.
		if (status < 200 || status >= 300) {
			return status;
		}
		String urlStr = connection.getURL().toString();
		Logger.d("SafeDKNetwork","httpUrlConnectionGetResponseCode url="+urlStr);
		// The result of a is discarded; only the status code goes back to the caller.
		CreativeInfoManager.a("org.spongycastle", urlStr, connection.getInputStream(), connection.getHeaderFields());
		return status;
	}
}
