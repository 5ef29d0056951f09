// Stand-in for the GCM client library (a push service, not rebuilt): device and manifest checks, registration state in preferences.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

public final class GCMRegistrar {
	static final String GSF_PACKAGE = "com.google.android.gsf";

	private static final String PERMISSION_SEND = "com.google.android.c2dm.permission.SEND";

	/** Throws when the device has no push service package. */
	public static void checkDevice(Context context) {
		try {
			context.getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
		} catch (NameNotFoundException e) {
			throw new UnsupportedOperationException("Device does not have package " + GSF_PACKAGE);
		}
	}

	/** Throws when the app declares no C2D_MESSAGE permission or no receiver guarded by the SEND permission. */
	public static void checkManifest(Context context) {
		PackageManager pm = context.getPackageManager();
		String pkg = context.getPackageName();
		try {
			pm.getPermissionInfo(pkg + ".permission.C2D_MESSAGE", 0);
			ActivityInfo[] receivers = pm.getPackageInfo(pkg, PackageManager.GET_RECEIVERS).receivers;
			for (int i = 0; receivers != null && i < receivers.length; i++) {
				if (PERMISSION_SEND.equals(receivers[i].permission)) {
					return;
				}
			}
			throw new IllegalStateException("No receiver allowed to receive " + PERMISSION_SEND);
		} catch (NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + e.getMessage());
		}
	}

	public static String getRegistrationId(Context context) {
		// Read as stored; the library returns empty once the app's version code has changed.
		return prefs(context).getString("regId", "");
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString("regId", regId).commit();
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean("onServer", flag).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		// Never expires here; the library's flag lapses after a set lifespan.
		return prefs(context).getBoolean("onServer", false);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}
}
