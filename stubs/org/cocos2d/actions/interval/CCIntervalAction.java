// Stand-in for the cocos2d-android engine (not served by any registry): node tree only, no rendering.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;

public class CCIntervalAction extends CCFiniteTimeAction {
	protected CCIntervalAction(float duration) {
		super(duration);
	}

	/** first and more as one array, for CCSequence and CCSpawn. */
	static CCFiniteTimeAction[] join(CCFiniteTimeAction first, CCFiniteTimeAction... more) {
		CCFiniteTimeAction[] a = new CCFiniteTimeAction[more.length + 1];
		a[0] = first;
		System.arraycopy(more, 0, a, 1, more.length);
		return a;
	}
}
