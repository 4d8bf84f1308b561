package com.appnext.tracking;

import android.content.Context;
import android.provider.Settings;

final class DeviceIdHelper {

	// the device id used when there is no advertising id, or ""
	static String getSecondaryId(Context context) {
		// Secure.getString can return null; callers always get a non-null string.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
