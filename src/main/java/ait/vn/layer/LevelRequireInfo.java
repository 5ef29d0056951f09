/*
 * Shows a half-transparent black popup over the game layer (alpha 100 of 255) in one of three
 * forms: a monster-warning notice, a mission card listing the distance and coin targets, or a boss
 * intro with an animated figure. The first two forms end in addButtonOk, which adds the continue
 * button, sets the layer tag and can fly in a new-fish sprite; when that sprite lands, `test`
 * shakes the popup. Tapping continue calls `gotoPlay`. It removes the layer, which runs `onExit`
 * to reset the guiding state and clear `hasPopUp`, and then calls `playGame`.
 */
package ait.vn.layer;

import ait.vn.kingfisher.ConstantsKf;
import ait.vn.manager.DatabasePreferences;
import ait.vn.manager.PauseState;
import ait.vn.utils.BossImgLoadCache;
import ait.vn.utils.LoadEnemiesCache;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseElasticInOut;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;

public class LevelRequireInfo extends CCColorLayer {
	/**
	 * Tag applied only inside addButtonOk, so the boss-intro form never carries it.
	 */
	public static final int REQUIREINFO_LAYER = 2;
	int requireScoreLevel;
	GameLogicLayer layer;
	CCSprite bgPopUp;
	int distanceLevel;

	/**
	 * Builds the mission card; newFish may be null to skip the fish animation.
	 */
	public static CCLayer layer(final GameLogicLayer layerG,
			int requireDistanceLevel, int requireScoreLevel, String newFish) {
		LevelRequireInfo layer = new LevelRequireInfo(layerG,
				ccColor4B.ccc4(0, 0, 0, 100), requireDistanceLevel,
				requireScoreLevel, newFish);
		return layer;
	}

	public static CCLayer layer(final GameLogicLayer gameLogicLayer,
			String newFish) {
		LevelRequireInfo layer = new LevelRequireInfo(gameLogicLayer,
				ccColor4B.ccc4(0, 0, 0, 100), newFish);
		return layer;
	}

	/**
	 * Boss-intro form: no text lines, no new fish and no tag.
	 */
	public static CCLayer layer(final GameLogicLayer gameLogicLayer) {
		LevelRequireInfo layer = new LevelRequireInfo(gameLogicLayer,
				ccColor4B.ccc4(0, 0, 0, 100));
		return layer;
	}

	public LevelRequireInfo(final GameLogicLayer layer, ccColor4B colour,
			String newFish) {
		super(colour);
		this.layer = layer;
		// Every child below is added to bgPopUp, so coordinates such as 410,278 are points inside
		// the popup image, not screen positions.
		bgPopUp = BackgroundLayer.getItemCenterBg("Bg_popup.png");
		addChild(bgPopUp);
		CCBitmapFontAtlas ccText = CCBitmapFontAtlas.bitmapFontAtlas(
				"Quái vật xuất hiện !", "Cavia.fnt");
		// The title scales with the screen ratio, while the body lines below use a fixed 0.55.
		ccText.setScale(ConstantsKf.SCALE_FONT * ConstantsKf.scale_ratio);
		ccText.setAnchorPoint(0.5f, 0.5f);
		ccText.setPosition(410f, 278f);
		bgPopUp.addChild(ccText);

		CCBitmapFontAtlas ccText1 = CCBitmapFontAtlas.bitmapFontAtlas(
				"Hãy thu thập thật nhiều fishcoin", "CaviarBlack.fnt");
		ccText1.setPosition(410f, 215f);
		ccText1.setScale(0.55f);
		bgPopUp.addChild(ccText1);

		CCBitmapFontAtlas ccText2 = CCBitmapFontAtlas.bitmapFontAtlas(
				"để đổi lấy vũ khí chiến đấu !", "CaviarBlack.fnt");
		ccText2.setPosition(410f, 168f);
		ccText2.setScale(0.55f);
		bgPopUp.addChild(ccText2);

		addButtonOk(newFish);
	}

	public LevelRequireInfo(final GameLogicLayer layer, ccColor4B colour,
			int requireDistanceLevel, int requireScoreLevel, String newFish) {
		super(colour);
		this.layer = layer;
		bgPopUp = BackgroundLayer.getItemCenterBg("Bg_popup.png");
		addChild(bgPopUp);
		// Kept in a field only to build the distance line below.
		distanceLevel = requireDistanceLevel;
		CCBitmapFontAtlas ccText = CCBitmapFontAtlas.bitmapFontAtlas(
				"Nhiệm vụ hiện tại", "Cavia.fnt");
		ccText.setScale(ConstantsKf.SCALE_FONT * ConstantsKf.scale_ratio);
		ccText.setAnchorPoint(0.5f, 0.5f);
		ccText.setPosition(410f, 278f);
		bgPopUp.addChild(ccText);

		CCBitmapFontAtlas ccText1 = CCBitmapFontAtlas.bitmapFontAtlas("- Vượt qua  "
				+ Integer.toString(distanceLevel) + " m",
				"CaviarBlack.fnt");
		ccText1.setPosition(185f, 188f);
		ccText1.setScale(0.55f);
		// Anchor (0,0) left-aligns both mission lines on the same x = 185 column, unlike the
		// centred title.
		ccText1.setAnchorPoint(0f, 0f);

		bgPopUp.addChild(ccText1);

		CCBitmapFontAtlas ccText2 = CCBitmapFontAtlas.bitmapFontAtlas("- Ăn được "
				+ Integer.toString(requireScoreLevel) + " coin",
				"CaviarBlack.fnt");
		ccText2.setPosition(185f, 148f);
		ccText2.setScale(0.55f);
		ccText2.setAnchorPoint(0f, 0f);
		bgPopUp.addChild(ccText2);

		addButtonOk(newFish);
	}

	public LevelRequireInfo(final GameLogicLayer gameLogicLayer, ccColor4B ccc4) {
		super(ccc4);
		this.layer = gameLogicLayer;
		bgPopUp = BackgroundLayer.getItemCenterBg("Bg_popup.png");
		addChild(bgPopUp);

		CCSprite text = CCSprite.sprite("bossPlist/textMegaBoss.png");

		CCSprite boss = CCSprite.sprite(CCSpriteFrameCache
				.sharedSpriteFrameCache().getSpriteFrame("megaBoss.png"));

		// The first frame of this list is the still image; an empty list would make get(0) throw.
		ArrayList<CCSpriteFrame> framesDomsang = BossImgLoadCache
				.shareImgBossCache().getConfig("domsang");

		CCSprite domsang = CCSprite.sprite(framesDomsang.get(0));

		CCMenuItemImage backMenu = CCMenuItemImage.item(
				"menu/Bg_bt.png",
				"menu/Bg_bt_effect.png", this, "gotoPlay");
		CCMenu menuBack = CCMenu.menu(backMenu);

		CCSprite next = CCSprite.sprite(CCSpriteFrameCache
				.sharedSpriteFrameCache().getSpriteFrame("Continue_bt.png"));

		// Loops the frames at 0.1 s each for as long as the popup lives.
		CCAction action = CCRepeatForever.action(CCAnimate.action(
				CCAnimation.animation("walk", 0.1f, framesDomsang), false));
		text.setAnchorPoint(0, 0);
		boss.setAnchorPoint(0, 0);
		// With anchor (0,1), the position 479,324 is the sprite's top-left corner.
		domsang.setAnchorPoint(0, 1);

		text.setPosition(122, 116);
		menuBack.setPosition(409, 109);
		// The label sprite sits at the menu's point and is added after it, so it draws over the
		// button image.
		next.setPosition(409, 109);

		domsang.setPosition(479, 324);
		boss.setPosition(437, 32);

		domsang.runAction(action);

		bgPopUp.addChild(text);
		bgPopUp.addChild(menuBack);
		bgPopUp.addChild(domsang);
		bgPopUp.addChild(boss);
		bgPopUp.addChild(next);

	}

	private void addButtonOk(String newFish) {
		CCMenuItemImage backMenu = CCMenuItemImage.item(
				"menu/Bg_bt.png",
				"menu/Bg_bt_effect.png", this, "gotoPlay");
		CCMenu menuBack = CCMenu.menu(backMenu);
		menuBack.setPosition(403f, 110f);
		CCSprite backSprite = CCSprite
				.sprite((CCSpriteFrameCache.sharedSpriteFrameCache()
						.getSpriteFrame("Continue_bt.png")));
		backSprite.setPosition(403f, 110f);
		// addChild returns the parent node, so backSprite becomes a sibling of menuBack on bgPopUp
		// rather than its child.
		bgPopUp.addChild(menuBack).addChild(backSprite);

		setTag(REQUIREINFO_LAYER);
		// With a fish name, the fish starts at the popup's right edge, mid-height, at six times
		// scale_ratio.
		if (newFish != null) {
			float width = bgPopUp.getContentSize().width;
			float height = bgPopUp.getContentSize().height;
			CCSprite fish = CCSprite
					.sprite(LoadEnemiesCache
							.spriteFrameByName(newFish).get(0));
			bgPopUp.addChild(fish);
			fish.setScale(ConstantsKf.scale_ratio * _SCALE_FISH);
			fish.setPosition(width - 30f, height / 2);
			// Over 0.25 s it moves to 642,132 while shrinking to scale_ratio (1.0 → from 6 down to
			// 1), then calls test with the fish as sender.
			fish.runAction(CCSequence
					.actions(CCSpawn.actions(
							CCMoveTo.action(0.25f, CGPoint.ccp(642f, 132f)),
							CCScaleTo.action(0.25f, ConstantsKf.scale_ratio)),
							CCCallFuncN.action(this, "test")));
		}
	}

	private static final int _SCALE_FISH = 6;

	/**
	 * The four moves of 0.15 s each undo one another, so after 0.6 s of elastic shaking the popup
	 * is back where it began.
	 */
	public void test(Object sender) {
		CCSprite obj = (CCSprite) sender;
		CCMoveBy move = CCMoveBy.action(0.15f, CGPoint.ccp(
				2 * ConstantsKf.scale_ratio_x, 5 * ConstantsKf.scale_ratio));
		CCMoveBy move2 = CCMoveBy.action(0.15f, CGPoint.ccp(
				3 * ConstantsKf.scale_ratio_x, 2 * ConstantsKf.scale_ratio));
		bgPopUp.runAction(CCEaseElasticInOut.action(CCSequence.actions(move,
				move.reverse(), move2, move2.reverse())));
		CCSprite newFishSp = CCSprite.sprite("test/tem_android.png");
		newFishSp.setOpacity(0);
		newFishSp.setScale(0.1f);
		bgPopUp.addChild(newFishSp);
		// The new sprite starts hidden at 0.1 scale, one of its own widths left of the landed
		// fish; after 0.3 s it fades in and grows to full size over 0.2 s.
		newFishSp.setPosition(obj.getPosition().x - newFishSp.getContentSize().width, obj.getPosition().y);
		newFishSp.runAction(CCSequence.actions(CCDelayTime.action(0.3f),
				CCSpawn.actions(CCFadeIn.action(0.2f), CCScaleTo.action(0.2f, 1))));
	}

	public void gotoPlay(Object sender) {
		// Removing first with cleanup triggers onExit, so hasPopUp is already false when playGame
		// runs.
		removeFromParentAndCleanup(true);
		layer.playGame();
	}

	@Override
	public void onExit() {
		DatabasePreferences.getInstance().updateGuidingLayerState(
				PauseState.NotAddPauedlayer);
		layer.hasPopUp = false;
		// Children are dropped before super.onExit, so no child animation keeps running after the
		// popup closes.
		removeAllChildren(true);
		super.onExit();
	}

}
