// Stand-in for the cocos2d-android engine (not served by any registry): node tree only, no rendering.
package org.cocos2d.layers;

import org.cocos2d.types.ccColor4B;

/** A layer filled with a colour; the colour is taken but not kept, as nothing is drawn. */
public class CCColorLayer extends CCLayer {
	public CCColorLayer(ccColor4B c) {
	}
}
