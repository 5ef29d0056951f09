// Stand-in for the cocos2d-android engine (not served by any registry): node tree only, no rendering.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

/** Changes its target over frames: started by runAction, stepped by the director's loop. */
public class CCAction {
	protected CCNode target;

	public void start(CCNode t) {
		target = t;
	}

	public void step(float dt) {
	}

	public boolean isDone() {
		return true;
	}

	public void stop() {
	}
}
