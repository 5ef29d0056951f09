/*
 * Receives the GCM client library's callbacks. On registration it posts the hashed device id, the
 * registration id, a language code and the raw device id to the game server through a thread from
 * Internet. onUnregistered hands the work to ServerUtilities, and onMessage turns each push into a
 * local broadcast. onError only logs.
 */
package ait.vn.ordyBirdVietNamese;

import ait.vn.utils.Internet;
import ait.vn.utils.ServerUtilities;
import ait.vn.utils.Utilities;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

/**
 * The game's push service. A message's "type" extra picks the broadcast: "webs" opens the
 * ranking, anything else shows or hides the banners; its "isShow" extra goes along.
 */
public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// The keys and params arrays are paired by index.
		String[] key = new String[] { KingfisherActivity.KEY_DEVICEID, KingfisherActivity.KEY_TOKEN,
				KingfisherActivity.KEY_LANGUAGE, KingfisherActivity.KEY_DEVICEID_ORIGINAL };
		String[] params = new String[] { KingfisherActivity.deviceidhash, registrationId, "vn",
				KingfisherActivity.deviceid };
		Thread mThread = Internet.doPostUpdateUserThread(context, KingfisherActivity.URL_BASE
				+ KingfisherActivity.ANDROID_TOKENID, key, params, KingfisherActivity.KEY_METHOD);
		// Offline there is no thread, and the device stays unregistered on the server.
		if (mThread != null) {
			mThread.start();
			// The device is marked registered as soon as the thread starts, before the post has
			// finished.
			GCMRegistrar.setRegisteredOnServer(context, true);
		}
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		ServerUtilities.unregister(context, registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// "webs".equals also copes with a missing type, which gives the ads action like any other
		// value.
		String action = "webs".equals(intent.getStringExtra("type")) ? "ait.com.webs" : "ait.com.ads";
		Intent msg = new Intent(action);
		// isShow is passed on as a string, or null when the push has none.
		msg.putExtra("isShow", intent.getStringExtra("isShow"));
		// Only receivers that hold the app's C2D_MESSAGE permission get the broadcast.
		context.sendBroadcast(msg, Manifest.permission.C2D_MESSAGE);
	}

	@Override
	protected void onError(Context context, String errorId) {
		Utilities.log("GCM error " + errorId);
	}
}
