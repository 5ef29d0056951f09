/*
 * Registers the fish and monster sprite sheets with the shared cocos2d frame cache and gets a
 * kind's two frames by name. load must run before spriteFrameByName so that the frames can be
 * found.
 */
package ait.vn.utils;

import java.util.ArrayList;

import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;

/**
 * The fish and monster sheets of a level: each kind has the frames &lt;kind&gt;1.png and &lt;kind&gt;2.png.
 */
public class LoadEnemiesCache {
	// the first NUM_FISH kinds are fish, the rest monsters
	public static final String[] KINDS = { "cachep", "caro", "cathu", "camap",
			"muc", "sua", "bachtuoc" };
	/**
	 * KINDS indices 0 to 3 are fish and 4 to 6 are monsters, and FISH_COINS has one entry per
	 * fish.
	 */
	public static final int NUM_FISH = 4;
	// fishcoins each fish kind gives before COINT_MUL
	public static final int[] FISH_COINS = { 5, 10, 15, 25 };

	public static void load() {
		CCSpriteFrameCache cache = CCSpriteFrameCache.sharedSpriteFrameCache();
		cache.addSpriteFrames("enemy/fish.plist");
		cache.addSpriteFrames("enemy/monster.plist");
	}

	public static ArrayList<CCSpriteFrame> spriteFrameByName(String name) {
		return Utilities.loadImg2Cache(name, 2);
	}
}
