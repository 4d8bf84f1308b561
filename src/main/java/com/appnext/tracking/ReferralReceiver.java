/*
 * Receives install-referrer broadcasts. On the first broadcast in the process, if this receiver is
 * the first one resolved for the intent, it forwards the intent to the app's other enabled,
 * exported receivers for it. It then decodes the "referrer" extra into key/value pairs, keeps the
 * raw referrer and the UTM values in the "appnext" preferences, and remembers utm_content as the
 * guid. Finally it asks AppnextTrack to schedule the install report. Any failure still asks
 * AppnextTrack to track, and posts a crash report with the stack trace.
 */
package com.appnext.tracking;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ReferralReceiver extends BroadcastReceiver {

	private static final String PREFS_NAME = "appnext";
	/**
	 * Static, so forwarding happens at most once per process, not once per broadcast.
	 */
	private static boolean firstReceive = true;

	Context context;

	/**
	 * Read by AppnextTrack.getGuid before it falls back to the stored "utm_content".
	 */
	public static String guid = "";
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public final void onReceive(Context context, Intent intent) {
		try {
			this.context = context;
			
			if(firstReceive) {
				firstReceive = false;
				try {
					List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);

					// Forwarding happens only when this class is the first receiver the package
					// manager resolves for the intent.
					if(receivers.size() > 0 && receivers.get(0).activityInfo.name.equals((getClass().getName()))) {
						for (ResolveInfo resolveInfo : receivers) {
							ActivityInfo activityInfo = resolveInfo.activityInfo;
							if (activityInfo.enabled && activityInfo.exported && activityInfo.packageName.equals(context.getPackageName())) {
								String name = activityInfo.name;
								if(!activityInfo.name.equals(getClass().getName())) {
									try {
										BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(name).newInstance();
										// Each other receiver is built by reflection and gets the
										// same intent with its class name changed to its own. A
										// failure in one receiver does not stop the rest.
										intent.setClassName(context, name);
										receiver.onReceive(context, intent);
									} catch (Throwable e) {
									}	
								}			
							}
						}				
					}
				} catch (Throwable e) {
				}
			}

			
			try {
				Bundle extras = intent.getExtras();
				if(extras != null) {
					// reading the extras fails on a bundle that cannot be unparcelled
					extras.containsKey(null);
				}
			} catch (Throwable t) {
				// A bundle that throws here makes the receiver return without any tracking or
				// report.
				return;
			}

			Map<String, String> params = new HashMap<String, String>();
			String value = intent.getStringExtra("referrer");
			if (value == null || value.length() == 0)
				return;
			try {
				// An empty or undecodable referrer ends handling before anything is stored.
				value = URLDecoder.decode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return;
			}
			SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
			// The stored "ref" is the raw, still-encoded referrer, not the decoded value.
			editor.putString("ref", intent.getStringExtra("referrer"));
			editor.apply();

			// Splitting "utm_source=a&utm_content=g1&x" gives {utm_source:a, utm_content:g1,
			// x:""}. Anything after a second "=" is dropped, so "k=a=b" stores "a".
			String[] pairs = value.split("&");

			for (String param : pairs) {
				String keyvalue[] = param.split("=");
				params.put(keyvalue[0], keyvalue.length > 1 ? keyvalue[1] : "");
			}
			// A referral without utm_content keeps the guid from an earlier broadcast.
			if(params.get("utm_content") != null) {
				guid = params.get("utm_content");
			}
			
			saveReferralParams(context, params);

			// Called directly rather than through track, so the install report is scheduled even
			// though the sent flag was just reset.
			AppnextTrack.scheduleTracking(context);
		} catch (Throwable t) {
			// Tracking is still attempted, then the crash is reported with the intent's data
			// string, the package and the device info.
			AppnextTrack.track(context);
	        StringWriter errors = new StringWriter();
	        PrintWriter pw = new PrintWriter(errors);
	        t.printStackTrace(pw);
	        pw.close();

        	String dataString = "";
	        try{
	        	if (intent.getDataString() != null) dataString = intent.getDataString();
	        } catch (Throwable t2) {}

	        new ReferralReportTask("referral crash", dataString , errors.toString(), getPackage(), getDeviceInfo(), "").execute();
		}
	}
	
	private static final String[] UTM_KEYS = new String[] {
			"utm_source", "utm_medium", "utm_term", "utm_content",
			"utm_campaign" };

	/**
	 * Only the five UTM keys are stored, and only those present in the referral. Resetting
	 * "appnextSent" to false makes a new referral send a fresh install report.
	 */
	private static void saveReferralParams(Context context,
			Map<String, String> params) {

		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE).edit();

		for (String key : UTM_KEYS) {
			String value = params.get(key);
			if (value != null) {
				editor.putString(key, value);
			}
		}
		editor.putBoolean("appnextSent", false);
		editor.apply();
	}

	/**
	 * Returns only the UTM keys that have a stored value. Missing keys are left out of the map,
	 * not mapped to null.
	 */
	private static Map<String, String> loadReferralParams(Context context) {

		Map<String, String> params = new HashMap<String, String>();

		SharedPreferences prefs = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);

		for (String key : UTM_KEYS) {
			String value = prefs.getString(key, null);
			if (value != null) {
				params.put(key, value);
			}
		}
		return params;
	}


	private static String getDeviceInfo() {
		try {
			String info = "android " + android.os.Build.VERSION.SDK_INT + " " + android.os.Build.MANUFACTURER + " "
					+ android.os.Build.MODEL;
			return URLEncoder.encode(info, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return "android";
	}

	/**
	 * Returns "" when the context is unset or the call throws.
	 */
	private String getPackage() {
        try {
            return context.getPackageName();
        } catch (Throwable t) {
        }
        return "";
    }


    /**
     * Posts one crash event as a form body, with single-letter keys: e event, r referrer, y stack
     * trace, g package, p device info, d data. Any send failure is swallowed.
     */
    private final class ReferralReportTask extends AsyncTask<Void, Void, Void> {
    	String event="";
        String referrer="";
        String stackTrace="";
        String packageName="";
        String deviceInfo="";
        String data="";

        public ReferralReportTask(String event, String referrer, String stackTrace, String packageName, String deviceInfo, String data) {
            this.event = event;
            this.referrer = referrer;
            this.stackTrace = stackTrace;
            this.packageName = packageName;
            this.deviceInfo = deviceInfo;
            this.data = data;
        }

        @Override
        protected final Void doInBackground(Void... params) {

            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("e",event);
            paramsMap.put("r",this.referrer);
            paramsMap.put("y",this.stackTrace);
            paramsMap.put("g",this.packageName);
            paramsMap.put("p",this.deviceInfo);
            paramsMap.put("d",this.data);
            try {
                AppnextTrack.postRequest("http://tracking.example/AdminService.asmx/ery", paramsMap);
            } catch (Throwable t) {}
            return null;
        }
    }
}
