/*
 * Mutable statics that the whole game reads and writes. They hold the screen size and the scale
 * ratios used to place every node, the water line, the rules of a level, the coin multiplier and
 * the current stage. Until they are filled, the defaults describe the 800x480 baseline with a
 * ratio of 1.
 */
package ait.vn.kingfisher;

import com.facebook.Facebook;

/**
 * Screen figures, game rules and shared state of the game. KingfisherActivity.calculateScale fills
 * the screen figures from an 800x480 baseline.
 */
public class ConstantsKf {
	public static float WIDTH_SCREEN = 800;
	public static float HEIGHT_SCREEN = 480;
	/**
	 * scale_ratio scales sizes and y positions, and scale_ratio_x scales x positions;
	 * ChooseStage.addButton and GameLogicLayer use them that way.
	 */
	public static float scale_ratio = 1;
	public static float scale_ratio_x = 1;
	// height of the water line above the bottom of the screen
	public static float WATER_HEIGHT = 300;
	public static float SCALE_FONT = 1.5f;

	public static String APP_PNAME = "ait.vn.ordyBirdVietNamese";
	public static Facebook mFacebook;
	public static boolean isAddFbDialog = false;
	// returned as this very object while no name is saved, so callers compare it with ==
	public static final String DEFAULT_NAME = "Người chơi";

	public static final int NUM_LV = 16;
	// fishcoins that each heart left at the end of a level is worth
	public static final int HEART_COINT = 100;
	// fishcoin multiplier, set by Utilities.setDefaultMulCoint
	public static int COINT_MUL = 1;
	/**
	 * ChooseStage.gotoStage writes this value when the player picks a stage.
	 */
	public static int curStage = 1;

	/**
	 * Whether a level was won or lost; it is passed to CompleteorDieLayer.
	 */
	public enum KIND_STAGE {
		COMPLETE_STAGE, DIE_STAGE
	}

	/**
	 * Why a level was lost; a completed level carries NONE.
	 */
	public enum KIND_OF_DIE {
		NONE, NOT_ENOUGH_COINS, OUT_OF_HEART
	}
}
