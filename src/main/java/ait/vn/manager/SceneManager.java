/*
 * Entry points for changing scenes. goplay loads the shared sprite sheets once and starts the main
 * menu, either as the first scene or as a replacement. go clears any pause before it replaces the
 * scene.
 */
package ait.vn.manager;

import ait.vn.layer.MainMenuLayer;
import ait.vn.layer.PauseLayer;
import ait.vn.utils.ImageLoadCache;

import java.io.IOException;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.json.JSONException;

public class SceneManager {

	/**
	 * Loads the shared sprite sheets and starts the main menu with its music.
	 */
	public static void goplay() throws JSONException, IOException {
		ImageLoadCache.shareImgCache();
		CCScene scene = MainMenuLayer.scene();
		// runWithScene is for the first scene; later starts replace the running one.
		if (CCDirector.sharedDirector().getRunningScene() == null)
			CCDirector.sharedDirector().runWithScene(scene);
		else
			CCDirector.sharedDirector().replaceScene(scene);
		SoundManager.sharedManager().playBackground();
	}

	/**
	 * Replaces the running scene; a scene left behind its pause layer takes the pause with it.
	 */
	public static void go(CCScene scene) {
		CCScene running = CCDirector.sharedDirector().getRunningScene();
		// Removing the pause layer also resumes the director and the music, so the new scene does
		// not start paused.
		if (running != null && running.getChildByTag(PauseLayer.PAUSE_LAYER) != null)
			PauseManager.removePauseLayer();
		CCDirector.sharedDirector().replaceScene(scene);
	}
}
