// Stand-in for the cocos2d-android engine (not served by any registry): node tree only, no rendering.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCScaleTo extends CCIntervalAction {
	private final float end;
	private float sx, sy;

	protected CCScaleTo(float d, float s) {
		super(d);
		end = s;
	}

	public static CCScaleTo action(float d, float s) {
		return new CCScaleTo(d, s);
	}

	public void start(CCNode t) {
		super.start(t);
		sx = t.getScaleX();
		sy = t.getScaleY();
	}

	public void update(float t) {
		target.setScaleX(sx + (end - sx) * t);
		target.setScaleY(sy + (end - sy) * t);
	}
}
