/*
 * A singleton created on first use; initialize(Context) has to run before any read or write,
 * because prefs is null until then. Level keys are built as kind_stage_level, for example
 * "coin_1_3". onLevelComplete writes the results, while ChooseLevel and the result popup read
 * them. The guiding layer state is held in memory only and is never saved.
 */
package ait.vn.manager;

import ait.vn.kingfisher.ConstantsKf;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's saved results (best coins and best hearts per level, unlocked levels), name and
 * music option, kept in SharedPreferences.
 */
public class DatabasePreferences {
	private static final String PREFS_NAME = "kingfisher";
	private static final String KEY_NAME = "usrName";
	private static final String KEY_MUSIC = "music";

	private static DatabasePreferences instance;
	private SharedPreferences prefs;
	/**
	 * Held in memory only, so it starts as NotAddPauedlayer on every launch.
	 */
	private PauseState guidingLayerState = PauseState.NotAddPauedlayer;

	public static DatabasePreferences getInstance() {
		if (instance == null)
			instance = new DatabasePreferences();
		return instance;
	}

	public void initialize(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static String key(String kind, int stage, int level) {
		// For example, key("unlock", 1, 4) gives "unlock_1_4".
		return kind + "_" + stage + "_" + level;
	}

	/**
	 * Keeps the best coins and the best hearts of the level, each on its own, and unlocks the
	 * next level.
	 */
	public void onLevelComplete(int stage, int level, int hearts, int coins) {
		SharedPreferences.Editor editor = prefs.edit();
		// For example, a best of 300 coins and 1 heart, then a play with 250 coins and 3 hearts,
		// keeps 300 coins and stores 3 hearts, so the two bests can come from different plays.
		if (coins > getScoreForLevel(stage, level))
			editor.putInt(key("coin", stage, level), coins);
		if (hearts > getHeartForLevel(stage, level))
			editor.putInt(key("heart", stage, level), hearts);
		// Level n unlocks n + 1 whatever the result was; level 16 writes a key that no button
		// reads.
		editor.putBoolean(key("unlock", stage, level + 1), true);
		// commit writes synchronously.
		editor.commit();
	}

	public int getScoreForLevel(int stage, int level) {
		// A level never completed reads as 0.
		return prefs.getInt(key("coin", stage, level), 0);
	}

	public int getHeartForLevel(int stage, int level) {
		return prefs.getInt(key("heart", stage, level), 0);
	}

	/**
	 * Best coins plus HEART_COINT for each best heart, over the stage's levels: the figure the
	 * result popup counts up to.
	 */
	public int getScoreForStage(int stage) {
		int total = 0;
		for (int i = 1; i <= ConstantsKf.NUM_LV; i++) {
			// For example, 500 coins and 2 hearts on a level add 500 + 100 * 2 = 700.
			total += getScoreForLevel(stage, i) + ConstantsKf.HEART_COINT
					* getHeartForLevel(stage, i);
		}
		return total;
	}

	public boolean isLevelUnLock(int stage, int level) {
		// Level 1 is always open and needs no stored key.
		return level == 1 || prefs.getBoolean(key("unlock", stage, level), false);
	}

	// ConstantsKf.DEFAULT_NAME itself while no name is saved
	public String getUsrName() {
		String name = prefs.getString(KEY_NAME, null);
		return name == null ? ConstantsKf.DEFAULT_NAME : name;
	}

	public void updateUsrName(String name) {
		prefs.edit().putString(KEY_NAME, name).commit();
	}

	public void updateGuidingLayerState(PauseState state) {
		guidingLayerState = state;
	}

	public boolean isMusicOn() {
		// Music is on until the player turns it off.
		return prefs.getBoolean(KEY_MUSIC, true);
	}

	public void setMusicOn(boolean on) {
		prefs.edit().putBoolean(KEY_MUSIC, on).commit();
	}
}
