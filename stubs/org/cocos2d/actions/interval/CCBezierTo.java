// Stand-in for the cocos2d-android engine (not served by any registry): node tree only, no rendering.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CCBezierConfig;
import org.cocos2d.types.CGPoint;

/** Cubic curve from the start position through the two control points to endPosition. */
public class CCBezierTo extends CCIntervalAction {
	private final CCBezierConfig c;
	private CGPoint p0;

	protected CCBezierTo(float d, CCBezierConfig c) {
		super(d);
		this.c = c;
	}

	public static CCBezierTo action(float d, CCBezierConfig c) {
		return new CCBezierTo(d, c);
	}

	public void start(CCNode t) {
		super.start(t);
		p0 = t.getPosition();
	}

	public void update(float t) {
		float u = 1 - t, a = u * u * u, b = 3 * u * u * t, d = 3 * u * t * t, e = t * t * t;
		target.setPosition(a * p0.x + b * c.controlPoint_1.x + d * c.controlPoint_2.x + e * c.endPosition.x,
				a * p0.y + b * c.controlPoint_1.y + d * c.controlPoint_2.y + e * c.endPosition.y);
	}
}
