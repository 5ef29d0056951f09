package ait.vn.utils;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

public final class ServerUtilities {

	/**
	 * Marks this device as no longer registered on the server.
	 */
	public static void unregister( final Context context, final String regId) {

		// Only GCMRegistrar's locally stored flag changes; no request is sent from here.
		GCMRegistrar.setRegisteredOnServer(context, false);

	}

}
