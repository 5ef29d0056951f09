// Stand-in for the cocos2d-android engine (not served by any registry): node tree only, no rendering.
package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

/** Screen-sized node placed by its origin; when touch-enabled, the director hands it touches. */
public class CCLayer extends CCNode {
	private boolean touchEnabled;

	public CCLayer() {
		ignoreAnchor = true;
		setAnchorPoint(0.5f, 0.5f);
		setContentSize(CCDirector.sharedDirector().winSize());
	}

	public void setIsTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public boolean isTouchEnabled() {
		return touchEnabled;
	}

	/**
	 * Only touch downs reach this here; the engine also sends moves and ends.
	 */
	public boolean ccTouchesBegan(MotionEvent event) {
		return false;
	}
}
