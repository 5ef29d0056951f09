/*
 * A singleton whose constructor adds every sheet in SHEETS to the shared sprite frame cache.
 * destroyCache removes the same sheets and clears the singleton, so the next shareImgCache loads
 * them again.
 */
package ait.vn.utils;

import org.cocos2d.nodes.CCSpriteFrameCache;

/**
 * The sprite sheets that the menus and popups share: loaded once, dropped on close.
 */
public class ImageLoadCache {
	/**
	 * The same list drives loading and removal, so a sheet added here is also dropped on close.
	 */
	private static final String[] SHEETS = { "Splash/ca.plist",
			"Splash/chim.plist", "Splash/gioa.plist", "Splash/giob.plist",
			"Splash/thuyen.plist", "menu/icons.plist" };

	private static ImageLoadCache shareImgCache = null;

	private ImageLoadCache() {
		for (String sheet : SHEETS)
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(sheet);
	}

	public static ImageLoadCache shareImgCache() {
		if (shareImgCache == null)
			shareImgCache = new ImageLoadCache();
		return shareImgCache;
	}

	public void destroyCache() {
		for (String sheet : SHEETS)
			CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFramesFromFile(sheet);
		// An instance that a caller still holds is stale after this; it has to call shareImgCache
		// again.
		shareImgCache = null;
	}
}
