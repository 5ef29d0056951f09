// Stand-in for the cocos2d-android engine (not served by any registry): node tree only, no rendering.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Runs its actions together; it lasts as long as the longest. */
public class CCSpawn extends CCIntervalAction {
	private final CCFiniteTimeAction[] acts;

	protected CCSpawn(CCFiniteTimeAction[] a) {
		super(0);
		acts = a;
		for (CCFiniteTimeAction x : a)
			duration = Math.max(duration, x.getDuration());
	}

	public static CCSpawn actions(CCFiniteTimeAction first, CCFiniteTimeAction... more) {
		return new CCSpawn(join(first, more));
	}

	public void start(CCNode t) {
		super.start(t);
		for (CCFiniteTimeAction a : acts)
			a.start(t);
	}

	public void update(float t) {
		for (CCFiniteTimeAction a : acts)
			a.update(a.getDuration() > 0 ? Math.min(1, t * duration / a.getDuration()) : 1);
	}

	public void stop() {
		for (CCFiniteTimeAction a : acts)
			a.stop();
	}
}
