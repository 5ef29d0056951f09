/*
 * Builds a Facebook feed-story attachment when constructed and publishes it through the shared
 * Facebook session held in ConstantsKf. The constructor picks a random image, fills the attachment
 * JSON and serialises it into a Bundle; connectFb then authorizes with a fixed permission list,
 * and a successful login chains into handleFacebookData, which opens the "stream.publish" dialog
 * with that Bundle. The static flag ConstantsKf.isAddFbDialog is shared state that keeps login and
 * publish dialogs from overlapping, and outcomes are reported to the player with toasts.
 */
package ait.vn.utils;

import ait.vn.kingfisher.ConstantsKf;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.DialogError;
import com.facebook.Facebook;
import com.facebook.FacebookError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostFacebook {

	private Activity activity;
	public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
	public static final String FB_NAME_LINK = "Ôđichim";
	public static final String URL_KINGFISHER = "https://social.example/game-page";
	/**
	 * One entry is picked at random for each instance; createJson sizes the pick from the array
	 * length, so entries can be added or removed without other changes, but the array must stay
	 * non-empty.
	 */
	public static final String[] URL_IMAGE = {
			"http://images.example/icons/114x114a-1.png",
			"http://images.example/icons/114x114b-1.png",
			"http://images.example/icons/114x114c-1.png",
			"http://images.example/icons/114x114d-1.png",
			"http://images.example/icons/114x114e-1.png",
			"http://images.example/icons/114x114_zps845d68c6.png" };
	public static final String URL_DOWNLOAD_GOOGLE = "https://play.google.com/store/apps/details?id=" + ConstantsKf.APP_PNAME;
	public static final String URL_DOWNLOAD_APPLE = "https://play.google.com/store/apps/details?id=com.facebook.katana&feature=top-free#?t=W251bGwsMSwxLDIwNSwiY29tLmZhY2Vib29rLmthdGFuYSJd";
	/**
	 * Built once in createJson and reused unchanged by every publish dialog this instance opens.
	 */
	Bundle params;

	JSONObject attachment;

	public PostFacebook(Activity ac, String text2post) {
		this.activity = ac;
		createJson(text2post);
	}

	private void createJson(String text2post) {
		int numLinks = URL_IMAGE.length;
		// Both bounds are inclusive: with six images this is randInRange(5, 0), which is
		// nextInt(6) + 0 and gives an index from 0 to 5.
		int random = Utilities.randInRange(numLinks - 1, 0);
		try {
			attachment = new JSONObject();
			attachment.put("message", "message");
			attachment.put("name", FB_NAME_LINK);
			attachment.put("href", URL_KINGFISHER);
			attachment.put("caption", text2post);
			JSONObject media = new JSONObject();
			media.put("type", "image");
			media.put("src", URL_IMAGE[random]);
			media.put("href", URL_KINGFISHER);
			attachment.put("media", new JSONArray().put(media));
			JSONObject properties = new JSONObject();
			JSONObject prop1 = new JSONObject();
			prop1.put("text", " Google Play ");
			prop1.put("href", URL_DOWNLOAD_GOOGLE);
			// The key of this entry is the label text shown before the link, and prop1 gives the
			// link's text and target.
			properties.put("Tải về từ ", prop1);
			attachment.put("properties", properties);
		} catch (JSONException e) {
			// A JSON failure is only logged; the Bundle below is still built from whatever fields
			// were put before it, and attachment is non-null because it is created first in the
			// try.
			Log.e("FACEBOOK", e.getLocalizedMessage(), e);
		}
		params = new Bundle();
		params.putString("attachment", attachment.toString());
	}

	public void connectFb() {
		String[] scopeFb = new String[] { "offline_access", "read_stream", "user_events", "friends_events", "friends_status", "user_status", "friends_photos", "user_photos", "friends_about_me", "friends_website", "email", "friends_birthday", "friends_location" };
		// The flag is set before authorize() so repeated taps open only one dialog. Login error
		// and cancel clear it. After a successful login it stays set until the publish dialog
		// ends, whichever way it ends.
		if (!ConstantsKf.isAddFbDialog) {
			ConstantsKf.isAddFbDialog = true;
			ConstantsKf.mFacebook.authorize(activity, new Facebook.DialogListener() {

				@Override
				public void onComplete(Bundle values) {
					// Success leaves the flag set and goes straight into the publish dialog, which
					// is where the flag is finally cleared.
					handleFacebookData();
				}

				@Override
				public void onFacebookError(FacebookError e) {
					ConstantsKf.isAddFbDialog = false;
				}

				@Override
				public void onError(DialogError e) {
					Toast toast = Toast.makeText(PostFacebook.this.activity, "Có lỗi xảy ra.", Toast.LENGTH_LONG);
					toast.show();
					ConstantsKf.isAddFbDialog = false;
				}

				@Override
				public void onCancel() {
					ConstantsKf.isAddFbDialog = false;
				}
			});
		}
	}

	/**
	 * Must run after a successful authorize, since it uses the session on ConstantsKf.mFacebook
	 * and the params built by the constructor.
	 */
	protected void handleFacebookData() {
		Log.d("FACEBOOK", attachment.toString());
		ConstantsKf.mFacebook.dialog(activity, "stream.publish", params, new Facebook.DialogListener() {

			public void onComplete(Bundle values) {
				ConstantsKf.isAddFbDialog = false;
				final Object result = values.get("post_id");

				if (result != null) {
					// Each toast is posted through runOnUiThread, so it is shown on the UI thread
					// whichever thread delivers the dialog callback.
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast toast = Toast.makeText(PostFacebook.this.activity, "Chia sẻ lên Facebook thành công.", Toast.LENGTH_SHORT);
							toast.show();
						}
					});
				} else {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast toast = Toast.makeText(PostFacebook.this.activity, "Hủy", Toast.LENGTH_SHORT);
							toast.show();
						}
					});
				}
				/**
				 * A 'post_id' value is present only when the post was published; otherwise the share was cancelled.
				 */

			}

			// These three publish outcomes only clear the flag and show nothing, unlike the login
			// onError, which also shows a toast.
			public void onFacebookError(FacebookError e) {
				ConstantsKf.isAddFbDialog = false;
			}

			public void onError(DialogError e) {
				ConstantsKf.isAddFbDialog = false;
			}

			public void onCancel() {
				ConstantsKf.isAddFbDialog = false;
			}
		});
	}
}
