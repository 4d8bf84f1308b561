/*
 * Sends a one-time install report carrying the device id, package name and referral guid, and also
 * sends post-install action reports. track or scheduleTracking set the shared context and start a
 * device-id lookup. They then post reportRunnable on a main-looper handler: it runs after 3 s and
 * again every 20 s, each time on a new thread, until a report succeeds. The "appnextSent"
 * preference marks success, and ReferralReceiver resets it to false. postRequest is the one HTTP
 * helper and is shared with ReferralReceiver.
 */
package com.appnext.tracking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.appnext.nexdk.data.network.RetrofitClient;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpRetryException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi") final public class AppnextTrack {

	/**
	 * Shared between the scheduling, report and post-install paths. It is cleared once the install
	 * report has been sent.
	 */
	private static Context context;
	private final static String VERSION = "v5";
	private static Handler handler;
	/**
	 * An empty string means no id is cached yet, so lookups keep retrying until one succeeds.
	 */
	private static String cachedDeviceId = "";

	/**
	 * Each run sends the report off the main thread and then re-posts itself after 20 s. Clearing
	 * the handler first keeps only one pending run at a time, and the loop ends when
	 * sendTrackingReport clears the handler.
	 */
	private static Runnable reportRunnable = new Runnable() {
		@SuppressLint("SetJavaScriptEnabled")
		@Override
		public final void run() {
			new Thread(new Runnable() {
				@Override
				public final void run() {
					sendTrackingReport(VERSION);
				}
			}).start();
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(reportRunnable, 20000);
		}
	};

	public synchronized static void track(Context context) {
		// Once the "appnextSent" flag is true, track does nothing.
		if (context.getSharedPreferences("appnext", Context.MODE_PRIVATE).getBoolean("appnextSent", false)) {
			return;
		} else {
			scheduleTracking(context);
		}
	}

	synchronized static void scheduleTracking(Context context) {
		AppnextTrack.context = context;
		
		// Without a guid from the receiver or from the stored "utm_content", no report is
		// scheduled.
		if(getGuid(context).equals("")) {
			return;
		}

		// Looks up the device id early on a worker thread so that the report thread usually finds
		// it already cached.
		new Thread(new Runnable() {
			@Override
			public final void run() {
				getDeviceId(AppnextTrack.context);
			}
		}).start();

		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		handler.removeCallbacksAndMessages(null);
		// The first attempt comes 3 s after scheduling. Scheduling again restarts that delay.
		handler.postDelayed(reportRunnable, 3000);
	}

	private static void sendTrackingReport(String version) {
		// A cleared context or an already-sent flag stops the repeat loop without sending.
		if (context == null || context.getSharedPreferences("appnext", Context.MODE_PRIVATE).getBoolean("appnextSent", false)) {
			handler.removeCallbacksAndMessages(null);
			return;
		}

		try {

			HashMap<String, String> data = new HashMap<String, String>();
			data.put("did", getDeviceId(context));
			data.put("pak", context.getPackageName());
			data.put("guid", getGuid(context));

			postRequest("https://tracking.example/AdminService.asmx/sit", data);

			// The sent flag is set only after postRequest returns normally, which means HTTP 200.
			// Any failure is swallowed and leaves the 20 s loop to try again.
			context.getSharedPreferences("appnext", Context.MODE_PRIVATE).edit().putBoolean("appnextSent", true).apply();

			handler.removeCallbacksAndMessages(null);
			context = null;
		} catch (Throwable e) {
		}
	}

	private static String getGuid(Context context) {
		if(ReferralReceiver.guid != null && !ReferralReceiver.guid.equals("")) {
			return ReferralReceiver.guid;
		} else {
			// The in-memory guid from the last referral wins over the stored "utm_content". The
			// result is "" when neither is set.
			return context.getSharedPreferences("appnext", Context.MODE_PRIVATE).getString("utm_content", "");	
		}
	}


	/**
	 * Builds "android <sdk> <manufacturer> <model>" URL-encoded, and falls back to plain
	 * "android".
	 */
	private static String getDeviceInfo() {
		try {
			String info = "android " + android.os.Build.VERSION.SDK_INT + " " + android.os.Build.MANUFACTURER + " "
					+ android.os.Build.MODEL;
			return URLEncoder.encode(info, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return "android";
	}


	public static void postInstall(final Context context, final String data) {
		// Tracking is scheduled before the data check, so a null data value still triggers the
		// install report.
		if (context != null) track(context);
		if (context == null || data == null) {
			return;
		}
		AppnextTrack.context = context;
		new Thread(new Runnable() {
			@Override
			public final void run() {
				sendPostInstall(context, data);
			}
		}).start();
	}

	private static void sendPostInstall(Context context, String data) {
		String guid = getGuid(context);
		if (guid.equals("")) {
			return;
		}
		try {
			// The guid and action are URL-encoded into the query string, and postRequest is given
			// no body.
			String url = "http://tracking.example/PostInstall.aspx?clickid=" + URLEncoder.encode(guid, "UTF-8") + "&action=" + URLEncoder.encode(data, "UTF-8");
			postRequest(url, null);
			// the shared context stays while the install report is still to be sent
			if (context.getSharedPreferences("appnext", Context.MODE_PRIVATE).getBoolean("appnextSent", false)) AppnextTrack.context = null;
		} catch (Throwable e) {
		}
	}



	/**
	 * With params, the request is a POST with a UTF-8 form body. Without them it uses the
	 * connection's default method. The server URL is rewritten by RetrofitClient.serverUrl before
	 * connecting, and the response body is returned with its line breaks removed.
	 */
	static String postRequest(String uri, HashMap<String, String> params) throws IOException {
		String result = "";

		URL url = new URL(RetrofitClient.Companion.serverUrl(uri));

		HttpURLConnection urlConnection = null;
		OutputStream os = null;
		BufferedWriter writer = null;
		try {
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setReadTimeout( 8000 );
			urlConnection.setConnectTimeout( 8000 );
			urlConnection.setDoInput(true);

			if (params != null) {
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoOutput(true);
				os = urlConnection.getOutputStream();
				writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				writer.write(buildQuery(params));
				writer.flush();
			}

			int responseCode = urlConnection.getResponseCode();
			// Any status other than 200 is thrown as an HttpRetryException, so callers treat it as
			// a failed send.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line = null;

				while ((line = in.readLine()) != null) {
					sb.append(line);
				}
				in.close();
				result = sb.toString();
			} else {
				throw new HttpRetryException(urlConnection.getResponseMessage(), responseCode);
			}

		} finally {
			// Each cleanup step has its own catch, so a null writer or stream on the no-params
			// path does not stop the other steps.
			try {
				urlConnection.disconnect();
			} catch (Throwable e) {
			}

			try {
				writer.flush();
				writer.close();
			} catch (Throwable e) {
			}

			try {
				os.close();
			} catch (Throwable e) {
			}
		}

		return result;
	}

	/**
	 * Joins URL-encoded key=value pairs with "&". For example, {"a":"x y"} gives "a=x+y", and pair
	 * order follows the HashMap.
	 */
	private static String buildQuery(HashMap<String, String> params) {
		boolean first = true;
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			try {
				sb.append((first ? "" : "&") + URLEncoder.encode(entry.getKey(), "UTF-8") + "="
						+ URLEncoder.encode(entry.getValue(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
			}
			first = false;
		}
		return sb.toString();
	}


	/**
	 * Synchronized, so a concurrent caller waits and then reads the cached id. The lookup order is
	 * the advertising id, then DeviceIdHelper's secondary id, then DeviceIdProvider's id, which is
	 * used only when limit-ad-tracking is off.
	 */
	private synchronized static String getDeviceId(Context context) {
		if (!cachedDeviceId.equals("")) {
			return cachedDeviceId;
		}
		String result = "";
		try {
			// Checks that the Google Play services advertising-id class is present before asking
			// AdsIDHelper for the id.
			Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
			result = AdsIDHelper.getAdvertisingId(context);
		} catch (ClassNotFoundException e) {
		}

		if (result.equals("")) {
			result = DeviceIdHelper.getSecondaryId(context);
			if (result.equals("")) {
				try {
					if (!DeviceIdProvider.getInstance(context).isLimitAdTrackingEnabled()) {
						// This last fallback is returned without being cached, so it is looked up
						// again on the next call.
						return DeviceIdProvider.getInstance(context).getId();
					}
				} catch (Throwable e) {
				}
			}
		}
		cachedDeviceId = result;
		return result;
	}
}
