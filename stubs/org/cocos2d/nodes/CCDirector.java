// Stand-in for the cocos2d-android engine (not served by any registry): node tree only, no rendering.
package org.cocos2d.nodes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * Runs the scene: a frame loop on the main looper ticks the running scene's actions and schedules
 * every animation interval (a fixed step of game time) while not paused, and the surface view's
 * touches go to menu items, then to touch-enabled layers.
 */
public class CCDirector {
	private static CCDirector instance;
	private View view;
	private Activity activity;
	private CCScene running;
	private boolean paused;
	private double tickMs = 1000 / 60.0;
	private long start, frames;
	private Handler handler;
	private CCMenuItem selected;
	private final Runnable loop = new Runnable() {
		public void run() {
			// frame n runs at start + n * interval (rounded), so game time keeps to the clock
			handler.postAtTime(this, start + Math.round(++frames * tickMs));
			if (!paused && running != null)
				walk(running, (float) (tickMs / 1000));
		}
	};

	public static CCDirector sharedDirector() {
		if (instance == null)
			instance = new CCDirector();
		return instance;
	}

	/** Starts afresh on this view; a scene left over from an earlier activity is dropped. */
	public void attachInView(View v) {
		if (handler != null)
			handler.removeCallbacks(loop);
		running = null;
		selected = null;
		paused = false;
		view = v;
		activity = (Activity) v.getContext();
		// Frames run on the main thread in this stub, while the engine ticks actions and schedules
		// on its GL rendering thread.
		handler = new Handler(Looper.getMainLooper());
		setAnimationInterval(tickMs / 1000);
	}

	public Activity getActivity() {
		return activity;
	}

	public CGSize winSize() {
		if (view == null)
			return CGSize.make(0, 0);
		DisplayMetrics m = view.getResources().getDisplayMetrics();
		return CGSize.make(m.widthPixels, m.heightPixels);
	}

	public void runWithScene(CCScene scene) {
		replaceScene(scene);
	}

	public void replaceScene(CCScene scene) {
		CCScene old = running;
		running = scene;
		if (old != null) {
			old.onExit();
			old.cleanup();
		}
		scene.onEnter();
	}

	public CCScene getRunningScene() {
		return running;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public boolean getIsPaused() {
		return paused;
	}

	/** Exits the running scene and stops the loop; a later attachInView starts again. */
	public void end() {
		if (handler != null)
			handler.removeCallbacks(loop);
		handler = null;
		CCScene old = running;
		running = null;
		selected = null;
		paused = false;
		if (old != null) {
			old.onExit();
			old.cleanup();
		}
	}

	public boolean onKeyDown(KeyEvent event) {
		return false;
	}

	/**
	 * The orientation is ignored in this stub, while the engine applies it to its view.
	 */
	public void setDeviceOrientation(int orientation) {
	}

	/**
	 * This is ignored in this stub, while the engine draws a frames-per-second counter when show
	 * is true.
	 */
	public void setDisplayFPS(boolean show) {
	}

	public void setAnimationInterval(double interval) {
		tickMs = Math.max(1, interval * 1000);
		if (handler != null) {
			handler.removeCallbacks(loop);
			start = SystemClock.uptimeMillis();
			frames = 1;
			handler.postAtTime(loop, start + Math.round(tickMs));
		}
	}

	public CGPoint convertToGL(CGPoint p) {
		return CGPoint.ccp(p.x, winSize().height - p.y);
	}

	private static void walk(CCNode n, float dt) {
		if (!n.isRunning())
			return;
		n.tick(dt);
		for (CCNode c : new ArrayList<CCNode>(n.children))
			walk(c, dt);
	}

	/** Called by the surface view with each touch, also while paused. */
	public boolean onTouchEvent(MotionEvent e) {
		if (running == null)
			return false;
		CGPoint p = convertToGL(CGPoint.ccp(e.getX(), e.getY()));
		int act = e.getActionMasked();
		if (act == MotionEvent.ACTION_DOWN) {
			selected = find(running, p);
			if (selected != null)
				return true;
		} else if (selected != null) {
			CCMenuItem item = selected;
			if (act == MotionEvent.ACTION_MOVE)
				return true;
			selected = null;
			if (act == MotionEvent.ACTION_UP && item.isRunning() && hit(item, p))
				item.activate();
			return true;
		}
		return act == MotionEvent.ACTION_DOWN && toLayers(running, e);
	}

	private static boolean hit(CCNode n, CGPoint p) {
		CGSize s = n.getContentSize();
		return CGRect.containsPoint(CGRect.make(0, 0, s.width, s.height), n.convertToNodeSpace(p));
	}

	private static CCMenuItem find(CCNode n, CGPoint p) {
		if (!n.getVisible())
			return null;
		for (int i = n.children.size() - 1; i >= 0; i--) {
			CCMenuItem m = find(n.children.get(i), p);
			if (m != null)
				return m;
		}
		if (n instanceof CCMenuItem && hit(n, p))
			return (CCMenuItem) n;
		return null;
	}

	private static boolean toLayers(CCNode n, MotionEvent e) {
		ArrayList<CCNode> list = new ArrayList<CCNode>(n.children);
		for (int i = list.size() - 1; i >= 0; i--)
			if (toLayers(list.get(i), e))
				return true;
		if (!(n instanceof CCLayer) || !((CCLayer) n).isTouchEnabled() || !n.isRunning())
			return false;
		return ((CCLayer) n).ccTouchesBegan(e);
	}

	/** Calls target's public method name(arg) by reflection, as the engine's selectors do. */
	public static Object invoke(Object target, String name, Class<?> type, Object arg) {
		try {
			Method m = target.getClass().getMethod(name, type);
			m.setAccessible(true);
			return m.invoke(target, arg);
		} catch (InvocationTargetException e) {
			Throwable c = e.getCause();
			if (c instanceof RuntimeException)
				throw (RuntimeException) c;
			if (c instanceof Error)
				throw (Error) c;
			throw new RuntimeException(c);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("no public " + name + "(" + type + ") in " + target.getClass(), e);
		}
	}
}
