/*
 * A black layer at alpha 150 of 255 that dims the scene, with one resume button at the centre. It
 * is tagged PAUSE_LAYER so that PauseManager and SceneManager can find and remove it.
 */
package ait.vn.layer;

import ait.vn.kingfisher.ConstantsKf;
import ait.vn.manager.PauseManager;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.types.ccColor4B;

/**
 * Translucent layer over a paused scene; its button goes back to the game.
 */
public class PauseLayer extends CCColorLayer {
	public static final int PAUSE_LAYER = 100;

	public static CCLayer layer() {
		// Alpha 150 lets the scene show through.
		return new PauseLayer(ccColor4B.ccc4(0, 0, 0, 150));
	}

	protected PauseLayer(ccColor4B colour) {
		super(colour);
		CCMenuItemImage resumeItem = CCMenuItemImage.item("menu/Resume_bt.png",
				"menu/Resume_bt2.png", this, "resumeGame");
		resumeItem.setScale(ConstantsKf.scale_ratio);
		CCMenu menu = CCMenu.menu(resumeItem);
		menu.setPosition(ConstantsKf.WIDTH_SCREEN / 2,
				ConstantsKf.HEIGHT_SCREEN / 2);
		addChild(menu);
		setTag(PAUSE_LAYER);
	}

	public void resumeGame(Object sender) {
		// PauseManager removes the layer, resumes the director and restarts the music.
		PauseManager.removePauseLayer();
	}
}
