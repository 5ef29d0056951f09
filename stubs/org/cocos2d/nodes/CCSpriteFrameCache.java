// Stand-in for the cocos2d-android engine (not served by any registry): node tree only, no rendering.
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.utils.PlistParser;

/** Frames by name from sprite-sheet plists (frames: name -> {frame = "{{x,y},{w,h}}"}). */
public class CCSpriteFrameCache {
	private static CCSpriteFrameCache instance;
	private final HashMap<String, CCSpriteFrame> frames = new HashMap<String, CCSpriteFrame>();
	private final HashMap<String, ArrayList<String>> sheets = new HashMap<String, ArrayList<String>>();

	public static CCSpriteFrameCache sharedSpriteFrameCache() {
		if (instance == null)
			instance = new CCSpriteFrameCache();
		return instance;
	}

	@SuppressWarnings("unchecked")
	public void addSpriteFrames(String plist) {
		HashMap<String, Object> root = PlistParser.parse(plist);
		Map<String, Object> meta = (Map<String, Object>) root.get("metadata");
		String image = meta == null ? null : (String) meta.get("textureFileName");
		if (image == null)
			image = plist.substring(plist.lastIndexOf('/') + 1).replaceFirst("\\.plist$", "") + ".png";
		String texture = plist.substring(0, plist.lastIndexOf('/') + 1) + image;
		ArrayList<String> names = new ArrayList<String>();
		for (Map.Entry<String, Object> e : ((Map<String, Object>) root.get("frames")).entrySet()) {
			String[] r = ((String) ((Map<String, Object>) e.getValue()).get("frame")).replaceAll("[{} ]", "").split(",");
			// Only each frame's rectangle is read here; the offset, rotation and source size that
			// cocos2d's frame cache applies from the plist are dropped.
			frames.put(e.getKey(), CCSpriteFrame.frame(CCTextureCache.sharedTextureCache().addImage(texture),
					CGRect.make(Float.parseFloat(r[0]), Float.parseFloat(r[1]), Float.parseFloat(r[2]),
							Float.parseFloat(r[3])), CGPoint.zero()));
			names.add(e.getKey());
		}
		sheets.put(plist, names);
	}

	public CCSpriteFrame getSpriteFrame(String name) {
		return frames.get(name);
	}

	/** Drops every frame that addSpriteFrames took from this plist. */
	public void removeSpriteFramesFromFile(String plist) {
		ArrayList<String> names = sheets.remove(plist);
		if (names != null)
			for (String n : names)
				frames.remove(n);
	}
}
