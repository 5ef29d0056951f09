/*
 * Builds an emitter whose texture path joins textureDir with the plist's "textureFileName" value.
 * For example, "particles" and "star.png" give "particles/star.png".
 */
package ait.vn.cocos2d;

import java.util.HashMap;

public class CCQuadParticleSystemCustomize extends CCParticleSystemCustomize {

	protected CCQuadParticleSystemCustomize(HashMap<String, Object> values,
			String textureDir) {
		// A missing "textureFileName" is joined as the text "null", because Java string
		// concatenation does that.
		super(values, textureDir + "/" + values.get("textureFileName"));
	}

	/**
	 * An emitter from a plist's values (ParticleData); its texture is looked for in textureDir.
	 */
	public static CCParticleSystemCustomize particleSystemFromPlist(
			HashMap<String, Object> values, String textureDir) {
		return new CCQuadParticleSystemCustomize(values, textureDir);
	}
}
