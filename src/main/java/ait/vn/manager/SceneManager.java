package ait.vn.manager;

import ait.vn.layer.MainMenuLayer;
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
		if (CCDirector.sharedDirector().getRunningScene() == null)
			CCDirector.sharedDirector().runWithScene(scene);
		else
			CCDirector.sharedDirector().replaceScene(scene);
		SoundManager.sharedDirector().playBackground();
	}

	public static void go(CCScene scene) {
		CCDirector.sharedDirector().replaceScene(scene);
	}
}
