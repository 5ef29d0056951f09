// Stand-in for the cocos2d-android engine (not served by any registry): node tree only, no rendering.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Runs its actions one after the other; a step that ends one goes on into the next. */
public class CCSequence extends CCIntervalAction {
	private final CCFiniteTimeAction[] acts;
	private int cur;

	protected CCSequence(CCFiniteTimeAction[] a) {
		super(0);
		acts = a;
		for (CCFiniteTimeAction x : a)
			duration += x.getDuration();
	}

	public static CCSequence actions(CCFiniteTimeAction first, CCFiniteTimeAction... more) {
		return new CCSequence(join(first, more));
	}

	public void start(CCNode t) {
		super.start(t);
		cur = -1;
	}

	public void update(float t) {
		float time = t * duration, begin = 0;
		int j = 0;
		while (j < acts.length - 1 && time >= begin + acts[j].getDuration())
			begin += acts[j++].getDuration();
		if (cur < 0)
			acts[cur = 0].start(target);
		for (; cur < j; acts[++cur].start(target)) {
			acts[cur].update(1);
			acts[cur].stop();
		}
		for (; cur > j; cur--)
			acts[cur].update(0);
		float d = acts[j].getDuration();
		acts[j].update(d > 0 ? (time - begin) / d : 1);
	}

	public void stop() {
		if (cur >= 0)
			acts[cur].stop();
	}
}
