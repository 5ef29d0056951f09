// Stand-in for the cocos2d-android engine (not served by any registry): node tree only, no rendering.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;

/** Shows the animation's frames in turn over its duration; restore puts the first frame back at the end. */
public class CCAnimate extends CCIntervalAction {
	private final CCAnimation anim;
	private final boolean restore;
	private CCSpriteFrame original;

	protected CCAnimate(float d, CCAnimation anim, boolean restore) {
		super(d);
		this.anim = anim;
		this.restore = restore;
	}

	public static CCAnimate action(float d, CCAnimation anim, boolean restore) {
		return new CCAnimate(d, anim, restore);
	}

	public static CCAnimate action(CCAnimation anim, boolean restore) {
		return new CCAnimate(anim.delay() * anim.frames().size(), anim, restore);
	}

	public void start(CCNode t) {
		super.start(t);
		original = ((CCSprite) t).displayedFrame();
	}

	public void update(float t) {
		int n = anim.frames().size();
		((CCSprite) target).setDisplayFrame(anim.frames().get(Math.max(0, Math.min(n - 1, (int) (t * n)))));
	}

	public void stop() {
		if (restore)
			((CCSprite) target).setDisplayFrame(original);
	}
}
