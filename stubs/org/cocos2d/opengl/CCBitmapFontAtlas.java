// Stand-in for the cocos2d-android engine (not served by any registry): node tree only, no rendering.
package org.cocos2d.opengl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.PlistParser;

/** Text in a bitmap font (.fnt from assets): as wide as its characters' advances, a line high. */
public class CCBitmapFontAtlas extends CCNode {
	// file -> char id -> xadvance; key -1 is the line height
	private static final HashMap<String, HashMap<Integer, Integer>> fonts = new HashMap<String, HashMap<Integer, Integer>>();
	private final HashMap<Integer, Integer> font;
	private String text;

	protected CCBitmapFontAtlas(String text, String fntFile) {
		HashMap<Integer, Integer> f = fonts.get(fntFile);
		if (f == null) {
			f = new HashMap<Integer, Integer>();
			try {
				BufferedReader r = new BufferedReader(new InputStreamReader(PlistParser.open(fntFile), "UTF-8"));
				for (String line; (line = r.readLine()) != null;) {
					HashMap<String, String> kv = new HashMap<String, String>();
					for (String t : line.trim().split("\\s+")) {
						int eq = t.indexOf('=');
						if (eq > 0)
							kv.put(t.substring(0, eq), t.substring(eq + 1));
					}
					if (line.startsWith("common "))
						f.put(-1, Integer.parseInt(kv.get("lineHeight")));
					else if (line.startsWith("char "))
						f.put(Integer.parseInt(kv.get("id")), Integer.parseInt(kv.get("xadvance")));
				}
				r.close();
			} catch (IOException e) {
				throw new RuntimeException(fntFile, e);
			}
			fonts.put(fntFile, f);
		}
		font = f;
		setAnchorPoint(0.5f, 0.5f);
		setString(text);
	}

	public static CCBitmapFontAtlas bitmapFontAtlas(String text, String fntFile) {
		return new CCBitmapFontAtlas(text, fntFile);
	}

	public void setString(String s) {
		text = s;
		int w = 0;
		// The advances are summed as one line, with newlines and kerning ignored, whereas
		// cocos2d's bitmap font atlas lays out several lines and applies kerning.
		for (int i = 0; i < s.length(); i = s.offsetByCodePoints(i, 1)) {
			Integer a = font.get(s.codePointAt(i));
			w += a == null ? 0 : a;
		}
		Integer lh = font.get(-1);
		setContentSize(CGSize.make(w, lh == null ? 0 : lh));
	}

	public String getString() {
		return text;
	}
}
