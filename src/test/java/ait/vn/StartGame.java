/*
 * Runs the game once under Robolectric without asserting anything and prints what a player would
 * see about three seconds after start: the running scene's layers, the selectors of its menu
 * items, the banner count and visibility, any showing dialog and the last toast. The activity is
 * built and resumed first, then time advances in steps so both the game clock and work posted from
 * other threads get to run, and only then is the state read. menuItems and count walk the cocos2d
 * node tree and the Android view tree for the printed lists.
 */
package ait.vn;

import static org.robolectric.Shadows.shadowOf;

import ait.vn.ordyBirdVietNamese.KingfisherActivity;
import ait.vn.ordyBirdVietNamese.R;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdView;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Launcher (not a test): starts the game under Robolectric and prints what a player sees. */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void run() throws Exception {
		// the host's media player plays any file it is told about, as a device would
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// setup runs the activity through create, start, resume and visible, so the game is on
		// screen before time advances; the media info set just before gives every file 60000 ms
		// and no preparation delay, without which Robolectric's media player rejects a data source
		// it has no info for.
		KingfisherActivity a = Robolectric.buildActivity(KingfisherActivity.class).setup().get();
		// game time, with as much real time for the registration that posts on its own thread
		for (int i = 0; i < 30; i++) {
			// 30 steps of 100 ms give 3 s of looper time and at least 3 s of real time,
			// interleaved so work another thread posts back is run in a later step.
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		CCScene scene = CCDirector.sharedDirector().getRunningScene();
		StringBuilder layers = new StringBuilder(), buttons = new StringBuilder();
		// Only the scene's direct children are listed, by class name.
		for (CCNode n : scene.getChildren())
			layers.append(' ').append(n.getClass().getSimpleName());
		// Buttons are gathered from the whole tree, not only the direct children.
		menuItems(scene, buttons);
		ViewGroup ads = (ViewGroup) a.findViewById(R.id.adMobLayout);
		System.out.println("scene:" + layers);
		System.out.println("buttons:" + buttons);
		System.out.println("banners: " + count(ads) + ", " + (ads.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("dialog: " + (d == null || !d.isShowing() ? "none"
				: shadowOf(d).getTitle() + " / " + shadowOf(d).getMessage()));
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
	}

	private static void menuItems(CCNode n, StringBuilder out) throws Exception {
		if (n instanceof CCMenuItem) {
			// setAccessible lets the field be read even when it is not public;
			// NoSuchFieldException propagates if CCMenuItem declares no such field.
			Field f = CCMenuItem.class.getDeclaredField("selector");
			f.setAccessible(true);
			out.append(' ').append(f.get(n));
		}
		// Depth first, so selectors print in tree order, including items nested under other items.
		for (CCNode c : n.getChildren())
			menuItems(c, out);
	}

	private static int count(View v) {
		// The view itself counts when it is an AdView, then every descendant is added; a leaf that
		// is no AdView gives 0.
		int n = v instanceof AdView ? 1 : 0;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				n += count(((ViewGroup) v).getChildAt(i));
		return n;
	}
}
