/*
 * Drives the game's Facebook sharing, its push-driven banners and its push registration under
 * Robolectric, checking what the player sees and what reaches the server. Sharing runs through
 * Facebook's local dialogs: a tap on the share item shows the login dialog, its positive button
 * leads to the publish dialog, and the publish outcome ends in a toast. Push messages go through
 * GCMBroadcastReceiver and the service it names, which push() starts and runs by hand. One
 * GameServer serves the whole class as the JVM's HTTP proxy; it is started before any test
 * launches the game and stopped, with the properties cleared, after the last, while the static
 * share flag is reset before every test.
 */
package ait.vn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import ait.vn.kingfisher.ConstantsKf;
import ait.vn.manager.DatabasePreferences;
import ait.vn.ordyBirdVietNamese.KingfisherActivity;
import ait.vn.ordyBirdVietNamese.R;
import ait.vn.ordyBirdVietNamese.Ranking;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.DialogError;
import com.facebook.Facebook;
import com.facebook.FacebookError;
import com.google.ads.AdView;
import com.google.android.gcm.GCMBroadcastReceiver;
import com.google.android.gcm.GCMRegistrar;

import gameserver.GameServer;

import java.io.IOException;

import org.cocos2d.nodes.CCDirector;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Facebook share, banners by push and push registration. */
public class ShareAndPushTest extends GameTest {
	/**
	 * The action GCMBaseIntentService treats as a registration result: with a registration_id
	 * extra it stores the id, with an unregistered extra it clears it.
	 */
	private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	private static GameServer server;

	@BeforeClass
	public static void serve() throws IOException {
		// Port 0 binds any free port, read back with getPort; 1 is the version code the server
		// reports to app_register. HttpURLConnection honours http.proxyHost and http.proxyPort, so
		// HTTP requests the game makes through java.net in this JVM reach this server whatever
		// host they name.
		server = GameServer.start(0, 1);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
	}

	@AfterClass
	public static void stop() {
		// Clearing the proxy properties keeps later test classes in the same JVM from sending HTTP
		// to a port that no longer listens.
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Before
	public void clearShareFlag() {
		// Static, so a value left by an earlier test in the JVM would otherwise carry into this
		// one.
		ConstantsKf.isAddFbDialog = false;
	}

	private AlertDialog dialog() {
		// Robolectric records every dialog shown, so this is whichever appeared last, login or
		// publish; it clears that record between tests, which the offline test relies on when it
		// expects null.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private void press(int button) {
		// The main looper is idled after the click so whatever the click posts, such as the next
		// dialog or a toast, has happened before the caller asserts.
		dialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private String message() {
		// For the publish dialog this is the caption read from the attachment JSON, which is where
		// the game's share text ends up.
		return shadowOf(dialog()).getMessage().toString();
	}

	@Test
	public void shareFromMenuPostsScoreAndLevels() {
		launch();
		DatabasePreferences db = DatabasePreferences.getInstance();
		// A finished level 1 of stage 1 gives the share text a score; the expected caption is
		// built from getScoreForStage, so the test doesn't fix how the stage total is summed.
		db.onLevelComplete(1, 1, 2, 150);
		tap(item("gotoFacebook"));
		assertEquals("Đăng nhập", dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText());
		// Login's positive button completes authorize, and the game follows with the publish
		// dialog.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Tôi đang có " + db.getScoreForStage(1) + " fishcoin sau 1 level.", message());
		// Share completes with a post_id, which the game answers with its success toast.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Chia sẻ lên Facebook thành công.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareFromResultPopupCancelled() {
		launch();
		showResult();
		tap(item("gotoFacebook"));
		// From the result popup the caption starts with the level just shown, then the same stage
		// total.
		press(DialogInterface.BUTTON_POSITIVE);
		int total = DatabasePreferences.getInstance().getScoreForStage(1);
		assertEquals("Tôi vừa mới hoàn thành level 1 với 120 fishcoin và 2 life. Tôi đang có " + total
				+ " fishcoin sau 1 level.", message());
		// The publish dialog's Cancel completes with an empty Bundle rather than calling onCancel,
		// so this toast comes from a completion without a post_id.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Hủy", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelledLoginOpensAgainOnNextTap() {
		launch();
		tap(item("gotoFacebook"));
		AlertDialog first = dialog();
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(first.isShowing());
		tap(item("gotoFacebook"));
		// The login's negative button calls onCancel and the click dismisses the dialog; the next
		// tap must build a new dialog rather than reshow the closed one.
		assertNotSame(first, dialog());
		assertTrue(dialog().isShowing());
		assertEquals("Đăng nhập", dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText());
	}

	@Test
	public void publishDialogThatEndsUnpostedLetsTheNextTapShare() {
		// Launch comes first and the replacement after it, so whatever launch puts in
		// ConstantsKf.mFacebook is replaced before the first tap.
		launch();
		// the publish dialog is closed, then fails twice, before the login opens a fourth time
		ConstantsKf.mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID") {
			// Counts calls across the loop below, so each pass meets the next outcome.
			int ends;

			public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
				// The old value is compared before the increment: the first call (0) cancels, the
				// second (ends now 2) reports a DialogError, the third and fourth report a
				// FacebookError; none shows a dialog or posts.
				if (ends++ == 0)
					listener.onCancel();
				else if (ends == 2)
					listener.onError(new DialogError("network"));
				else
					listener.onFacebookError(new FacebookError("denied"));
			}
		};
		// Null at first, so the first pass's assertNotSame holds trivially; later passes require
		// each tap after an unposted end to build a fresh login dialog.
		AlertDialog last = null;
		for (int i = 0; i < 4; i++) {
			tap(item("gotoFacebook"));
			assertNotSame(last, dialog());
			last = dialog();
			assertEquals("Đăng nhập", last.getButton(DialogInterface.BUTTON_POSITIVE).getText());
			press(DialogInterface.BUTTON_POSITIVE);
		}
	}

	@Test
	public void shareOfflineShowsToast() {
		launch();
		// A null active network is how ConnectivityManager reports no connection, so the device
		// counts as offline before the tap.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tap(item("gotoFacebook"));
		assertEquals("Không thể chia sẻ lên Facebook. Bạn đang offline.", ShadowToast.getTextOfLatestToast());
		// The tap must stop at the toast, with no dialog of any kind shown.
		assertNull(ShadowAlertDialog.getLatestDialog());
	}

	/** A c2dm intent as the push service sends it: through the receiver, to the service it names. */
	@SuppressWarnings("unchecked")
	private void push(Intent c2dm) throws ReflectiveOperationException {
		// The receiver points the intent at the package's GCMIntentService and calls startService,
		// which Robolectric only records; so the service is built and run here.
		new GCMBroadcastReceiver().onReceive(activity, c2dm);
		Intent started = shadowOf(activity.getApplication()).getNextStartedService();
		// The class is loaded by the name the receiver put in the intent; the cast is unchecked,
		// hence the suppression.
		Class<? extends Service> cls = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
		// startCommand hands the intent to IntentService, which queues it on its own worker looper
		// instead of handling it at once.
		Service service = Robolectric.buildService(cls, started).create().startCommand(0, 1).get();
		// mServiceLooper is IntentService's private worker looper; idling it runs onHandleIntent,
		// and only then is the main looper idled for the UI changes the handler posted back.
		shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
		ShadowLooper.idleMainLooper();
	}

	private static Intent pushMessage(String type, String isShow) {
		// type and isShow travel as string extras, so the values are "0" and "1", not ints.
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", type).putExtra("isShow", isShow);
	}

	@Test
	@Config(qualifiers = "w1000dp-h480dp-land")
	public void pushShowsAndHidesBanners() throws Exception {
		launch();
		ViewGroup ads = (ViewGroup) activity.findViewById(R.id.adMobLayout);
		// Three children, the middle one holding the AdView first; the layout is checked before
		// pushes toggle it.
		assertEquals(3, ads.getChildCount());
		assertTrue(((ViewGroup) ads.getChildAt(1)).getChildAt(0) instanceof AdView);
		// isShow 0 hides the whole banner layout and 1 shows it again, so the second push must
		// undo the first.
		push(pushMessage("ads", "0"));
		assertEquals(View.GONE, ads.getVisibility());
		push(pushMessage("ads", "1"));
		assertEquals(View.VISIBLE, ads.getVisibility());
		// A webs message with isShow 1 opens the Ranking activity instead of touching banners;
		// Robolectric records the start without running it.
		push(pushMessage("webs", "1"));
		assertEquals(Ranking.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void launchRegistersAndServiceKeepsTheToken() throws Exception {
		// A package named as the push service's, installed so GCMRegistrar.checkDevice finds it
		// instead of throwing; launchWithoutPushServiceGoesOn covers the case without it.
		PackageInfo gsf = new PackageInfo();
		gsf.packageName = "com.google.android.gsf";
		gsf.applicationInfo = new ApplicationInfo();
		gsf.applicationInfo.packageName = gsf.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gsf);
		launch();
		// The registration request goes out at launch as a service intent addressed to that
		// package.
		Intent register = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("com.google.android.gsf", register.getPackage());

		// GCMBaseIntentService stores the id first and then runs the game's onRegistered; the
		// on-server flag asserted next is set by that callback, not by storing the id.
		push(new Intent(REGISTRATION).putExtra("registration_id", "reg-42"));
		assertEquals("reg-42", GCMRegistrar.getRegistrationId(activity));
		assertTrue(GCMRegistrar.isRegisteredOnServer(activity));
		// launch posted an empty token; the service's post runs on its own thread
		String token = null;
		// Polls at most 100 times 50 ms, about 5 s, and stops as soon as the token matches, since
		// the post comes from another thread and the server records it only after answering.
		for (int i = 0; i < 100 && !"reg-42".equals(token); i++) {
			Thread.sleep(50);
			token = server.player(KingfisherActivity.deviceidhash).get(KingfisherActivity.KEY_TOKEN);
		}
		assertEquals("reg-42", token);

		// An unregistered extra empties the stored id and calls onUnregistered with the old one,
		// which is expected to clear the on-server flag.
		push(new Intent(REGISTRATION).putExtra("unregistered", activity.getPackageName()));
		assertFalse(GCMRegistrar.isRegisteredOnServer(activity));
		assertEquals("", GCMRegistrar.getRegistrationId(activity));
	}

	@Test
	public void launchWithoutPushServiceGoesOn() {
		launch();
		// With no push service package the device check throws, yet launch must go on: no
		// registration service is started and a scene still runs.
		assertNull(shadowOf(activity.getApplication()).getNextStartedService());
		assertNotNull(CCDirector.sharedDirector().getRunningScene());
	}
}
