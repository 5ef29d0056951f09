/*
 * Shows the stage buttons: only stage 1 leads to its levels, and the others reveal a hidden label.
 * Its static helpers place menus and labels in 800x480 design coordinates, with x scaled by
 * scale_ratio_x and y by scale_ratio. ChooseLevel, OptionLayer, GameLogicLayer and
 * LoadingGameLayer share these helpers. addBack needs the layer to define a public
 * gotoBack(Object), because the button finds its method by name.
 */
package ait.vn.layer;

import ait.vn.kingfisher.ConstantsKf;
import ait.vn.manager.SceneManager;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCBitmapFontAtlas;

/**
 * Stage choice: stage 1 opens its levels, the later stages only say they are coming.
 */
public class ChooseStage extends CCLayer {
	/**
	 * Only stage 1 gets a working button; every other stage gets the locked image and gotoComing.
	 */
	static final int NUM_STAGE = 3;
	CCBitmapFontAtlas coming;

	public static CCScene scene() {
		CCScene scene = CCScene.node();
		scene.addChild(new ChooseStage());
		return scene;
	}

	protected ChooseStage() {
		addChild(BackgroundLayer.getBackGround());
		for (int i = 1; i <= NUM_STAGE; i++) {
			CCMenuItemImage item = i == 1 ? CCMenuItemImage.item(
					"choose/stage.png", "choose/stage2.png", this, "gotoStage")
					: CCMenuItemImage.item("choose/stageLock.png",
							"choose/stageLock2.png", this, "gotoComing");
			item.setTag(i);
			// Buttons go at x 200, 400 and 600, all at y 260.
			addButton(this, item, 200 * i, 260, "Stage " + i);
		}
		// The label is made up front and only shown when gotoComing is called.
		coming = label(this, "Sắp ra mắt !", 400, 130);
		coming.setVisible(false);
		addBack(this);
	}

	/**
	 * A one-item menu at (x, y) of the 800x480 screen, with its text on it.
	 */
	static void addButton(CCNode parent, CCMenuItemImage item, float x,
			float y, String text) {
		item.setScale(ConstantsKf.scale_ratio);
		CCMenu menu = CCMenu.menu(item);
		// For example, x 400 with scale_ratio_x 1.6 lands at 640, while y stays tied to
		// scale_ratio, the ratio that also sizes the item.
		menu.setPosition(x * ConstantsKf.scale_ratio_x, y * ConstantsKf.scale_ratio);
		parent.addChild(menu);
		// A null text adds no label, as for the back and music buttons.
		if (text != null)
			label(parent, text, x, y);
	}

	static CCBitmapFontAtlas label(CCNode parent, String text, float x, float y) {
		CCBitmapFontAtlas label = CCBitmapFontAtlas.bitmapFontAtlas(text,
				"CaviarBlack.fnt");
		// Labels are drawn at 60% of the sprite scale.
		label.setScale(0.6f * ConstantsKf.scale_ratio);
		label.setPosition(x * ConstantsKf.scale_ratio_x, y * ConstantsKf.scale_ratio);
		parent.addChild(label);
		return label;
	}

	/**
	 * The back button at the bottom left; it calls the layer's gotoBack.
	 */
	static void addBack(CCNode layer) {
		// The "gotoBack" selector is resolved on the given layer by name, so every caller has to
		// define a public gotoBack(Object).
		addButton(layer, CCMenuItemImage.item("choose/back.png",
				"choose/back2.png", layer, "gotoBack"), 70, 50, null);
	}

	public void gotoStage(Object sender) {
		// The stage number comes from the button's tag and is stored globally before ChooseLevel
		// is built.
		ConstantsKf.curStage = ((CCNode) sender).getTag();
		SceneManager.go(ChooseLevel.scene(ConstantsKf.curStage));
	}

	public void gotoComing(Object sender) {
		// Nothing in this layer hides the label again.
		coming.setVisible(true);
	}

	public void gotoBack(Object sender) {
		SceneManager.go(MainMenuLayer.scene());
	}
}
