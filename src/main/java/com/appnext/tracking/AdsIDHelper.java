package com.appnext.tracking;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

final class AdsIDHelper {

	// the advertising id, or "" when it cannot be had or ad tracking is limited
	static String getAdvertisingId(Context context) {
		// Any failure, including the throw when called on the main thread, yields the empty
		// string.
		try {
			AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
			if (info != null && !info.isLimitAdTrackingEnabled() && info.getId() != null) {
				return info.getId();
			}
		} catch (Throwable e) {
		}
		return "";
	}
}
