/*
 * Fills GameLogicLayer's static level data from the CSV files, using the activity as context, then
 * loads the enemy frames. On boss levels it adds a BossImgLoadCache child, which calls
 * setLoadingComplete when it is done. A scheduled "check" polls the flag on every frame and
 * switches to the game scene. The statics have to be set before GameLogicLayer.scene() runs,
 * because that constructor reads them.
 */
package ait.vn.layer;

import ait.vn.manager.SceneManager;
import ait.vn.utils.BossImgLoadCache;
import ait.vn.utils.LoadEnemiesCache;
import ait.vn.utils.ReadCsvToRate;

import android.content.Context;

import java.io.IOException;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.json.JSONException;

/**
 * Reads the level's data and loads its enemy frames and, on a boss level, its boss frames (through
 * a BossImgLoadCache child, which calls setLoadingComplete when done); then starts the level.
 */
public class LoadingGameLayer extends CCLayer {
	private boolean loadingComplete;

	public static CCScene scene(int level, int stage) throws JSONException,
			IOException {
		CCScene scene = CCScene.node();
		scene.addChild(new LoadingGameLayer(level, stage));
		return scene;
	}

	protected LoadingGameLayer(int level, int stage) {
		GameLogicLayer.level = level;
		GameLogicLayer.stage = stage;
		Context context = CCDirector.sharedDirector().getActivity();
		GameLogicLayer.config = ReadCsvToRate.readLevelConfig(context, level);
		GameLogicLayer.probFish = ReadCsvToRate.probFish(context, level,
				"Config/prob_fish.csv");
		GameLogicLayer.probObs = ReadCsvToRate.probFish(context, level,
				"Config/probObs.csv");
		GameLogicLayer.rateItem = ReadCsvToRate.rateItem(context, level);

		addChild(BackgroundLayer.getBackGround());
		ChooseStage.label(this, "Đang tải ...", 400, 240);
		// The enemy frames are loaded synchronously, before any boss loading starts.
		LoadEnemiesCache.load();
		if (GameLogicLayer.config.boss > 0) {
			// shareImgBossCache(n) would hand back an earlier level's cache
			BossImgLoadCache.removeCache();
			addChild(BossImgLoadCache.shareImgBossCache(GameLogicLayer.config.boss));
		} else {
			// Without a boss, the first check tick moves straight on.
			loadingComplete = true;
		}
		// Polling means the scene switch happens on a later tick, never from inside this
		// constructor.
		schedule("check");
	}

	public void setLoadingComplete(boolean complete) {
		loadingComplete = complete;
	}

	public void check(float dt) {
		if (loadingComplete) {
			// Unscheduling first makes sure the game scene is requested only once.
			unschedule("check");
			SceneManager.go(GameLogicLayer.scene());
		}
	}
}
