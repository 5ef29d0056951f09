// Stand-in for the cocos2d-android engine (not served by any registry): node tree only, no rendering.
package org.cocos2d.menus;

import org.cocos2d.layers.CCLayer;

/** Holds menu items; it starts at the screen's centre, its items at its origin. */
public class CCMenu extends CCLayer {
	public static CCMenu menu(CCMenuItem... items) {
		CCMenu m = new CCMenu();
		m.setPosition(m.getContentSize().width / 2, m.getContentSize().height / 2);
		for (CCMenuItem i : items)
			m.addChild(i);
		return m;
	}
}
