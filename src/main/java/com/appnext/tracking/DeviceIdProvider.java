/*
 * Lazily created, process-wide holder of the application context that asks the advertising id
 * service anew on each call. Both queries throw whatever the lookup throws, and Android requires
 * them off the main thread.
 */
package com.appnext.tracking;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

final class DeviceIdProvider {

	private static DeviceIdProvider instance;
	private final Context context;

	private DeviceIdProvider(Context context) {
		this.context = context.getApplicationContext();
	}

	synchronized static DeviceIdProvider getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceIdProvider(context);
		}
		return instance;
	}

	boolean isLimitAdTrackingEnabled() throws Exception {
		return AdvertisingIdClient.getAdvertisingIdInfo(context).isLimitAdTrackingEnabled();
	}

	String getId() throws Exception {
		return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
	}
}
