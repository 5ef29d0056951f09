// Stand-in for the cocos2d-android engine (not served by any registry): node tree only, no rendering.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

/** A rectangle of a texture. */
public class CCSpriteFrame {
	private CCTexture2D texture;
	private CGRect rect;

	public static CCSpriteFrame frame(CCTexture2D texture, CGRect rect, CGPoint offset) {
		CCSpriteFrame f = new CCSpriteFrame();
		f.texture = texture;
		f.rect = CGRect.make(rect.origin.x, rect.origin.y, rect.size.width, rect.size.height);
		return f;
	}

	public CGRect getRect() {
		return CGRect.make(rect.origin.x, rect.origin.y, rect.size.width, rect.size.height);
	}

	public CCTexture2D getTexture() {
		return texture;
	}
}
