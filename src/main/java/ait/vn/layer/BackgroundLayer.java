/*
 * Static factories for full-screen and centred sprites, used by every menu layer as its first
 * child.
 */
package ait.vn.layer;

import ait.vn.kingfisher.ConstantsKf;

import org.cocos2d.nodes.CCSprite;

public class BackgroundLayer {
	private static final String MENU_BG = "Splash/Bg_menu.png";

	/**
	 * The menu background stretched over the whole screen from its bottom left corner.
	 */
	public static CCSprite getBackGround() {
		CCSprite bg = CCSprite.sprite(MENU_BG);
		// The anchor at (0, 0) puts the image's corner at the screen's corner, because the default
		// position is (0, 0).
		bg.setAnchorPoint(0, 0);
		// Width and height are stretched separately, so the aspect ratio is not kept. For example,
		// an 800x480 image on a 1280x720 screen gets scale 1.6 in x and 1.5 in y.
		bg.setScaleX(ConstantsKf.WIDTH_SCREEN / bg.getContentSize().width);
		bg.setScaleY(ConstantsKf.HEIGHT_SCREEN / bg.getContentSize().height);
		return bg;
	}

	/**
	 * An image (e.g. a popup) centred on the screen and scaled by scale_ratio.
	 */
	public static CCSprite getItemCenterBg(String name) {
		CCSprite item = CCSprite.sprite(name);
		item.setScale(ConstantsKf.scale_ratio);
		// WIDTH_SCREEN and HEIGHT_SCREEN are already screen points, so the centre is not
		// multiplied by a ratio.
		item.setPosition(ConstantsKf.WIDTH_SCREEN / 2,
				ConstantsKf.HEIGHT_SCREEN / 2);
		return item;
	}
}
