/*
 * Builds a test scene holding one translucent colour layer, RGBA 255,255,100,200, with a
 * bitmap-font label whose left edge is vertically centred at point 60,100.
 */
package ait.vn.test;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.types.ccColor4B;

public class TestGesture extends CCColorLayer {

	public static CCScene scene() {
		CCScene scene = CCScene.node();
		CCColorLayer layer = new TestGesture(ccColor4B.ccc4(255, 255, 100, 200));
		scene.addChild(layer);
		return scene;
	}
	
	protected TestGesture(ccColor4B colour) {
		super(colour);
		CCBitmapFontAtlas label = CCBitmapFontAtlas.bitmapFontAtlas(
				"Cao nhất: cộng hòa xã hội", "SavoyenewCharacter.fnt");
		label.setPosition(60, 100);
		label.setAnchorPoint(0, 0.5f);
		addChild(label);
	}

}
