/*
 * Lists the levels of one stage as buttons, each tagged with its level number. Locked and unlocked
 * buttons differ only in their images: both call gotoLevel, which checks the saved unlock again.
 * Tapping a locked level therefore does nothing, and an unlocked one opens its loading scene.
 */
package ait.vn.layer;

import ait.vn.kingfisher.ConstantsKf;
import ait.vn.manager.DatabasePreferences;
import ait.vn.manager.SceneManager;

import java.io.IOException;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCNode;
import org.json.JSONException;

/**
 * The NUM_LV level buttons of a stage, four to a row; a locked level refuses to start.
 */
public class ChooseLevel extends CCLayer {
	int stage;

	public static CCScene scene(int stage) {
		CCScene scene = CCScene.node();
		scene.addChild(new ChooseLevel(stage));
		return scene;
	}

	protected ChooseLevel(int stage) {
		this.stage = stage;
		addChild(BackgroundLayer.getBackGround());
		for (int i = 0; i < ConstantsKf.NUM_LV; i++) {
			int level = i + 1;
			CCMenuItemImage item = DatabasePreferences.getInstance()
					.isLevelUnLock(stage, level) ? CCMenuItemImage.item(
					"choose/level.png", "choose/level2.png", this, "gotoLevel")
					: CCMenuItemImage.item("choose/levelLock.png",
							"choose/levelLock2.png", this, "gotoLevel");
			// The tag is the only way gotoLevel learns which level was tapped.
			item.setTag(level);
			// Four columns and rows of 90 points. For example, i = 5 gives x = 175 + 150 * 1 = 325
			// and y = 400 - 90 * 1 = 310; the 16 levels fill the rows at y 400, 310, 220 and 130.
			ChooseStage.addButton(this, item, 175 + 150 * (i % 4),
					400 - 90 * (i / 4), Integer.toString(level));
		}
		ChooseStage.addBack(this);
	}

	public void gotoLevel(Object sender) throws JSONException, IOException {
		int level = ((CCNode) sender).getTag();
		// LoadingGameLayer.scene takes the level first and the stage second.
		if (DatabasePreferences.getInstance().isLevelUnLock(stage, level))
			SceneManager.go(LoadingGameLayer.scene(level, stage));
	}

	public void gotoBack(Object sender) {
		SceneManager.go(ChooseStage.scene());
	}
}
