// Stand-in for the cocos2d-android engine (not served by any registry): node tree only, no rendering.
package org.cocos2d.nodes;

import java.io.IOException;

import org.cocos2d.types.CGSize;
import org.cocos2d.utils.PlistParser;

/** Text in a TrueType font from assets, sized 0.6 * size per character by size. */
public class CCLabel extends CCNode {
	private final float size;

	protected CCLabel(String text, String ttfFile, float size) {
		try {
			// This only checks that the font opens; the engine renders the text with it.
			PlistParser.open(ttfFile).close();
		} catch (IOException e) {
			throw new RuntimeException(ttfFile, e);
		}
		this.size = size;
		setAnchorPoint(0.5f, 0.5f);
		setString(text);
	}

	public static CCLabel makeLabel(String text, String ttfFile, float size) {
		return new CCLabel(text, ttfFile, size);
	}

	public void setString(String s) {
		setContentSize(CGSize.make(s.length() * size * 0.6f, size));
	}
}
