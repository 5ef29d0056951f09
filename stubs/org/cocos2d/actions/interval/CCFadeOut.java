// Stand-in for the cocos2d-android engine (not served by any registry): node tree only, no rendering.
package org.cocos2d.actions.interval;

/** Opacity 255 to 0. */
public class CCFadeOut extends CCIntervalAction {
	protected CCFadeOut(float d) {
		super(d);
	}

	public static CCFadeOut action(float d) {
		return new CCFadeOut(d);
	}

	public void update(float t) {
		target.setOpacity((int) (255 * (1 - t)));
	}
}
