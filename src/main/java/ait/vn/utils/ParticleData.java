/*
 * Reads a particle-effect plist from the app's assets into a key-to-value map using cocos2d's
 * parser.
 */
package ait.vn.utils;

import java.util.HashMap;

import org.cocos2d.utils.PlistParser;

public class ParticleData {

	/**
	 * The values of a particle plist in assets/, e.g. "particles/shareFb.plist".
	 */
	public static HashMap<String, Object> getParticleData(String plist) {
		return PlistParser.parse(plist);
	}
}
