// Stand-in for the Facebook Android SDK (a sign-in service, not rebuilt): login and publish are local dialogs.
package com.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private final String appId;

	private int posts;

	public Facebook(String appId) {
		this.appId = appId;
	}

	/** Shows a login dialog: "Đăng nhập" completes the login, "Hủy" cancels it. */
	public void authorize(Activity activity, final DialogListener listener) {
		// Unlike the SDK, whose login goes through Facebook's sign-in and completes with an access
		// token in the Bundle, this completes with an empty Bundle.
		new AlertDialog.Builder(activity).setTitle("Facebook")
				.setMessage("Đăng nhập vào ứng dụng " + appId)
				.setCancelable(false)
				.setPositiveButton("Đăng nhập", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onComplete(new Bundle());
					}
				})
				.setNegativeButton("Hủy", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				}).show();
	}

	/** Shows the post (the attachment's caption): Share completes with a post_id, Cancel without one. */
	public void dialog(Context context, String action, Bundle parameters, final DialogListener listener) {
		String caption;
		try {
			caption = new JSONObject(parameters.getString("attachment")).optString("caption");
		} catch (JSONException e) {
			caption = "";
		}
		new AlertDialog.Builder(context).setTitle(action).setMessage(caption)
				.setCancelable(false)
				.setPositiveButton("Share", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Bundle values = new Bundle();
						values.putString("post_id", appId + "_" + (++posts));
						listener.onComplete(values);
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onComplete(new Bundle());
					}
				}).show();
	}

	/** Login here never leaves the app, so there is no result to take. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}
}
