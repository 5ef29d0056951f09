// Stand-in for the cocos2d-android engine (not served by any registry): node tree only, no rendering.
package org.cocos2d.nodes;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.utils.PlistParser;

/** Images from assets by file name; a texture's size is read from the PNG header. */
public class CCTextureCache {
	private static CCTextureCache instance;
	private final HashMap<String, CCTexture2D> textures = new HashMap<String, CCTexture2D>();

	public static CCTextureCache sharedTextureCache() {
		if (instance == null)
			instance = new CCTextureCache();
		return instance;
	}

	public CCTexture2D addImage(String file) {
		CCTexture2D t = textures.get(file);
		if (t == null) {
			DataInputStream in = new DataInputStream(PlistParser.open(file));
			try {
				// signature (8), IHDR length and type (8), then width and height
				in.skipBytes(16);
				// Only the PNG header's width and height are read here, whereas cocos2d-android
				// decodes the whole image into an OpenGL texture.
				t = new CCTexture2D(file, in.readInt(), in.readInt());
				in.close();
			} catch (IOException e) {
				throw new RuntimeException("bad image: " + file, e);
			}
			textures.put(file, t);
		}
		return t;
	}
}
