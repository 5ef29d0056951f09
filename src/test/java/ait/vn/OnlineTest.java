/*
 * Tests the game's server calls against a local GameServer, reached through the JVM proxy
 * properties that the Internet class follows. serve starts a server on a free port with a given
 * version code and points the proxy at it, and stop undoes both after each test. Registration,
 * score posts and name updates run on their own threads, so await polls the server's record for
 * this device until a value arrives. The tests cover the update offer, offline launch, a server
 * that never answers, the ranking page and its JavaScript bridge, play-time and total posts, and
 * feedback mail.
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
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import gameserver.GameServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Registration and update check, ranking, feedback mail, play time and total. */
public class OnlineTest extends GameTest {
	private GameServer server;

	@Before
	public void serve() throws IOException {
		// With version code 1 no update is offered, while serve(2) makes the server offer one.
		serve(1);
	}

	private void serve(int vercode) throws IOException {
		if (server != null)
			server.stop();
		// Port 0 takes any free port. An earlier server is stopped first, so a test can restart
		// with another version.
		server = GameServer.start(0, vercode);
		// Every request goes to this proxy, so whatever host the app names reaches the local
		// server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
	}

	@After
	public void stop() {
		server.stop();
		// Clearing the properties keeps the proxy from affecting later tests.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private Map<String, String> player() {
		return server.player(KingfisherActivity.deviceidhash);
	}

	/** Waits for a post made on its own thread to reach the server (null: any value). */
	private String await(String key, String expected) throws InterruptedException {
		// Polls up to 100 times at 50 ms intervals, about 5 s in all. With expected set it waits
		// for that exact value, since an earlier post may have left a different one. Whatever is
		// present at the end is returned, so a time-out shows up in the caller's assertion.
		for (int i = 0; i < 100 && (player() == null || player().get(key) == null || expected != null
				&& !expected.equals(player().get(key))); i++)
			Thread.sleep(50);
		return player() == null ? null : player().get(key);
	}

	/** Waits for the launch's registration, which runs on its own thread, and the dialog it shows, if any. */
	private AlertDialog registered() throws InterruptedException {
		// A value for appver means the registration post has arrived. The main looper is then
		// idled up to 20 times so that a dialog posted back to it can appear.
		await("appver", null);
		for (int i = 0; i < 20 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void launchRegistersAndOffersTheNewerVersion() throws Exception {
		serve(2);
		launch();
		AlertDialog d = registered();
		Map<String, String> p = player();
		assertEquals(KingfisherActivity.deviceid, p.get("deviceIdOriginal"));
		assertEquals(Build.MODEL, p.get("devname"));
		assertEquals("1.0", p.get("appver"));
		assertEquals("android", p.get("osname"));
		assertEquals("vn", p.get("language"));
		assertEquals("Game đã có phiên bản mới. Bạn có muốn cập nhật không ? ", shadowOf(d).getMessage().toString());
		// Accepting the offer starts a view intent for the app's store page.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=ait.vn.ordyBirdVietNamese", store.getDataString());
	}

	@Test
	public void sameVersionAsksNothing() throws Exception {
		launch();
		assertNull(registered());
		assertNotNull(player());
	}

	@Test
	public void unansweredServerHoldsNeitherLaunchNorRanking() throws Exception {
		// takes connections and never answers, so each request waits for its 5 s time-out
		ServerSocket silent = new ServerSocket(0);
		// accept waits up to 5 s for the app to connect and throws otherwise.
		silent.setSoTimeout(5000);
		System.setProperty("http.proxyPort", Integer.toString(silent.getLocalPort()));
		launch();
		// The launch returned while its registration request is still open, so registration did
		// not hold up the screen.
		assertWaiting(silent.accept());
		rank();
		// Opening the ranking screen makes two requests, and both are still waiting while the
		// screen is already up.
		assertWaiting(silent.accept());
		assertWaiting(silent.accept());
		silent.close();
	}

	/** The screen went on while the request on this connection still waits for its answer. */
	private static void assertWaiting(Socket s) throws IOException {
		// Reads until the end of the stream: if the client closes the connection within 500 ms the
		// loop ends and the test fails. A read time-out means the request is still open.
		s.setSoTimeout(500);
		try {
			while (s.getInputStream().read() != -1)
				;
			fail("the request was given up before the screen went on");
		} catch (SocketTimeoutException e) {
			// still waiting
		}
	}

	/** Rank on the menu; returns the Ranking screen built from the intent it started. */
	private Ranking rank() {
		// Clears earlier dialogs, so the dialog a test reads comes from the ranking screen.
		ShadowAlertDialog.reset();
		tap(item("gotoRank"));
		ShadowLooper.idleMainLooper();
		Intent i = shadowOf(activity).getNextStartedActivity();
		assertEquals(Ranking.class.getName(), i.getComponent().getClassName());
		// Robolectric only records started intents, so the Ranking screen is built from the
		// recorded one.
		return Robolectric.buildActivity(Ranking.class, i).setup().get();
	}

	private WebView web(Ranking r) {
		return (WebView) r.findViewById(R.id.webView1);
	}

	@Test
	public void offlineLaunchRegistersNothing() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// With no active network the connectivity check fails, so nothing is posted and no dialog
		// appears.
		shadowOf(cm).setActiveNetworkInfo(null);
		launch();
		assertNull(player());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void rankingPostsScoresPushesThemAndAsksTheName() throws Exception {
		launch();
		DatabasePreferences db = DatabasePreferences.getInstance();
		db.onLevelComplete(1, 1, 2, 150);
		String total = Integer.toString(db.getScoreForStage(1));
		Ranking r = rank();
		// The posted level data starts with level 1's best score and level 2 at 0.
		assertTrue(await("data", null).startsWith("[{\"level\":1,\"score\":150},{\"level\":2,\"score\":0}"));
		assertEquals(total, await("total_score", total));
		String url = "http://game-server.example/ranking?deviceId=" + KingfisherActivity.deviceidhash + "&language=vn";
		assertEquals(url, shadowOf(web(r)).getLastLoadedUrl());

		// the page's scripts as the web view gets them
		final List<String> js = new ArrayList<String>();
		// Records loadUrl calls instead of loading them. Swapped into the screen's webView field,
		// it receives the scripts the client sends.
		WebView w = new WebView(r) {
			public void loadUrl(String u) {
				js.add(u);
			}
		};
		WebViewClient client = shadowOf(web(r)).getWebViewClient();
		ReflectionHelpers.setField(r, "webView", w);
		client.onPageStarted(w, url, null);
		// When the page finishes, the screen pushes the best coins, the user name and the total,
		// in that order.
		client.onPageFinished(w, url);
		assertEquals(Arrays.asList("javascript:setBestFishCoin(" + KingfisherActivity.createJsonArray() + ")",
				"javascript:setUserName({\"name\":\"" + ConstantsKf.DEFAULT_NAME + "\"})",
				"javascript:setTotalFishCoin(" + total + ")"), js);

		AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
		EditText field = (EditText) name.findViewById(R.id.userName);
		// An empty name is refused with a toast, and the dialog stays open.
		name.findViewById(R.id.btnOk).performClick();
		assertEquals("Mời bạn nhập tên.", ShadowToast.getTextOfLatestToast());
		// Only the second text is kept: the first append, which holds a space, is dropped whole.
		field.append("Bé 1");
		field.append("Bé1");
		assertEquals("Bé1", field.getText().toString());
		// OK stores the name, closes the dialog, pushes the name to the page as the fourth script
		// and posts it to the server.
		name.findViewById(R.id.btnOk).performClick();
		assertEquals("Bé1", db.getUsrName());
		assertFalse(name.isShowing());
		assertEquals("javascript:setUserName({\"name\":\"Bé1\"})", js.get(3));
		assertEquals("Bé1", await("username", "Bé1"));
	}

	@Test
	public void pageButtonsEditTheNameAndExit() throws Exception {
		launch();
		DatabasePreferences.getInstance().updateUsrName("An");
		Ranking r = rank();
		// "odybird" is the name under which the screen registered its bridge object.
		Object odybird = shadowOf(web(r)).getJavascriptInterface("odybird");
		// the page's script calls the bridge on a thread of its own
		Thread page = new Thread(() -> ReflectionHelpers.callInstanceMethod(odybird, "edit_user"));
		page.start();
		page.join();
		// After the bridge thread ends, idling the main looper shows the dialog that the bridge
		// posted there.
		ShadowLooper.idleMainLooper();
		AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
		EditText field = (EditText) name.findViewById(R.id.userName);
		// The dialog opens with the stored name.
		assertEquals("An", field.getText().toString());
		field.append("2");
		name.findViewById(R.id.btnOk).performClick();
		assertEquals("An2", await("username", "An2"));
		ReflectionHelpers.callInstanceMethod(odybird, "exit");
		assertTrue(r.isFinishing());
	}

	@Test
	public void rankingLoadErrorToastsAndCloses() {
		launch();
		Ranking r = rank();
		WebView w = web(r);
		// A load error shows a toast and finishes the screen.
		shadowOf(w).getWebViewClient().onReceivedError(w, WebViewClient.ERROR_HOST_LOOKUP, "offline", "x");
		assertEquals("Bạn đang offline. Chức năng này yêu cầu có kết nối mạng.", ShadowToast.getTextOfLatestToast());
		assertTrue(r.isFinishing());
	}

	@Test
	public void pausePostsPlayTimeAndResumePostsTheTotal() throws Exception {
		launch();
		DatabasePreferences.getInstance().onLevelComplete(1, 1, 2, 150);
		String total = Integer.toString(DatabasePreferences.getInstance().getScoreForStage(1));
		controller.pause();
		// Pausing posts the play time, which must be non-negative.
		assertTrue(Long.parseLong(await("playTime", null)) >= 0);
		// the system keeps the connectivity broadcast sticky
		activity.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// With the connectivity broadcast present, resuming posts the stage total.
		controller.resume();
		assertEquals(total, await("total_score", total));
	}

	@Test
	public void feedbackFromMenuOpensMail() {
		launch();
		tap(item("gotoFeedback"));
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertArrayEquals(new String[] { "feedback@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void feedbackFromResultWithoutMailAppToasts() {
		launch();
		// checkActivities(true) makes startActivity fail when no activity resolves the intent, as
		// on a device without a mail app.
		shadowOf(activity.getApplication()).checkActivities(true);
		showResult();
		tap(item("sendFeedBack"));
		// No intent was recorded, and a toast is shown instead.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("Bạn hãy cấu hình tài khoản hòm thư điện tử để gửi phản hồi cho chúng tôi.",
				ShadowToast.getTextOfLatestToast());
	}
}
