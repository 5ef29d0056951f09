// Stand-in for the cocos2d-android engine (not served by any registry): node tree only, no rendering.
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

/** Runs its action on eased time: t^rate. */
public class CCEaseIn extends CCIntervalAction {
	protected final CCIntervalAction inner;
	private final float rate;

	protected CCEaseIn(CCIntervalAction a, float rate) {
		super(a.getDuration());
		inner = a;
		this.rate = rate;
	}

	public static CCEaseIn action(CCIntervalAction a, float rate) {
		return new CCEaseIn(a, rate);
	}

	public void start(CCNode t) {
		super.start(t);
		inner.start(t);
	}

	public void update(float t) {
		inner.update(ease(t));
	}

	protected float ease(float t) {
		return (float) Math.pow(t, rate);
	}

	public void stop() {
		inner.stop();
	}
}
