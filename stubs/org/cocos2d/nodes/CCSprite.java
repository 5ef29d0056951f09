// Stand-in for the cocos2d-android engine (not served by any registry): node tree only, no rendering.
package org.cocos2d.nodes;

import java.util.HashMap;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/** Shows a sprite frame; its content size is the frame's rectangle. */
public class CCSprite extends CCNode {
	private CCSpriteFrame frame;
	private final HashMap<String, CCAnimation> animations = new HashMap<String, CCAnimation>();

	public CCSprite(String file) {
		this(CCTextureCache.sharedTextureCache().addImage(file));
	}

	public CCSprite(CCTexture2D texture) {
		this(CCSpriteFrame.frame(texture, whole(texture), CGPoint.zero()));
	}

	public CCSprite(CCSpriteFrame frame) {
		setAnchorPoint(0.5f, 0.5f);
		setDisplayFrame(frame);
	}

	private static CGRect whole(CCTexture2D t) {
		CGSize s = t.getContentSize();
		return CGRect.make(0, 0, s.width, s.height);
	}

	public static CCSprite sprite(String file) {
		return new CCSprite(file);
	}

	public static CCSprite sprite(CCSpriteFrame frame) {
		return new CCSprite(frame);
	}

	public void setDisplayFrame(CCSpriteFrame f) {
		frame = f;
		setContentSize(f.getRect().size);
	}

	public CCSpriteFrame displayedFrame() {
		return frame;
	}

	public void addAnimation(CCAnimation animation) {
		animations.put(animation.name(), animation);
	}

	public CCTexture2D getTexture() {
		return frame.getTexture();
	}
}
