// Stand-in for the cocos2d-android engine (not served by any registry): node tree only, no rendering.
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;

/** Elastic in and out with period 0.3: swings past both ends before it settles. */
public class CCEaseElasticInOut extends CCEaseIn {
	protected CCEaseElasticInOut(CCIntervalAction a) {
		super(a, 1);
	}

	public static CCEaseElasticInOut action(CCIntervalAction a) {
		return new CCEaseElasticInOut(a);
	}

	protected float ease(float t) {
		if (t <= 0 || t >= 1)
			return t;
		double p = 0.3, s = p / 4, u = t * 2 - 1;
		double w = Math.sin((u - s) * 2 * Math.PI / p);
		return (float) (u < 0 ? -0.5 * Math.pow(2, 10 * u) * w : Math.pow(2, -10 * u) * w * 0.5 + 1);
	}
}
