/*
 * Base class for the Robolectric game tests. launch builds the activity and keeps its controller
 * and instance for subclasses, and advance runs the main looper so that the cocos2d director draws
 * frames. tap sends a touch down and up to the GL surface at a node's centre, and item finds a
 * menu item in the running scene by its selector name. launch must run before tap, which reads the
 * activity's surface view, and private fields are read through reflection.
 */
package ait.vn;

import ait.vn.kingfisher.ConstantsKf;
import ait.vn.layer.CompleteorDieLayer;
import ait.vn.ordyBirdVietNamese.KingfisherActivity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Base of the game's tests: launches the activity, lets game time pass and taps as a player. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	protected ActivityController<KingfisherActivity> controller;
	protected KingfisherActivity activity;

	protected KingfisherActivity launch() {
		// setup takes the activity through create, start, resume and visible, so the game is
		// running when launch returns.
		controller = Robolectric.buildActivity(KingfisherActivity.class).setup();
		activity = controller.get();
		return activity;
	}

	/** Runs the main looper, and with it the director's frames, for this much time. */
	protected void advance(float seconds) {
		// The time is run in slices of at most 100 ms, so 0.25 s becomes 100, 100 and 50 ms. Zero
		// or negative time runs nothing.
		for (long ms = Math.round(seconds * 1000); ms > 0; ms -= 100)
			ShadowLooper.idleMainLooper(Math.min(ms, 100), TimeUnit.MILLISECONDS);
	}

	/** Level 1's result popup, completed with 120 coins and 2 hearts, as the running scene. */
	protected void showResult() {
		CCScene scene = CCScene.node();
		scene.addChild(CompleteorDieLayer.layer(ConstantsKf.KIND_STAGE.COMPLETE_STAGE, ConstantsKf.KIND_OF_DIE.NONE,
				120, 2, 1, 1, 60));
		CCDirector.sharedDirector().replaceScene(scene);
		advance(1);
	}

	/** Touches the game surface down and up at the node's centre. */
	protected void tap(CCNode node) {
		CGSize s = node.getContentSize();
		CGPoint p = node.convertToWorldSpace(s.width / 2, s.height / 2);
		// cocos2d's y grows upward from the bottom while Android's touch y grows downward, so y is
		// flipped using the window height.
		float y = CCDirector.sharedDirector().winSize().height - p.y;
		View view = (View) field(activity, KingfisherActivity.class, "_glSurfaceView");
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Down and up share one time stamp and one position, a tap with no movement.
			MotionEvent e = MotionEvent.obtain(t, t, action, p.x, y, 0);
			view.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** The running scene's menu item whose selector has this name, or null. */
	protected CCMenuItem item(String selector) {
		return find(CCDirector.sharedDirector().getRunningScene(), selector);
	}

	private static CCMenuItem find(CCNode n, String selector) {
		// Compares the item's private selector name. The search is depth first, and the first
		// match wins.
		if (n instanceof CCMenuItem && selector.equals(field(n, CCMenuItem.class, "selector")))
			return (CCMenuItem) n;
		for (CCNode c : n.getChildren()) {
			CCMenuItem m = find(c, selector);
			if (m != null)
				return m;
		}
		return null;
	}

	private static Object field(Object o, Class<?> c, String name) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			// Wraps reflection failures so callers need no checked exceptions, and a renamed field
			// fails the test at once.
			throw new RuntimeException(e);
		}
	}
}
