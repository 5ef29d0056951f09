// Stand-in for the cocos2d-android engine (not served by any registry): node tree only, no rendering.
package org.cocos2d.layers;

import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class CCColorLayer extends CCLayer {
	public CCColorLayer(ccColor4B c) {
		setColor(ccColor3B.ccc3(c.r, c.g, c.b));
		setOpacity(c.a);
	}
}
