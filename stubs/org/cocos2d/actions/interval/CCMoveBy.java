// Stand-in for the cocos2d-android engine (not served by any registry): node tree only, no rendering.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveBy extends CCIntervalAction {
	protected float dx, dy, sx, sy;

	protected CCMoveBy(float d, CGPoint delta) {
		super(d);
		dx = delta.x;
		dy = delta.y;
	}

	public static CCMoveBy action(float d, CGPoint delta) {
		return new CCMoveBy(d, delta);
	}

	public void start(CCNode t) {
		super.start(t);
		sx = t.getPosition().x;
		sy = t.getPosition().y;
	}

	public void update(float t) {
		target.setPosition(sx + dx * t, sy + dy * t);
	}

	public CCMoveBy reverse() {
		return new CCMoveBy(duration, CGPoint.ccp(-dx, -dy));
	}
}
