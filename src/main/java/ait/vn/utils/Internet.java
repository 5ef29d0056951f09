/*
 * Sends HTTP requests to the game server and reports whether the device can reach it. Each request
 * builds its own client with 5-second limits and the plain http scheme only, then closes it when
 * the body has been read. isOnline checks Android's active network before it probes the address.
 * doPost turns alternating key and value arguments into a UTF-8 form body, and the score and
 * user-update helpers wrap it. The user-update helper returns a thread that the caller must start.
 */
package ait.vn.utils;

import ait.vn.ordyBirdVietNamese.KingfisherActivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * HTTP calls to the game server. The clients follow the JVM proxy settings (http.proxyHost,
 * http.proxyPort).
 */
public class Internet {
	/**
	 * Milliseconds, used for all three limits: opening the connection, getting one from the
	 * manager, and waiting between packets on the socket. An unanswered request therefore fails
	 * after about 5 s instead of hanging.
	 */
	private static final int TIME_OUT = 5000;

	/**
	 * A fresh client per call is closed in finally, so no connection outlives the call. The body
	 * is read into a String before the close, and a response with any status returns its body;
	 * only transport problems throw.
	 */
	private static String execute(HttpUriRequest request) throws ClientProtocolException, IOException {
		RequestConfig config = RequestConfig.custom().setConnectTimeout(TIME_OUT)
				.setConnectionRequestTimeout(TIME_OUT).setSocketTimeout(TIME_OUT).build();
		// http only: a client without a connection manager would load the SSL factory, which
		// clashes with the old org.apache.http classes that Android still carries
		CloseableHttpClient client = HttpClientBuilder.create().useSystemProperties()
				.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder
						.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
				.setDefaultRequestConfig(config).build();
		try {
			// The "UTF-8" argument applies only when the response's content type names no charset.
			return EntityUtils.toString(client.execute(request).getEntity(), "UTF-8");
		} finally {
			client.close();
		}
	}

	/**
	 * A missing manager and a missing active network both count as offline, so callers skip the
	 * request instead of waiting for a time-out.
	 */
	private static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Connected, and the address answers an HTTP request. */
	public static boolean isOnline(Context context, String url) {
		// The local check comes first, so an offline device returns at once.
		if (!isConnected(context))
			return false;
		try {
			// The body is discarded: any answer, whatever its status, counts as online, and only
			// an IOException such as a refused connection or a time-out counts as offline.
			execute(new HttpGet(url));
			return true;
		} catch (IOException e) {
			Utilities.log("offline " + e);
			return false;
		}
	}

	/** Form POST (UTF-8) of key, value, key, value, ...; returns the body. */
	public static String doPost(String url, String... keyValuePairs) throws ClientProtocolException, IOException {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		// The test i + 1 < length drops an unpaired last key, so ("a", "1", "b") posts only a=1.
		for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
			form.add(new BasicNameValuePair(keyValuePairs[i], keyValuePairs[i + 1]));
		}
		HttpPost post = new HttpPost(url);
		// Keys and values are percent-encoded as UTF-8, so accented text arrives as typed.
		post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
		return execute(post);
	}

	/** Posts the level scores as deviceId (the hash) and data (the JSON array). */
	public static String postHighestLv(Context context, String url, JSONArray levels)
			throws ClientProtocolException, IOException, JSONException {
		// deviceidhash is read from the static field when the method is called, and the array is
		// sent as its JSON text.
		return doPost(url, KingfisherActivity.KEY_DEVICEID, KingfisherActivity.deviceidhash, "data", levels.toString());
	}

	/** An unstarted thread that form-posts keys[i]=values[i] (method: the callers only post), or null offline. */
	public static Thread doPostUpdateUserThread(Context context, final String url, final String[] keys,
			final String[] values, String method) {
		// Connectivity is checked when the thread is built, not when it runs, and nothing is sent
		// until the caller starts it.
		if (!isConnected(context))
			return null;
		return new Thread(new Runnable() {
			public void run() {
				// Interleaves the parallel arrays into doPost's key, value order, so values must
				// be at least as long as keys. For example, keys {"a","b"} and values {"1","2"}
				// become {"a","1","b","2"}.
				String[] pairs = new String[keys.length * 2];
				for (int i = 0; i < keys.length; i++) {
					pairs[2 * i] = keys[i];
					pairs[2 * i + 1] = values[i];
				}
				try {
					// Failures are only printed, because a Runnable has no way to return them to
					// the caller.
					Utilities.log("post " + url + " " + doPost(url, pairs));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
