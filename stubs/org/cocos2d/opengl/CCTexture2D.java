// Stand-in for the cocos2d-android engine (not served by any registry): node tree only, no rendering.
package org.cocos2d.opengl;

import org.cocos2d.types.CGSize;

/** An image file and its size; nothing is uploaded anywhere. */
public class CCTexture2D {
	private final String name;
	private final float w, h;

	public CCTexture2D(String name, float w, float h) {
		this.name = name;
		this.w = w;
		this.h = h;
	}

	public CGSize getContentSize() {
		return CGSize.make(w, h);
	}

	public String getName() {
		return name;
	}
}
