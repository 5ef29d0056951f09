/*
 * Has one music toggle. The saved preference is the only record of the option: the label reads it
 * every time it is shown, and the toggle writes the new value before it plays or pauses.
 */
package ait.vn.layer;

import ait.vn.manager.DatabasePreferences;
import ait.vn.manager.SceneManager;
import ait.vn.manager.SoundManager;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.opengl.CCBitmapFontAtlas;

/**
 * Options: the music turned on or off (kept in DatabasePreferences); back to the menu.
 */
public class OptionLayer extends CCLayer {
	CCBitmapFontAtlas musicLabel;

	public static CCScene scene() {
		CCScene scene = CCScene.node();
		scene.addChild(new OptionLayer());
		return scene;
	}

	protected OptionLayer() {
		addChild(BackgroundLayer.getBackGround());
		ChooseStage.addButton(this, CCMenuItemImage.item("choose/music.png",
				"choose/music2.png", this, "toggleMusic"), 400, 260, null);
		musicLabel = ChooseStage.label(this, "", 400, 180);
		showMusic();
		ChooseStage.addBack(this);
	}

	private void showMusic() {
		musicLabel.setString(DatabasePreferences.getInstance().isMusicOn() ? "Nhạc: bật"
				: "Nhạc: tắt");
	}

	public void toggleMusic(Object sender) {
		// The toggle flips the stored value, not a field of this layer.
		boolean on = !DatabasePreferences.getInstance().isMusicOn();
		// This has to come before playBackground, which returns without playing while the stored
		// option is off.
		DatabasePreferences.getInstance().setMusicOn(on);
		if (on)
			SoundManager.sharedManager().playBackground();
		else
			SoundManager.sharedManager().pauseSound();
		showMusic();
	}

	public void gotoBack(Object sender) {
		SceneManager.go(MainMenuLayer.scene());
	}
}
