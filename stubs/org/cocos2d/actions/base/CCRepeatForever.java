// Stand-in for the cocos2d-android engine (not served by any registry): node tree only, no rendering.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

/** Restarts its action each time it ends, handing on the time left over. */
public class CCRepeatForever extends CCAction {
	private final CCFiniteTimeAction inner;

	protected CCRepeatForever(CCFiniteTimeAction a) {
		inner = a;
	}

	public static CCRepeatForever action(CCFiniteTimeAction a) {
		return new CCRepeatForever(a);
	}

	public void start(CCNode t) {
		super.start(t);
		inner.start(t);
	}

	public void step(float dt) {
		inner.step(dt);
		while (inner.isDone()) {
			float left = inner.elapsed - inner.duration;
			inner.stop();
			inner.start(target);
			if (inner.duration <= 0)
				break;
			inner.step(left);
		}
	}

	public boolean isDone() {
		return false;
	}

	public void stop() {
		inner.stop();
	}
}
