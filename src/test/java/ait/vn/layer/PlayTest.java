/*
 * Plays through the game's menus and levels as a player would, checking scenes, popups, saved
 * progress, music and the rating prompt. The static helpers walk the running cocos2d scene: find
 * returns the first node of a type, texts gathers label strings and hasImage looks for a sprite's
 * texture; PlayRulesTest imports them too. open marks the earlier levels complete, picks the level
 * from stage 1's level list and lets it load, and play also dismisses the mission popup, so a test
 * starts either at the popup or in play. The rating tests call RateGame directly and read its
 * apprater preferences.
 */
package ait.vn.layer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import ait.vn.GameTest;
import ait.vn.kingfisher.ConstantsKf;
import ait.vn.manager.DatabasePreferences;
import ait.vn.manager.SceneManager;
import ait.vn.utils.BossImgLoadCache;
import ait.vn.utils.RateGame;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Choosing and loading a level, mission popups, a level to its ends, music and rating. */
public class PlayTest extends GameTest {
	@Before
	public void start() {
		launch();
	}

	/**
	 * Read afresh on every call, since the scenes are replaced as the game moves on.
	 */
	static CCScene scene() {
		return CCDirector.sharedDirector().getRunningScene();
	}

	static <T> T find(CCNode n, Class<T> type) {
		// Depth first, the node itself before its children; the first match wins, and null means
		// nothing under the node matches.
		if (type.isInstance(n))
			return type.cast(n);
		for (CCNode c : n.getChildren()) {
			T t = find(c, type);
			if (t != null)
				return t;
		}
		return null;
	}

	// every label's text under the node, one a line
	static String texts(CCNode n) {
		// Labels are gathered depth first in child order, so a check on two consecutive lines,
		// such as a title and its reason, depends on that order.
		String s = n instanceof CCBitmapFontAtlas ? ((CCBitmapFontAtlas) n).getString() + "\n" : "";
		for (CCNode c : n.getChildren())
			s += texts(c);
		return s;
	}

	private static boolean hasImage(CCNode n, String file) {
		// The texture's name must equal the given path exactly, folder included.
		if (n instanceof CCSprite && file.equals(((CCSprite) n).getTexture().getName()))
			return true;
		for (CCNode c : n.getChildren())
			if (hasImage(c, file))
				return true;
		return false;
	}

	// the stage or level button with this number
	private CCMenuItem button(int tag) {
		// Looks only two levels down: menus directly under the scene's first child, then their
		// items; a button any deeper gives null.
		for (CCNode menu : scene().getChildren().get(0).getChildren())
			for (CCNode i : menu.getChildren())
				if (i instanceof CCMenuItem && i.getTag() == tag)
					return (CCMenuItem) i;
		return null;
	}

	static GameLogicLayer game() {
		return find(scene(), GameLogicLayer.class);
	}

	// the level (unlocked up to it) chosen and loaded, its popup up
	GameLogicLayer open(int level) {
		// Finishing a level unlocks the next, so completing every earlier level of stage 1, with
		// zero values, unlocks the wanted one.
		for (int i = 1; i < level; i++)
			DatabasePreferences.getInstance().onLevelComplete(1, i, 0, 0);
		SceneManager.go(ChooseLevel.scene(1));
		tap(button(level));
		// One second covers the loading, including a boss level's image step, which takes 0.5 s
		// before the loading layer and 0.5 s after.
		advance(1);
		return game();
	}

	GameLogicLayer play(int level) {
		open(level);
		tap(item("gotoPlay"));
		return game();
	}

	@Test
	public void lockedLevelRefusesOpenAndBossLevelsLoadAndStart() {
		// From the main menu the play item leads to the stage list.
		tap(item("gotoPlay"));
		CCScene stages = scene();
		// Stage 2 is locked: the tap keeps the same scene and shows the stage list's coming
		// sprite.
		tap(button(2));
		assertSame(stages, scene());
		assertTrue(find(scene(), ChooseStage.class).coming.getVisible());
		tap(button(1));
		assertEquals(1, ConstantsKf.curStage);
		CCScene levels = scene();
		// Level 2 stays locked until level 1 is done, so this tap also stays on the level list.
		tap(button(2));
		assertSame(levels, scene());
		tap(button(1));
		assertNotNull(find(scene(), LoadingGameLayer.class));
		// 0.1 s lets the loading layer finish; the game scene carries tag 1 and opens with its
		// popup.
		advance(0.1f);
		assertEquals(1, scene().getTag());
		assertTrue(game().hasPopUp);

		// Completing level 7 unlocks level 8, a boss level, whose tap first shows the boss image
		// loader, then the loading layer after 0.5 s, then the game after another 0.5 s.
		DatabasePreferences.getInstance().onLevelComplete(1, 7, 1, 10);
		SceneManager.go(ChooseLevel.scene(1));
		tap(button(8));
		assertNotNull(find(scene(), BossImgLoadCache.class));
		advance(0.5f);
		assertNotNull(find(scene(), LoadingGameLayer.class));
		advance(0.5f);
		assertEquals(8, GameLogicLayer.level);
		assertEquals(1, scene().getTag());
		// By then the boss configs are loaded: bossDefault with 6 entries, bossDead with at least
		// 15.
		assertEquals(6, BossImgLoadCache.shareImgBossCache().getConfig("bossDefault").size());
		assertNotNull(BossImgLoadCache.shareImgBossCache().getConfig("bossDead").get(14));
	}

	@Test
	public void eachPopupOnTheLevelThatBringsItAndOkStartsPlay() {
		String mission = texts(open(1));
		// Level 1's mission is 120 m and 30 coins; the double space is part of the label text.
		assertTrue(mission.contains("Nhiệm vụ hiện tại\n- Vượt qua  120 m\n- Ăn được 30 coin"));
		tap(item("gotoPlay"));
		assertFalse(game().hasPopUp);
		assertNull(find(scene(), LevelRequireInfo.class));
		// Once the popup closes, 1 s of play covers about 10 m, which is why level 1's 120 m ends
		// a little after 12 s in the tests below.
		advance(1);
		assertEquals(10, Math.round(game().distance));

		// Level 3 brings the monster popup with its images, level 16 the mega boss one, and its
		// play item starts play the same way.
		assertTrue(texts(open(3)).contains("Quái vật xuất hiện !"));
		assertTrue(hasImage(scene(), "enemy/monster.png"));
		assertTrue(hasImage(scene(), "test/tem_android.png"));

		assertTrue(open(16).hasPopUp);
		assertTrue(hasImage(scene(), "bossPlist/textMegaBoss.png"));
		assertTrue(hasImage(scene(), "bossPlist/Boss.png"));
		tap(item("gotoPlay"));
		assertFalse(game().hasPopUp);
		assertTrue(game().playing);
	}

	@Test
	public void completedLevelCountsUpToTheSavedTotalThenNext() {
		GameLogicLayer g = play(1);
		// Two kind 3 fish at 25 each give 50 coins, over the 30 needed; 12.2 s covers the 120 m.
		g.catchFish(3);
		g.catchFish(3);
		advance(12.2f);
		CompleteorDieLayer result = find(scene(), CompleteorDieLayer.class);
		assertTrue(texts(result).contains("Level 1 hoàn thành"));
		DatabasePreferences db = DatabasePreferences.getInstance();
		// Score and hearts are saved and level 2 unlocked as soon as the result shows.
		assertEquals(50, db.getScoreForLevel(1, 1));
		assertEquals(3, db.getHeartForLevel(1, 1));
		assertTrue(db.isLevelUnLock(1, 2));
		// The total label counts up over the following seconds; after 9 s it has reached the saved
		// stage total of 350.
		advance(9);
		assertEquals(350, db.getScoreForStage(1));
		assertEquals("350", result.ccTotalScore.getString());
		// Finishing level 1 writes no launch count for the rating prompt.
		assertFalse(activity.getSharedPreferences("apprater", 0).contains("launch_count"));
		// gotoNext moves on to level 2 and its popup.
		tap(item("gotoNext"));
		advance(0.1f);
		assertEquals(2, GameLogicLayer.level);
		assertTrue(game().hasPopUp);
	}

	@Test
	public void diedForCoinsThenReplay() {
		play(1);
		// Nothing caught, so the level ends at its distance short of the 30 coins: the retry title
		// is followed by the coin reason, and level 2 stays locked.
		advance(12.2f);
		assertTrue(texts(scene()).contains("Thử lại\nHãy thu thập đủ fishcoin"));
		assertFalse(DatabasePreferences.getInstance().isLevelUnLock(1, 2));
		// Replay restarts level 1 from 0 m with its popup.
		tap(item("gotoReplay"));
		advance(0.1f);
		assertEquals(1, GameLogicLayer.level);
		assertTrue(game().hasPopUp);
		assertEquals(0, Math.round(game().distance));
	}

	@Test
	public void replayFromAResultPausedInTheBackgroundRunsTheLevel() {
		play(1);
		advance(12.2f);
		// Pausing and resuming the activity while the result shows leaves the director paused;
		// replay has to clear that pause, which the next assertions check.
		controller.pause().resume();
		assertTrue(CCDirector.sharedDirector().getIsPaused());
		tap(item("gotoReplay"));
		advance(0.1f);
		assertFalse(CCDirector.sharedDirector().getIsPaused());
		assertNotNull(find(scene(), LevelRequireInfo.class));
	}

	@Test
	public void diedForHeartsThenHome() {
		GameLogicLayer g = play(1);
		// Three hits take all 3 hearts and end the level at once, before its distance.
		for (int i = 0; i < 3; i++)
			g.hitMonster();
		advance(0.1f);
		String t = texts(scene());
		assertTrue(t.contains("Thử lại"));
		// A death by hearts shows the retry title without the coin reason.
		assertFalse(t.contains("fishcoin"));
		tap(item("gotoHome"));
		assertNotNull(find(scene(), ChooseLevel.class));
	}

	@Test
	public void lastLevelCongratulatesAndAsksForARating() {
		// launch_count starts at 3, so one more count makes the fourth, when the prompt appears
		// (see ratingPromptEveryFourthLaunchAndItsButtons); finishing the last level supplies that
		// count.
		activity.getSharedPreferences("apprater", 0).edit().putLong("launch_count", 3).commit();
		GameLogicLayer g = play(16);
		// Six treasures add 300 coins at multiplier 1, which meets level 16's coin target.
		for (int i = 0; i < 6; i++)
			g.takeItem(GameLogicLayer.KHOBAU);
		// 26 s covers level 16's distance; the congratulation shows, and 2 s later the rating
		// dialog.
		advance(26);
		assertTrue(texts(scene()).contains("Xin chúc mừng !"));
		advance(2);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void musicTurnsOffAndOn() {
		tap(item("gotoOption"));
		OptionLayer option = find(scene(), OptionLayer.class);
		// Each tap flips the saved music setting and the option label with it.
		tap(item("toggleMusic"));
		assertFalse(DatabasePreferences.getInstance().isMusicOn());
		assertEquals("Nhạc: tắt", option.musicLabel.getString());
		tap(item("toggleMusic"));
		assertTrue(DatabasePreferences.getInstance().isMusicOn());
		assertEquals("Nhạc: bật", option.musicLabel.getString());
		// gotoBack returns to the main menu.
		tap(item("gotoBack"));
		assertNotNull(find(scene(), MainMenuLayer.class));
	}

	private static void click(View v, String text) {
		// Every matching Button in the tree is clicked, not only the first, and the search goes
		// into every ViewGroup.
		if (v instanceof Button && text.equals(((Button) v).getText().toString()))
			v.performClick();
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				click(((ViewGroup) v).getChildAt(i), text);
	}

	// launches the rating count n times; the dialog shown by the last, or null
	private Dialog rate(int n) {
		// Clears Robolectric's dialog record so a dialog from an earlier call isn't returned as
		// the latest when these calls show none.
		ShadowDialog.reset();
		for (int i = 0; i < n; i++)
			RateGame.app_launched(activity, activity);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void ratingPromptEveryFourthLaunchAndItsButtons() {
		SharedPreferences prefs = activity.getSharedPreferences("apprater", 0);
		// Three launches show nothing; the fourth shows the prompt.
		assertNull(rate(3));
		Dialog later = rate(1);
		// The later button closes the prompt without opting out, and counting goes on: three more
		// launches show nothing, the fourth shows it again.
		click(later.getWindow().getDecorView(), "Hiển thị sau.");
		assertFalse(later.isShowing());
		assertNull(rate(3));
		// The refusal button stores dontshowagain, after which even 8 launches, two full rounds,
		// show nothing.
		click(rate(1).getWindow().getDecorView(), "Không, cám ơn.");
		assertTrue(prefs.getBoolean("dontshowagain", false));
		assertNull(rate(8));

		prefs.edit().clear().commit();
		// With preferences cleared the count starts over; the accept button opens the store page
		// for the package and also stores dontshowagain.
		click(rate(4).getWindow().getDecorView(), "Ngay bây giờ");
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=ait.vn.ordyBirdVietNamese", store.getDataString());
		assertTrue(prefs.getBoolean("dontshowagain", false));

		// with no app for store links the tap still opts out
		prefs.edit().clear().commit();
		// checkActivities(true) makes Robolectric throw when no activity resolves a started
		// intent, as on a device without a store app, so the click passes only if that throw
		// doesn't escape it.
		shadowOf(activity.getApplication()).checkActivities(true);
		click(rate(4).getWindow().getDecorView(), "Ngay bây giờ");
		assertTrue(prefs.getBoolean("dontshowagain", false));
	}
}
