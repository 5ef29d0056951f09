// Stand-in for the cocos2d-android engine (not served by any registry): node tree only, no rendering.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

/** Instant: calls target's public selector(Object node) with the node it runs on. */
public class CCCallFuncN extends CCFiniteTimeAction {
	private final Object callee;
	private final String selector;
	private boolean called;

	protected CCCallFuncN(Object target, String selector) {
		super(0);
		callee = target;
		this.selector = selector;
	}

	public static CCCallFuncN action(Object target, String selector) {
		return new CCCallFuncN(target, selector);
	}

	public void start(CCNode t) {
		super.start(t);
		called = false;
	}

	public void update(float t) {
		if (!called && t >= 1) {
			called = true;
			CCDirector.invoke(callee, selector, Object.class, target);
		}
	}
}
