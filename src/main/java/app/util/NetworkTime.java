/*
 * Estimates server time by reading the Date header of a HEAD request and storing the gap to the
 * device clock. getNetworkMillis is the only call that touches the network and updates the gap.
 * The formatting methods add the stored gap to the device clock, so they follow the server only
 * after a fetch has succeeded.
 */
package app.util;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Current time as told by the app's server (its Date header), with the device clock as fallback.
 */
public class NetworkTime {

	private static final String SERVER_URL = "http://www.service.example:18099/workcat/";
	private static final int TIMEOUT_MS = 3000;

	// Server time minus device time, from the last successful fetch; 0 means the device clock.
	private static volatile long offsetMillis = 0;

	/**
	 * Blocking network call: only from a worker thread.
	 */
	public static long getNetworkMillis() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(SERVER_URL).openConnection();
			// HEAD fetches headers only, and the Date header is all that is read.
			connection.setRequestMethod("HEAD");
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.connect();
			// getDate gives 0 when the header is missing, hence the check.
			long serverMillis = connection.getDate();
			if (serverMillis > 0) {
				// For example, a server at 10:00:05 against a device at 10:00:00 gives +5000 ms.
				// Later formatted times then run 5 s ahead of the device clock.
				offsetMillis = serverMillis - System.currentTimeMillis();
				return serverMillis;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		// On failure, returns device time and leaves the previous offset as it was.
		return System.currentTimeMillis();
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" from the last fetched offset; no network I/O, safe on the UI thread.
	 */
	public static String getNetworkDateTime() {
		return format("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * "yyyy-MM-dd" from the last fetched offset; no network I/O, safe on the UI thread.
	 */
	public static String getNetworkDate() {
		return format("yyyy-MM-dd");
	}

	private static String format(String pattern) {
		// Makes a new formatter on each call, since SimpleDateFormat is not thread-safe. It
		// formats in the device's default time zone.
		return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis() + offsetMillis));
	}
}
