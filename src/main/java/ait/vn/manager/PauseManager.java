/*
 * Manages pausing with three static entry points. The layer is found by the PauseLayer.PAUSE_LAYER
 * tag, and the director's pause and resume always go together with pausing and playing the music.
 * addPauseOnResume tells the game scene apart by its tag 1.
 */
package ait.vn.manager;

import ait.vn.layer.PauseLayer;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;

/**
 * Puts the pause layer over the running scene and takes it away again.
 */
public class PauseManager {
	// tag of the game scene (GameLogicLayer.scene())
	private static final int GAME_SCENE = 1;

	/**
	 * Adds the pause layer to the running scene, only once, and pauses the game and its music.
	 */
	public static void addPauseLayer() {
		CCScene scene = CCDirector.sharedDirector().getRunningScene();
		// The tag check stops repeated calls from stacking layers, while the director and the
		// music are still paused on every call.
		if (scene != null && scene.getChildByTag(PauseLayer.PAUSE_LAYER) == null)
			scene.addChild(PauseLayer.layer());
		// Pausing the director stops scheduled steps such as GameLogicLayer.update.
		CCDirector.sharedDirector().pause();
		SoundManager.sharedManager().pauseSound();
	}

	public static void removePauseLayer() {
		CCScene scene = CCDirector.sharedDirector().getRunningScene();
		if (scene != null)
			scene.removeChildByTag(PauseLayer.PAUSE_LAYER, true);
		CCDirector.sharedDirector().resume();
		// playBackground still respects the music option.
		SoundManager.sharedManager().playBackground();
	}

	/**
	 * A game scene stays paused behind the pause layer until its resume button; any other scene
	 * goes on at once.
	 */
	public static void addPauseOnResume() {
		CCScene scene = CCDirector.sharedDirector().getRunningScene();
		// With no running scene, the else branch just resumes.
		if (scene != null && scene.getTag() == GAME_SCENE) {
			addPauseLayer();
		} else {
			CCDirector.sharedDirector().resume();
			SoundManager.sharedManager().playBackground();
		}
	}
}
