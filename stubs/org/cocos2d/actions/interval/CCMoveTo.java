// Stand-in for the cocos2d-android engine (not served by any registry): node tree only, no rendering.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCMoveBy {
	private final float ex, ey;

	protected CCMoveTo(float d, CGPoint end) {
		super(d, end);
		ex = end.x;
		ey = end.y;
	}

	public static CCMoveTo action(float d, CGPoint end) {
		return new CCMoveTo(d, end);
	}

	public void start(CCNode t) {
		super.start(t);
		dx = ex - sx;
		dy = ey - sy;
	}
}
