/*
 * Hosts the game: onCreate sets up a fullscreen cocos2d GL surface, derives screen-scale values
 * into ConstantsKf, lays out banner ads beneath it, starts the first scene through SceneManager,
 * collects device details and registers the device with the game server on a background thread.
 * Broadcast receivers let outside senders show or hide the ad strip and open the ranking screen. A
 * connectivity receiver is registered only between onResume and onPause, and it uploads the stage
 * score whenever a connection is reported. Lifecycle callbacks time each visible session, report
 * it on pause, and pause or resume the director and sound. Static device fields filled by getInfo
 * are read by the upload requests, so those requests carry real values only after getInfo has run.
 */
package ait.vn.ordyBirdVietNamese;

import ait.vn.kingfisher.ConstantsKf;
import ait.vn.layer.PauseLayer;
import ait.vn.manager.DatabasePreferences;
import ait.vn.manager.PauseManager;
import ait.vn.manager.SceneManager;
import ait.vn.manager.SoundManager;
import ait.vn.utils.BossImgLoadCache;
import ait.vn.utils.ImageLoadCache;
import ait.vn.utils.Internet;
import ait.vn.utils.Utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.facebook.Facebook;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

import org.apache.http.client.ClientProtocolException;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGSize;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KingfisherActivity extends Activity {
	/**
	 * The GL view the cocos2d director renders into; onCreate places it inside the idll layout.
	 */
	protected CCGLSurfaceView _glSurfaceView;

	// Set GCM
	private String regId = "";

	/**
	 * Ad unit id passed to every banner AdView created in onCreate.
	 */
	private String AD_UNIT_ID_GOES_HERE = "YOUR_AD_UNIT_ID";

	static {
		// Loads the native library when the class is initialised, so it is present before onCreate
		// runs.
		System.loadLibrary("gdx");
	}

	/** Called when the activity is first created. */
	@SuppressWarnings("unused")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialize DatabasePreferences
		DatabasePreferences.getInstance().initialize(this);
		// Window features must be requested before setContentView, which runs later in this
		// method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		_glSurfaceView = new CCGLSurfaceView(this);

		// calculateScale reads winSize from the director, so the view is attached first.
		CCDirector.sharedDirector().attachInView(_glSurfaceView);
		CCDirector.sharedDirector().setDeviceOrientation(2);

		CCDirector.sharedDirector().setDisplayFPS(false);
		// Requests one frame every 1/60 second, about 60 frames per second.
		CCDirector.sharedDirector().setAnimationInterval(1 / 60f);

		// Must run before the banner count below, which reads the ConstantsKf.WIDTH_SCREEN value
		// set here.
		calculateScale();

		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(R.layout.mainnew, null);
		ll = (LinearLayout) v.findViewById(R.id.idll);
		ll.addView(_glSurfaceView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		setContentView(v);

		llAdMob = (LinearLayout) v.findViewById(R.id.adMobLayout);

		// one banner for every 320 pixels of screen width
		int numAd = (int) (ConstantsKf.WIDTH_SCREEN / 320);
		// Example: an 800-pixel wide screen gives 800/320 = 2.5, which the cast truncates to 2
		// banners; a screen narrower than 320 pixels gets none.
		Utilities.log("num Ad " + numAd);
		Utilities.log("num Ad width " + ConstantsKf.WIDTH_SCREEN
				+ " quag cao 320");
		for (int i = 0; i < numAd; i++) {
			AdView adView = new AdView(this, AdSize.BANNER,
					AD_UNIT_ID_GOES_HERE);
			// Each banner gets its own wrap-content container inside llAdMob, the strip that
			// controlAd shows and hides.
			LinearLayout adMob = new LinearLayout(this);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			llAdMob.addView(adMob,  params);
			adMob.addView(adView);

			AdRequest adRequest = new AdRequest();

			// Requests live ads rather than test ads.
			adRequest.setTesting(false);
			adView.loadAd(adRequest);
		}

		// Stored in ConstantsKf so other classes and onActivityResult share one instance.
		ConstantsKf.mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");

		// Both receivers registered here are unregistered in onDestroy.
		controlAd();
		controlWeb();

		// Starts the first scene; JSON or IO failures are only printed and onCreate carries on.
		try {
			SceneManager.goplay();
		} catch (JSONException e) {

			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Fills the static device fields and versioncode that registerGCM, appRegister and the
		// upload requests read.
		getInfo(this);

		// Start of the first visible session; onPause reports the time elapsed since this mark.
		initialTime = getTime();

		// Register GCM
		registerGCM();

		// Request server for user Info, off the main thread
		if (deviceid != null && appver != null && devname != null) {
			// appRegister does a blocking network POST, so it runs on its own thread; it reads
			// regId after registerGCM above has set it.
			new Thread(new Runnable() {
				public void run() {
					appRegister();
				}
			}).start();
		}
	}

	/**
	 * Posts the device details as key/value pairs to the register endpoint, then compares the
	 * version code in the reply with the installed one. When the device is offline or the post
	 * throws, result stays null and nothing more happens.
	 */
	public void appRegister() {
		String urlAppRegister = URL_BASE + URL_REGISTER;
		String result = null;
		if (Internet.isOnline(this.getApplicationContext(), URL_BASE)) {
			try {
				result = Internet.doPost(urlAppRegister, KEY_DEVICEID,
						deviceidhash, KEY_APPVER, appver, KEY_DEVNAME, devname,
						KEY_OSVER, osversion, KEY_OSNAME, osname, KEY_TIMEZONE,
						timezone, KEY_TOKEN, regId, KEY_LANGUAGE, "vn",
						KEY_DEVICEID_ORIGINAL, deviceid);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Utilities.log("ko vao duoc mang");
		}

		if (result != null) {
			Utilities.log("ket qua " + result);
			Utilities.log("ket qua " + Utilities.getVerCode(result)
					+ " ver code " + versioncode);

			// Example: with installed versioncode 3, a reply carrying 4 gives 3 < 4 and shows the
			// prompt, while a reply carrying 3 shows nothing.
			int curVer = Integer.valueOf(Utilities.getVerCode(result));
			Utilities.log("ket qua " + curVer);

			// The update dialog appears only when the server's version code is greater than the
			// installed one. It is shown on the main thread.
			if (versioncode < curVer) {
				// Dialogs must be built on the UI thread, but this method runs on the worker
				// thread started in onCreate.
				runOnUiThread(new Runnable() {
					public void run() {
						AlertDialog mDialog = createDialog();
						mDialog.show();
					}
				});
			}

		}
	}

	/**
	 * Runs only when checkRegistrationPush passes. An existing registration id is kept in regId.
	 * When there is none, a registration request goes to the Google services framework package
	 * with a broadcast PendingIntent identifying this app, and regId stays empty for this run.
	 */
	private void registerGCM() {
		if (checkRegistrationPush()) {
			regId = GCMRegistrar.getRegistrationId(this);
			Utilities.log("regID before checked: " + regId);

			if (regId.equals("")) {
				Utilities.log("device is not registerd yet!!!");
				// Register this device.
				Intent registrationIntent = new Intent(
						"com.google.android.c2dm.intent.REGISTER");
				registrationIntent.setPackage("com.google.android.gsf");
				registrationIntent.putExtra("app", PendingIntent.getBroadcast(
						this, 0, new Intent(), 0));
				registrationIntent.putExtra("sender", "YOUR_GCM_SENDER_ID");
				startService(registrationIntent);
			} else {
				Utilities.log("regID: " + regId);

			}
		}
	}

	/**
	 * Listens for the "ait.com.webs" action, and only senders holding the C2D_MESSAGE permission
	 * can deliver it. An isShow extra of "1" opens the ranking screen; any other value only logs.
	 */
	private void controlWeb() {
		mBroadcastReceiverDisplayWeb = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				String isShow = intent.getStringExtra("isShow");

				// Comparing from the literal side means a missing extra (null) falls into the else
				// branch instead of throwing.
				if ("1".equals(isShow)) {
					Utilities.log("webview  gui msg  1");
					showWebView();
				} else {
					Utilities.log("webview  gui msg  0");
				}

			}
		};

		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("ait.com.webs");

		registerReceiver(mBroadcastReceiverDisplayWeb, myIntentFilter,
				Manifest.permission.C2D_MESSAGE, null);
	}

	/**
	 * Parameter names sent with server posts (KEY_*) and endpoint paths appended to URL_BASE.
	 */
	public static final String KEY_TOKEN = "token_id";

	public static final String URL_BASE = "http://game-server.example/";

	public static final String URL_UPDATE_INFO = "update_user_info";

	public static final String KEY_OSNAME = "osname";

	public static final String KEY_OSVER = "osversion";

	public static final String KEY_DEVNAME = "devname";

	public static final String KEY_APPVER = "appver";

	public static final String KEY_DEVICEID = "deviceId";

	public static final String KEY_USR_NAME = "username";

	public static final String KEY_TOTAL_SCORE = "total_score";

	public static final String KEY_DEVICEID_ORIGINAL = "deviceIdOriginal";

	public static final String ANDROID_TOKENID = "update_token";

	public static final String URL_UPDATE_SCORE = "update_user_score";

	public static final String KEY_TIMEZONE = "timezone";

	public static final String URL_APP_ONLINE = "app_online";

	public static final String KEY_LANGUAGE = "language";

	public static final String KEY_METHOD = "post";

	public static final String URL_REGISTER = "app_register";

	public static final String URL_PING_GOOGLE = "http://google.com";

	public static final String URL_RANKING = "ranking";

	public static final String URL_UPDATE_TOP_LV = "update_top_level";

	public static final String URL_LOG_WIN_LV = "log_win_level";

	LinearLayout ll;

	LinearLayout llAdMob;

	/**
	 * Set when the user confirms exit; after that the back key no longer pauses the game or
	 * reopens the exit dialog.
	 */
	boolean isClose;

	/**
	 * Milliseconds at the latest create, restart or resume; onPause subtracts it to get the
	 * session's playtime.
	 */
	private long initialTime;

	private BroadcastReceiver mBroadcastReceiverDisplayWeb;

	/**
	 * Keeps the ranking screen from opening more than once; onResume resets it.
	 */
	boolean isShowWebView;

	/**
	 * Opens Ranking once per resume, then uploads each level's score on its own thread and the
	 * stage 1 total through a thread from Internet.doPostUpdateUserThread.
	 */
	protected void showWebView() {
		if (!isShowWebView) {
			isShowWebView = true;
			Intent webIntent = new Intent(this, Ranking.class);
			startActivity(webIntent);

			// high score, posted off the main thread
			new Thread(new Runnable() {
				public void run() {
					try {
						String result = Internet.postHighestLv(KingfisherActivity.this,
								URL_BASE + URL_UPDATE_TOP_LV, createJsonArray());
						Utilities.log("bbbbbbbbbbbbbbbbbbbbbbbbbbbb " + result);
					} catch (ClientProtocolException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}).start();

			Utilities.log("network co mang");
			String[] key = new String[] { KEY_DEVICEID, KEY_TOTAL_SCORE,
					KEY_LANGUAGE , KEY_DEVICEID_ORIGINAL };
			// Values line up with key by index: hashed id, stage 1 total score, language, raw
			// device id.
			String[] params = new String[] { deviceidhash,
					Integer.toString(DatabasePreferences.getInstance()
							.getScoreForStage(1)), "vn" , deviceid };
			Thread mThread = Internet.doPostUpdateUserThread(CCDirector
					.sharedDirector().getActivity(), URL_BASE + URL_UPDATE_SCORE,
					key, params, KEY_METHOD);
			// doPostUpdateUserThread can return null, so only a returned thread is started.
			if (mThread != null)
				mThread.start();

		}

	}

	/**
	 * A restart begins a new session, so the playtime mark is reset.
	 */
	protected void onRestart() {
		super.onRestart();
		initialTime = getTime();
	}

	private BroadcastReceiver mBroadcastReceiver;

	/**
	 * Works like controlWeb for the "ait.com.ads" action: "1" shows the banner strip, and any
	 * other value, including a missing extra, removes it from the layout with GONE.
	 */
	private void controlAd() {
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				String isShow = intent.getStringExtra("isShow");

				if ("1".equals(isShow)) {
					llAdMob.setVisibility(View.VISIBLE);
				} else {
					llAdMob.setVisibility(View.GONE);
				}

			}
		};

		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("ait.com.ads");

		registerReceiver(mBroadcastReceiver, myIntentFilter,
				Manifest.permission.C2D_MESSAGE, null);
	}

	/**
	 * Stores the window size as landscape width and height, swapping them when the surface reports
	 * portrait, then divides height by 480 and width by 800 to get the scale factors. Example:
	 * 720x1280 becomes 1280x720, which gives scale_ratio 1.5, scale_ratio_x 1.6 and WATER_HEIGHT
	 * 450.
	 */
	private void calculateScale() {
		CGSize winSize = CCDirector.sharedDirector().winSize();
		ConstantsKf.WIDTH_SCREEN = winSize.width;
		ConstantsKf.HEIGHT_SCREEN = winSize.height;

		if (ConstantsKf.WIDTH_SCREEN < ConstantsKf.HEIGHT_SCREEN) {
			ConstantsKf.WIDTH_SCREEN = winSize.height;
			ConstantsKf.HEIGHT_SCREEN = winSize.width;
		}
		Utilities.log("width" + ConstantsKf.WIDTH_SCREEN);
		Utilities.log("height" + ConstantsKf.HEIGHT_SCREEN);

		ConstantsKf.scale_ratio = ConstantsKf.HEIGHT_SCREEN / 480;

		ConstantsKf.scale_ratio_x = ConstantsKf.WIDTH_SCREEN / 800;

		ConstantsKf.WATER_HEIGHT = (300 ) * ConstantsKf.scale_ratio;

		// Only screens shorter than 480 (for example height 320, ratio about 0.67) set SCALE_FONT
		// to 1; other screens keep its existing value.
		if (ConstantsKf.scale_ratio < 1) {
			ConstantsKf.SCALE_FONT = 1;
		}

	}

	/**
	 * False until the first onPause or onStop; onResume uses it to tell the first resume, which
	 * resumes the director directly, from later ones.
	 */
	private boolean hasStartUp = false;

	@Override
	protected void onStop() {
		super.onStop();
		hasStartUp = true;
	}

	public static String devname, osversion, osname, timezone;
	public static String appver, deviceid;
	private int versioncode;

	/**
	 * Reads device id, version name and code, model, SDK level and time zone display name. When
	 * telephony reports no id, deviceid falls back to the Wi-Fi MAC address. A failure reading
	 * package info is swallowed, leaving appver and versioncode unchanged.
	 */
	private void getInfo(KingfisherActivity kingfisherActivity) {
		ConstantsKf.APP_PNAME = getApplicationInfo().packageName;
		// 1.deviceid
		TelephonyManager telephony = (TelephonyManager) kingfisherActivity
				.getSystemService(Context.TELEPHONY_SERVICE);

		deviceid = telephony.getDeviceId();

		if (deviceid == null) {
			WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);

			deviceid = wm.getConnectionInfo().getMacAddress();

		}

		// 2.appver
		try {
			appver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			versioncode = getPackageManager().getPackageInfo(getPackageName(),
					0).versionCode;

		} catch (Exception e) {
		}
		// 3.devname
		devname = android.os.Build.MODEL;

		// 4.os version
		osversion = android.os.Build.VERSION.SDK;

		// 5.os name
		osname = "android";

		// 6.time zone
		timezone = TimeZone.getDefault().getDisplayName();

		// The hash of the id plus "vn" is sent as deviceId, and the raw id is sent as
		// deviceIdOriginal.
		deviceidhash = Utilities.md5(deviceid + "vn");

		// print value
		Utilities.log("device id " + deviceid);
		Utilities.log("deviceidhash " + deviceidhash);
	}

	public static String deviceidhash;

	/**
	 * Reports the session time, stops listening for connectivity changes and pauses sound. If the
	 * director is still running, it adds a pause layer to a scene tagged 1 and pauses the
	 * director.
	 */
	@Override
	public void onPause() {
		super.onPause();

		// initialTime is reset in onCreate, onRestart and onResume, so this is the time since the
		// last resume.
		sendTime2Server(getTime() - initialTime);

		hasStartUp = true;
		// Pairs with the registration in onResume, which keeps register and unregister balanced
		// across every pause/resume cycle.
		unregisterReceiver(mConnectReceiver);

		SoundManager.sharedManager().pauseSound();

		// Show pause layer
		if (!CCDirector.sharedDirector().getIsPaused()) {
			CCScene scene = CCDirector.sharedDirector().getRunningScene();
			if (scene != null && scene.getTag() == 1)
				scene.addChild(PauseLayer.layer());

			CCDirector.sharedDirector().pause();

			Utilities.log("xetPause 111111111");

		} else {
			Utilities.log("xetPause 222222222");
		}
	}

	/**
	 * Resets the ranking guard and session mark and re-registers the connectivity receiver.
	 * CONNECTIVITY_ACTION is a sticky broadcast, so the receiver fires at once with the current
	 * state. After any earlier pause or stop, the game resumes through
	 * PauseManager.addPauseOnResume instead of the director directly.
	 */
	@Override
	public void onResume() {
		super.onResume();
		isShowWebView = false;
		initialTime = getTime();

		registerReceiver(mConnectReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));

		if (this.hasStartUp)
			PauseManager.addPauseOnResume();
		else
			CCDirector.sharedDirector().resume();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Releases the receivers that controlAd and controlWeb registered in onCreate.
		unregisterReceiver(mBroadcastReceiver);
		unregisterReceiver(mBroadcastReceiverDisplayWeb);

		destroyGame();

	}

	/**
	 * Clears both image caches and ends the director.
	 */
	private void destroyGame() {
		ImageLoadCache.shareImgCache().destroyCache();

		BossImgLoadCache.removeCache();

		CCDirector.sharedDirector().end();
	}

	/**
	 * Unless exit is already confirmed, the back key pauses the game and asks for confirmation.
	 * Every key event is still passed to the director, and its result is returned.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && !isClose) {

			PauseManager.addPauseLayer();
			showExitGameDialog();
		}
		return CCDirector.sharedDirector().onKeyDown(event);
	}

	private void showExitGameDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Bạn có muốn thoát ?");
		// Not cancelable, so the user must pick a button and the pause layer is always either kept
		// for exit or removed.
		builder.setCancelable(false);
		builder.setPositiveButton("Có",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Marks the exit so another back press while finishing does not reopen the
						// dialog.
						isClose = true;
						finish();
					}
				});
		builder.setNegativeButton("Không",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Declining removes the pause layer that onKeyDown added.
						PauseManager.removePauseLayer();
						dialog.cancel();
					}
				});
		builder.show();

	}

	/**
	 * Uploads the stage 1 total score each time a connectivity change reports a connection; a lost
	 * connection only logs.
	 */
	private BroadcastReceiver mConnectReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean noConnectivity = intent.getBooleanExtra(
					ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			if (noConnectivity) {
				Utilities.log("network khong co mang");

			} else {
				// Send record
				Utilities.log("network co mang");
				String[] key = new String[] { KEY_DEVICEID, KEY_TOTAL_SCORE,
						KEY_LANGUAGE , KEY_DEVICEID_ORIGINAL };
				String[] params = new String[] { deviceidhash,
						Integer.toString(DatabasePreferences.getInstance()
								.getScoreForStage(1)), "vn" , deviceid };
				Thread mThread = Internet.doPostUpdateUserThread(
						KingfisherActivity.this, URL_BASE + URL_UPDATE_SCORE,
						key, params, KEY_METHOD);
				if (mThread != null)
					mThread.start();
			}
		}
	};

	/**
	 * Current wall-clock time in milliseconds.
	 */
	private long getTime() {
		Calendar c = Calendar.getInstance();
		Utilities.log("pl get time " + c.getTimeInMillis());
		return c.getTimeInMillis();
	}

	/**
	 * Posts the playtime in milliseconds to the app_online endpoint; skipped when getInfo found no
	 * device id.
	 */
	private void sendTime2Server(long time) {
		Utilities.log("play  send time to server");
		if (KingfisherActivity.deviceid != null) {
			String[] key = new String[] { KEY_DEVICEID, "playTime", KEY_LANGUAGE , KEY_DEVICEID_ORIGINAL};
			String[] params = new String[] { KingfisherActivity.deviceidhash,
					Long.toString(time), "vn" , deviceid};
			Thread mThread = Internet.doPostUpdateUserThread(
					KingfisherActivity.this, URL_BASE + URL_APP_ONLINE, key,
					params, KEY_METHOD);
			if (mThread != null)
				mThread.start();
		}
	}

	/**
	 * Builds one object per level, keyed by the level number: for NUM_LV 2 it gives
	 * [{"1":s1},{"2":s2}] with stage 1 scores. The array is empty when NUM_LV is below 1.
	 */
	public static JSONArray createJsonArrayForHighestScore()
			throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = 1; i <= ConstantsKf.NUM_LV; i++) {

			JSONObject obj = new JSONObject();
			obj.put(Integer.toString(i), DatabasePreferences.getInstance()
					.getScoreForLevel(1, i));

			list.put(obj);
		}

		return list;
	}

	/**
	 * Builds [{"level":1,"score":s1}, ...] for stage 1, levels 1 to NUM_LV; showWebView uploads
	 * this array to the top-level endpoint.
	 */
	public static JSONArray createJsonArray() throws JSONException {

		JSONArray list = new JSONArray();
		for (int i = 1; i <= ConstantsKf.NUM_LV; i++) {

			JSONObject obj = new JSONObject();
			obj.put("level", i);

			int coint = DatabasePreferences.getInstance().getScoreForLevel(1, i);
			obj.put("score", coint);

			Utilities.log("level: " + i + " coint " + DatabasePreferences.getInstance().getScoreForLevel(1, i) + " heart " + DatabasePreferences.getInstance().getHeartForLevel(1, i));

			list.put(obj);
		}
		Utilities.log("level ........."
				+ DatabasePreferences.getInstance().getScoreForStage(1));

		return list;
	}

	/**
	 * Hands login results back to the shared Facebook object so its authorization can complete.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		ConstantsKf.mFacebook.authorizeCallback(requestCode, resultCode, data);
	}

	/**
	 * Any exception from the device or manifest checks returns false, and registerGCM then skips
	 * push registration.
	 */
	private boolean checkRegistrationPush() {
		try {
			// Make sure the device has the proper dependencies.
			GCMRegistrar.checkDevice(this);
			// Make sure the manifest was properly set.
			GCMRegistrar.checkManifest(this);

			return true;

		} catch (Exception e) {
			Utilities.log(e.toString());
			return false;
		}
	}

	/**
	 * Builds but does not show the update prompt; appRegister shows it on the UI thread, and only
	 * the positive button acts.
	 */
	public AlertDialog createDialog() {
		AlertDialog mDialog = new AlertDialog.Builder(this)
				.setTitle("Ôđichim")
				.setMessage("Game đã có phiên bản mới. Bạn có muốn cập nhật không ? ")
				.setPositiveButton("Có",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// This opens the store listing for the package name recorded in
								// getInfo, if an app on the device can open it.
								try {
									startActivity(new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("market://details?id="
													+ ConstantsKf.APP_PNAME)));
								} catch (ActivityNotFoundException e) {
									e.printStackTrace();
								}
							}
						})
				.setNegativeButton("Không",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// nothing to do, the dialog just closes
							}
						}).create();

		return mDialog;
	}

}
