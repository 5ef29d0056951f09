// Stand-in for the cocos2d-android engine (not served by any registry): node tree only, no rendering.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCTextureCache;

/** Sized as its normal image; both images must exist in assets. */
public class CCMenuItemImage extends CCMenuItem {
	protected CCMenuItemImage(String normalImage, String selectedImage, Object target, String selector) {
		super(target, selector);
		setContentSize(CCTextureCache.sharedTextureCache().addImage(normalImage).getContentSize());
		// Only loaded; the engine shows this image while the item is pressed.
		CCTextureCache.sharedTextureCache().addImage(selectedImage);
	}

	public static CCMenuItemImage item(String normalImage, String selectedImage, Object target, String selector) {
		return new CCMenuItemImage(normalImage, selectedImage, target, selector);
	}
}
