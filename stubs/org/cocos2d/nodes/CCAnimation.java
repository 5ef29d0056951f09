// Stand-in for the cocos2d-android engine (not served by any registry): node tree only, no rendering.
package org.cocos2d.nodes;

import java.util.ArrayList;

/** Named frames shown delay seconds each. */
public class CCAnimation {
	private String name;
	private float delay;
	private ArrayList<CCSpriteFrame> frames;

	public static CCAnimation animation(String name, ArrayList<CCSpriteFrame> frames) {
		return animation(name, 0, frames);
	}

	public static CCAnimation animation(String name, float delay, ArrayList<CCSpriteFrame> frames) {
		CCAnimation a = new CCAnimation();
		a.name = name;
		a.delay = delay;
		a.frames = new ArrayList<CCSpriteFrame>(frames);
		return a;
	}

	public ArrayList<CCSpriteFrame> frames() {
		return frames;
	}

	public float delay() {
		return delay;
	}

	public String name() {
		return name;
	}
}
