/*
 * Robolectric tests of the running game, using the launch, tap and advance helpers from GameTest.
 * They cover the menu's animation and buttons, screen scaling, the back-key exit dialog, pausing
 * inside a game, teardown, a test label and saved level results. Helpers read the director's
 * running scene, whose first child is taken as the current layer, and the sound manager's private
 * background player through reflection. They also collect the sprites that show a given cached
 * frame. The @Before hook gives every media source a length, so the music can start without real
 * audio files.
 */
package ait.vn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import ait.vn.kingfisher.ConstantsKf;
import ait.vn.layer.ChooseStage;
import ait.vn.layer.LoadingGameLayer;
import ait.vn.layer.MainMenuLayer;
import ait.vn.layer.OptionLayer;
import ait.vn.layer.PauseLayer;
import ait.vn.manager.DatabasePreferences;
import ait.vn.manager.SceneManager;
import ait.vn.manager.SoundManager;
import ait.vn.test.TestGesture;
import ait.vn.utils.Utilities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class CoreTest extends GameTest {
	/**
	 * The director is a process-wide singleton, so this reference always sees the scene that the
	 * launched activity is running.
	 */
	private final CCDirector director = CCDirector.sharedDirector();

	@Before
	public void music() {
		// the shadow player plays any source as a minute of sound
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	private CCScene scene() {
		return director.getRunningScene();
	}

	private CCNode layer() {
		return scene().getChildren().get(0);
	}

	private boolean playing() throws Exception {
		// Reads the private "background" field by reflection. A null player, as before any music
		// starts, counts as not playing.
		Field f = SoundManager.class.getDeclaredField("background");
		f.setAccessible(true);
		MediaPlayer player = (MediaPlayer) f.get(SoundManager.sharedManager());
		return player != null && player.isPlaying();
	}

	private static void sprites(CCNode n, String frame, ArrayList<CCSprite> out) {
		// Frames are compared by identity with the cache's instance for that name, so a sprite
		// that has moved to another animation frame no longer matches. The tree is walked depth
		// first from n.
		if (n instanceof CCSprite && ((CCSprite) n).displayedFrame() != null
				&& ((CCSprite) n).displayedFrame() == CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(frame))
			out.add((CCSprite) n);
		for (CCNode c : n.getChildren())
			sprites(c, frame, out);
	}

	private AlertDialog back() {
		// Only the key-down event is sent, and that is enough to raise the dialog. The method
		// returns the latest dialog the shadow recorded, or null.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void launchShowsAnimatedMenuWhoseButtonsLeadOn() throws Exception {
		launch();
		assertTrue(layer() instanceof MainMenuLayer);
		assertTrue(playing());
		ArrayList<CCSprite> fish = new ArrayList<CCSprite>(), wind = new ArrayList<CCSprite>();
		sprites(layer(), "ca1.png", fish);
		sprites(layer(), "giob1.png", wind);
		assertEquals(1, fish.size());
		// Before any time passes the wind sprite is hidden. After 0.7 s the fish shows a different
		// frame and the wind is visible, so both animations are scheduled when the menu opens.
		assertFalse(wind.get(0).getVisible());
		advance(0.7f);
		assertNotSame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ca1.png"),
				fish.get(0).displayedFrame());
		assertTrue(wind.get(0).getVisible());
		for (String s : new String[] { "gotoPlay", "gotoOption", "gotoRank", "gotoFeedback", "gotoFacebook" })
			assertNotNull(s, item(s));

		tap(item("gotoPlay"));
		assertTrue(layer() instanceof ChooseStage);
		// The option button is found after this call, so the call brings back the menu.
		SceneManager.goplay();
		tap(item("gotoOption"));
		assertTrue(layer() instanceof OptionLayer);
	}

	@Test
	@Config(qualifiers = "w1280dp-h720dp")
	public void scaleOfA1280x720Screen() {
		launch();
		// A delta of 0 requires the values to be exact.
		assertEquals(1280, ConstantsKf.WIDTH_SCREEN, 0);
		assertEquals(720, ConstantsKf.HEIGHT_SCREEN, 0);
		// The expected values are 720/480 = 1.5 and 1280/800 = 1.6, the ratios to the 800x480
		// screen that the portrait test shows gives 1 and 1.
		assertEquals(1.5f, ConstantsKf.scale_ratio, 1e-6);
		assertEquals(1.6f, ConstantsKf.scale_ratio_x, 1e-6);
		assertEquals(450, ConstantsKf.WATER_HEIGHT, 1e-4);
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void aPortraitScreenIsTakenSideways() {
		launch();
		// The director keeps the portrait width of 480, while the game's constants swap the sides
		// so that the width is the longer one.
		assertEquals(480, director.winSize().width, 0);
		assertEquals(800, ConstantsKf.WIDTH_SCREEN, 0);
		assertEquals(480, ConstantsKf.HEIGHT_SCREEN, 0);
		assertEquals(1, ConstantsKf.scale_ratio, 0);
		assertEquals(1, ConstantsKf.scale_ratio_x, 0);
	}

	@Test
	public void backPausesAndAsksBeforeLeaving() throws Exception {
		launch();
		AlertDialog dialog = back();
		assertEquals("Bạn có muốn thoát ?", shadowOf(dialog).getMessage());
		// Before the player answers, back has already paused the director and added the pause
		// layer.
		assertNotNull(scene().getChildByTag(PauseLayer.PAUSE_LAYER));
		assertTrue(director.getIsPaused());

		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the work the button posted. After that the pause layer is
		// gone, the director runs again and the music plays.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(scene().getChildByTag(PauseLayer.PAUSE_LAYER));
		assertFalse(director.getIsPaused());
		assertTrue(playing());

		back().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aGameStaysPausedUntilItsResumeButtonAMenuGoesOn() throws Exception {
		launch();
		// The loop advances up to 5 s, in 0.1 s steps, until a scene tagged 1 is running.
		SceneManager.go(LoadingGameLayer.scene(1, 1));
		for (int i = 0; i < 50 && scene().getTag() != 1; i++)
			advance(0.1f);
		assertEquals(1, scene().getTag());

		// Pausing the activity pauses the director, shows the pause layer and stops the music.
		controller.pause();
		assertNotNull(scene().getChildByTag(PauseLayer.PAUSE_LAYER));
		assertTrue(director.getIsPaused());
		assertFalse(playing());
		controller.resume();
		// Resuming leaves the game paused, and after 1 s there is still exactly one pause layer.
		// Only the resumeGame button unpauses the director and the music.
		advance(1);
		assertEquals(1, scene().getChildren().stream().filter(c -> c instanceof PauseLayer).count());
		assertTrue(director.getIsPaused());
		assertFalse(playing());
		tap(item("resumeGame"));
		assertNull(scene().getChildByTag(PauseLayer.PAUSE_LAYER));
		assertFalse(director.getIsPaused());
		assertTrue(playing());

		SceneManager.goplay();
		// On the scene that goplay brings up, pause and resume stop and restart the director
		// directly, leaving no pause layer behind.
		controller.pause();
		assertTrue(director.getIsPaused());
		controller.resume();
		assertFalse(director.getIsPaused());
		assertNull(scene().getChildByTag(PauseLayer.PAUSE_LAYER));
		assertTrue(playing());
	}

	@Test
	public void closingDropsTheCachesAndEndsTheDirector() {
		launch();
		assertNotNull(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("Icon_life.png"));
		// Taking the activity through pause, stop and destroy empties the shared frame cache of
		// both checked frames and leaves the director with no scene.
		controller.pause().stop().destroy();
		assertNull(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("Icon_life.png"));
		assertNull(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ca1.png"));
		assertNull(scene());
	}

	@Test
	public void testSceneShowsItsLabel() {
		launch();
		SceneManager.go(TestGesture.scene());
		CCBitmapFontAtlas label = (CCBitmapFontAtlas) layer().getChildren().get(0);
		// The label is taken as the layer's first child, and its text is compared exactly.
		assertEquals("Cao nhất: cộng hòa xã hội", label.getString());
		// A positive width shows that the string was laid out as glyphs.
		assertTrue(label.getContentSize().width > 0);
	}

	@Test
	public void levelResultsKeepTheBestAndUnlockTheNext() {
		DatabasePreferences db = DatabasePreferences.getInstance();
		// The preferences singleton is initialized directly on the application, without launching
		// the activity.
		db.initialize(RuntimeEnvironment.getApplication());
		// assertSame checks that the default name is the same String instance, not just an equal
		// one.
		assertSame(ConstantsKf.DEFAULT_NAME, db.getUsrName());
		assertTrue(db.isLevelUnLock(1, 1));
		assertFalse(db.isLevelUnLock(1, 2));
		assertEquals(0, Utilities.getNumLevelPassed());

		// The calls pass stage, level, hearts and score. The second call for level 1 keeps the
		// higher score of 150 and the higher heart count of 3.
		db.onLevelComplete(1, 1, 2, 150);
		db.onLevelComplete(1, 1, 3, 90);
		db.onLevelComplete(1, 2, 1, 40);
		assertEquals(150, db.getScoreForLevel(1, 1));
		assertEquals(3, db.getHeartForLevel(1, 1));
		// Completing level 2 unlocks level 3 of stage 1 only.
		assertTrue(db.isLevelUnLock(1, 3));
		assertFalse(db.isLevelUnLock(1, 4));
		assertFalse(db.isLevelUnLock(2, 2));
		// The best scores of 150 and 40 are two of the four terms in the expected stage total of
		// 590.
		assertEquals(150 + 300 + 40 + 100, db.getScoreForStage(1));
		assertEquals(2, Utilities.getNumLevelPassed());

		db.updateUsrName("An");
		assertEquals("An", db.getUsrName());
	}
}
