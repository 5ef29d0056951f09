/*
 * Runs one level. LoadingGameLayer has to fill the statics stage, level, config, probFish, probObs
 * and rateItem before scene() is called, because the constructor reads them. The constructor sets
 * up the bird and the HUD and puts up a mission popup; the popup's OK calls playGame, which
 * schedules update every frame. update moves every sprite in things to the left, spawns arrivals
 * on a timer, checks catches only while the bird dives, and calls checkEnd. The tag of each moving
 * sprite decides what touching it does: a fish kind, a monster kind or an item.
 */
package ait.vn.layer;

import ait.vn.kingfisher.ConstantsKf;
import ait.vn.models.LevelConfig;
import ait.vn.utils.LoadEnemiesCache;
import ait.vn.utils.ReadCsvToRate;
import ait.vn.utils.Utilities;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Random;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

/**
 * A level: the kingfisher flies on over the water at the level's speed while fish, monsters and
 * items come by; a tap makes it dive and take what it touches. The level's data:
 * <br>config: Config/levelConfig.csv (see LevelConfig)
 * <br>probFish: Config/prob_fish.csv row &lt;level&gt;: percent of each fish kind 1-4, then fish in a school
 * <br>probObs: Config/probObs.csv row &lt;level&gt;: the monster kind (1-3, 0 none: fish instead) of
 * arrival 1 to 27, over and over
 * <br>rateItem: Config/prob_item.csv, columns Lv&lt;level&gt; to +3 for the four quarters of the
 * distance: percent of treasure, double coins, heart and bubble, then the items in that quarter
 */
public class GameLogicLayer extends CCLayer {
	/**
	 * Set by LoadingGameLayer and passed on to the result layer.
	 */
	public static int stage, level;
	static LevelConfig config;
	static int[] probFish, probObs;
	static int[][] rateItem;

	// item kinds, kept in the item's tag
	static final int KHOBAU = 100, TANGDIEM = 101, TANGLIFE = 102, BONGBONG = 103;
	/**
	 * The coins a treasure gives before the multiplier.
	 */
	static final int TREASURE_COINS = 50;
	/**
	 * Seconds that one double-coins item lasts.
	 */
	static final float DOUBLE_TIME = 10;
	// screen points flown per metre
	static final float POINTS_PER_M = 10;

	public boolean hasPopUp;
	Random rand = new Random();
	/**
	 * hearts starts at config.hearts; arrivals counts spawns and picks the next probObs entry.
	 */
	int hearts, coins, arrivals;
	/**
	 * distance is in metres, time in seconds of play, and doubleLeft is the seconds of double
	 * coins left, with 0 meaning none.
	 */
	float distance, time, sinceArrival, doubleLeft;
	/**
	 * playing gates taps, diving gates catches, and bubble absorbs the next monster hit.
	 */
	boolean playing, diving, bubble;
	int[] itemsLeft = new int[4];
	ArrayList<CCSprite> things = new ArrayList<CCSprite>();
	CCSprite bird, shield;
	CCBitmapFontAtlas hud;

	public static CCScene scene() {
		CCScene scene = CCScene.node();
		// Tag 1 is what PauseManager uses to recognise the game scene; changing it stops the pause
		// layer from coming back when the app resumes.
		scene.setTag(1);
		scene.addChild(new GameLogicLayer());
		return scene;
	}

	protected GameLogicLayer() {
		addChild(BackgroundLayer.getBackGround());
		hearts = config.hearts;
		for (int k = 0; k < 4; k++)
			itemsLeft[k] = rateItem[k][4];
		bird = CCSprite.sprite("game/bird.png");
		bird.setScale(ConstantsKf.scale_ratio);
		bird.setPosition(150 * ConstantsKf.scale_ratio_x, flyY());
		// The bird sits at z 2, above the moving things at z 1; popups and results use z 10.
		addChild(bird, 2);
		shield = CCSprite.sprite("game/bongbong.png");
		// The shield is a child of the bird, placed in the bird's own coordinates, so it follows
		// every move and dive.
		shield.setPosition(bird.getContentSize().width / 2, bird.getContentSize().height / 2);
		shield.setVisible(false);
		bird.addChild(shield);
		hud = ChooseStage.label(this, "", 400, 455);
		showHud();
		setIsTouchEnabled(true);

		CCLayer popup;
		// A boss value above 2 gets the mega-boss popup. Otherwise newFish, which is 1-based and
		// hence the - 1, shows the new kind. Otherwise the popup shows the distance and coin
		// targets.
		if (config.boss > 2)
			popup = LevelRequireInfo.layer(this);
		else if (config.newFish > 0)
			popup = LevelRequireInfo.layer(this, LoadEnemiesCache.KINDS[config.newFish - 1]);
		else
			popup = LevelRequireInfo.layer(this, config.distance, config.coins, null);
		hasPopUp = true;
		addChild(popup, 10);
	}

	// WATER_HEIGHT is in screen points already; the bird flies above it, fish swim below it
	private static float flyY() {
		// For example, WATER_HEIGHT 300 and ratio 1 put the flight line at 380 and the fish line
		// at 260.
		return ConstantsKf.WATER_HEIGHT + 80 * ConstantsKf.scale_ratio;
	}

	private static float swimY() {
		return ConstantsKf.WATER_HEIGHT - 40 * ConstantsKf.scale_ratio;
	}

	/**
	 * Called by the popup's OK button.
	 */
	public void playGame() {
		// update makes the same call when a double-coins spell ends, so the level starts from the
		// multiplier it restores.
		Utilities.setDefaultMulCoint(true);
		playing = true;
		schedule("update");
	}

	public void update(float dt) {
		time += dt;
		// The distance grows in metres and dx in screen points. For example, speed 5, ratio_x 1
		// and dt 0.02 give 5 * 10 * 1 * 0.02 = 1 point this frame.
		distance += config.speed * dt;
		float dx = config.speed * POINTS_PER_M * ConstantsKf.scale_ratio_x * dt;
		// The count only runs while it is positive. The frame where it reaches 0 or below restores
		// the multiplier once, and after that the test is false.
		if (doubleLeft > 0 && (doubleLeft -= dt) <= 0)
			Utilities.setDefaultMulCoint(true);
		sinceArrival += dt;
		// spawn is in tenths, so 15 means one arrival every 1.5 s. The timer is reset to 0, so any
		// time past the interval is not carried over.
		if (sinceArrival >= config.spawn / 10f) {
			sinceArrival = 0;
			arrive();
		}
		// The loop runs backwards because take and remove delete from things during it; going
		// backwards keeps the indices still to be visited valid.
		for (int i = things.size() - 1; i >= 0; i--) {
			CCSprite t = things.get(i);
			t.setPosition(t.getPosition().x - dx, t.getPosition().y);
			// Overlaps count only during a dive; otherwise things pass through the bird. x below
			// -50 is tested in unscaled points.
			if (diving && CGRect.intersects(bird.getBoundingBox(), t.getBoundingBox()))
				take(t);
			else if (t.getPosition().x < -50)
				remove(t);
		}
		showHud();
		checkEnd();
	}

	/**
	 * The next arrival: a monster when probObs says so, else a school of fish; and maybe one of the
	 * items left in this quarter of the distance.
	 */
	void arrive() {
		// Arrivals start just past the right edge of the screen.
		float x = ConstantsKf.WIDTH_SCREEN + 40 * ConstantsKf.scale_ratio_x;
		float y = swimY();
		// The pattern repeats: with 27 entries, arrival 28 uses entry 0 again. Monster kinds come
		// after the NUM_FISH fish kinds in KINDS, so monster 1 is index NUM_FISH.
		int monster = probObs[arrivals++ % probObs.length];
		if (monster > 0) {
			add(LoadEnemiesCache.NUM_FISH + monster - 1, x, y);
		} else {
			int kind = pick(ReadCsvToRate.convertToFloatRate(probFish));
			// A school is probFish[4] fish of one kind, 60 scaled points apart.
			for (int i = 0; i < probFish[4]; i++)
				add(kind, x + i * 60 * ConstantsKf.scale_ratio_x, y);
		}
		// For example, 250 m of 1000 gives 4 * 250 / 1000 = 1, so quarter 1. At or past the full
		// distance the result is 4, which min clamps to 3.
		int quarter = Math.min(3, (int) (4 * distance / config.distance));
		// While the quarter still has items, one arrival in three brings one, on average.
		if (itemsLeft[quarter] > 0 && rand.nextInt(3) == 0) {
			itemsLeft[quarter]--;
			// The picked index is added to KHOBAU, and the images array follows the same order:
			// treasure, double, heart, bubble.
			int item = KHOBAU + pick(ReadCsvToRate.convertToFloatRate(rateItem[quarter]));
			String[] images = { "khobau", "x2", "tim", "bongbong" };
			CCSprite t = CCSprite.sprite("game/" + images[item - KHOBAU] + ".png");
			t.setTag(item);
			t.setPosition(x + 30 * ConstantsKf.scale_ratio_x, y + 60 * ConstantsKf.scale_ratio);
			addChild(t, 1);
			things.add(t);
		}
	}

	// index of the first cumulative threshold above a random number
	private int pick(float[] thresholds) {
		float r = rand.nextFloat();
		int i = 0;
		// The loop never goes past the last index, so a draw above every threshold returns the
		// last kind. For example, thresholds {0.25, 0.5, 0.75, 1} with r 0.6 give 2.
		while (i < thresholds.length - 1 && r >= thresholds[i])
			i++;
		return i;
	}

	void add(int kind, float x, float y) {
		// The first frame of the kind's animation is used, and the tag keeps the KINDS index for
		// take().
		CCSprite t = CCSprite.sprite(LoadEnemiesCache.spriteFrameByName(
				LoadEnemiesCache.KINDS[kind]).get(0));
		t.setTag(kind);
		t.setScale(ConstantsKf.scale_ratio);
		t.setPosition(x, y);
		addChild(t, 1);
		things.add(t);
	}

	private void remove(CCSprite t) {
		things.remove(t);
		// The sprite leaves both the list and the node tree, so a later frame never touches a
		// detached sprite.
		t.removeFromParentAndCleanup(true);
	}

	private void take(CCSprite t) {
		// Tags from KHOBAU up are items, tags below NUM_FISH are fish, and the tags in between are
		// monsters.
		int kind = t.getTag();
		if (kind >= KHOBAU)
			takeItem(kind);
		else if (kind < LoadEnemiesCache.NUM_FISH)
			catchFish(kind);
		else
			hitMonster();
		remove(t);
	}

	void catchFish(int kind) {
		// For example, a fish worth 10 during double coins, where the multiplier is 2, adds 20.
		coins += LoadEnemiesCache.FISH_COINS[kind] * ConstantsKf.COINT_MUL;
	}

	void hitMonster() {
		// With a bubble, the hit costs the bubble instead of a heart.
		if (bubble)
			bubble = false;
		else
			hearts--;
		shield.setVisible(bubble);
	}

	void takeItem(int item) {
		if (item == KHOBAU) {
			coins += TREASURE_COINS * ConstantsKf.COINT_MUL;
		} else if (item == TANGDIEM) {
			// A second double item resets the timer to 10 s; the time is not added.
			Utilities.setDefaultMulCoint(false);
			doubleLeft = DOUBLE_TIME;
		} else if (item == TANGLIFE) {
			// Hearts have no upper limit.
			hearts++;
		} else {
			// Bubbles do not stack: however many are taken, only one hit is absorbed.
			bubble = true;
		}
		shield.setVisible(bubble);
	}

	/**
	 * Ends the level with the result popup: out of hearts, or at the distance with or without the
	 * coins it needs.
	 */
	void checkEnd() {
		// Hearts are checked first, so reaching the distance with 0 hearts still ends as
		// OUT_OF_HEART.
		if (hearts <= 0)
			end(ConstantsKf.KIND_STAGE.DIE_STAGE, ConstantsKf.KIND_OF_DIE.OUT_OF_HEART);
		else if (distance >= config.distance && coins >= config.coins)
			end(ConstantsKf.KIND_STAGE.COMPLETE_STAGE, ConstantsKf.KIND_OF_DIE.NONE);
		else if (distance >= config.distance)
			end(ConstantsKf.KIND_STAGE.DIE_STAGE, ConstantsKf.KIND_OF_DIE.NOT_ENOUGH_COINS);
	}

	private void end(ConstantsKf.KIND_STAGE kind, ConstantsKf.KIND_OF_DIE die) {
		playing = false;
		// Stopping update means checkEnd can add only one result layer.
		unschedule("update");
		// The result goes on the parent scene at z 10, with hearts floored at 0 and time cut to
		// whole seconds.
		getParent().addChild(CompleteorDieLayer.layer(kind, die, coins,
				Math.max(hearts, 0), stage, level, (int) time), 10);
	}

	private void showHud() {
		hud.setString((int) distance + "/" + config.distance + " m   " + coins + "/"
				+ config.coins + " coin   tim " + hearts);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Taps do nothing before the popup's OK, after the end of the level, or during a dive.
		if (playing && !diving) {
			diving = true;
			CGPoint up = bird.getPosition();
			// The bird goes down to the fish line in 0.3 s and back to its starting point in 0.3
			// s; endDive then allows the next dive.
			bird.runAction(CCSequence.actions(
					CCMoveTo.action(0.3f, CGPoint.ccp(up.x, swimY())),
					CCMoveTo.action(0.3f, up), CCCallFuncN.action(this, "endDive")));
		}
		// Every touch is reported as handled.
		return true;
	}

	public void endDive(Object sender) {
		diving = false;
	}
}
