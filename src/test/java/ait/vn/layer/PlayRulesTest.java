/*
 * Checks the rules one level's play rests on by calling the game layer directly, then the level
 * data files shipped with the game. Before each test the game is launched, level 1 of stage 1 is
 * loaded and its mission popup dismissed, leaving a playing GameLogicLayer from the running scene.
 * Tests then call its catch, item, hit, arrival and end methods and advance time for the timed
 * effects. The last test reads every level's CSVs through ReadCsvToRate and checks their sums and
 * ranges.
 */
package ait.vn.layer;

import static ait.vn.layer.PlayTest.*;
import static org.junit.Assert.*;

import ait.vn.GameTest;
import ait.vn.kingfisher.ConstantsKf;
import ait.vn.manager.SceneManager;
import ait.vn.models.LevelConfig;
import ait.vn.utils.LoadEnemiesCache;
import ait.vn.utils.ReadCsvToRate;

import java.util.Random;

import org.cocos2d.nodes.CCSprite;
import org.junit.Before;
import org.junit.Test;

/** The rules a level's play rests on, and the shipped level data. */
public class PlayRulesTest extends GameTest {
	/**
	 * The playing game layer of the running scene, set by playLevel1 before every test.
	 */
	GameLogicLayer g;

	@Before
	public void playLevel1() throws Exception {
		launch();
		// The loading scene is entered directly, skipping the level list; 0.1 s lets it hand over
		// to the game scene before the play item closes the popup.
		SceneManager.go(LoadingGameLayer.scene(1, 1));
		advance(0.1f);
		tap(item("gotoPlay"));
		g = game();
	}

	@Test
	public void fishCoinsTimesMultiplierAndTheItems() {
		// Kind 0 gives 5 coins and a treasure 50, so 55.
		g.catchFish(0);
		g.takeItem(GameLogicLayer.KHOBAU);
		assertEquals(5 + 50, g.coins);
		g.takeItem(GameLogicLayer.TANGDIEM);
		assertEquals(2, ConstantsKf.COINT_MUL);
		g.catchFish(3);
		g.takeItem(GameLogicLayer.KHOBAU);
		// Under multiplier 2 the kind 3 fish adds 50 and the treasure 100: 55 + 150 = 205.
		assertEquals(55 + 50 + 100, g.coins);
		// Within 10.1 s the multiplier falls back to 1, so the same fish now adds 25: 205 + 25 =
		// 230.
		advance(10.1f);
		assertEquals(1, ConstantsKf.COINT_MUL);
		g.catchFish(3);
		assertEquals(230, g.coins);

		// Hearts start at 3; the life item adds one.
		g.takeItem(GameLogicLayer.TANGLIFE);
		assertEquals(4, g.hearts);
		g.takeItem(GameLogicLayer.BONGBONG);
		assertTrue(g.shield.getVisible());
		// The shield takes the first hit, leaving hearts at 4 and hiding itself; only the next hit
		// costs a heart.
		g.hitMonster();
		assertEquals(4, g.hearts);
		assertFalse(g.shield.getVisible());
		g.hitMonster();
		assertEquals(3, g.hearts);
	}

	@Test
	public void aDiveTakesWhatItTouches() {
		// A kind 0 fish 20 to the right of the bird and 40 scaled units under the water line is
		// reached by the dive the tap starts, within 0.7 s.
		float x = g.bird.getPosition().x + 20;
		g.add(0, x, ConstantsKf.WATER_HEIGHT - 40 * ConstantsKf.scale_ratio);
		tap(g);
		advance(0.7f);
		assertEquals(5, g.coins);
		// A kind 4 thing at the same spot costs nothing while the bird stays up (still 3 after 0.5
		// s); only the next dive into it takes a heart.
		g.add(4, x, ConstantsKf.WATER_HEIGHT - 40 * ConstantsKf.scale_ratio);
		advance(0.5f);
		assertEquals(3, g.hearts);
		tap(g);
		advance(0.7f);
		assertEquals(2, g.hearts);
	}

	@Test
	public void levelEndsOnlyAtItsDistance() {
		// 30 coins is level 1's coin target, so only distance decides here: 119.9 m ends nothing,
		// exactly 120 m ends the level, so the check includes its bound.
		g.coins = 30;
		g.distance = 119.9f;
		g.checkEnd();
		assertNull(find(scene(), CompleteorDieLayer.class));
		g.distance = 120;
		g.checkEnd();
		CompleteorDieLayer result = find(scene(), CompleteorDieLayer.class);
		assertTrue(texts(result).contains("Level 1 hoàn thành"));
		// The result keeps all 3 hearts and play stops.
		assertEquals(3, result.numHeart);
		assertFalse(g.playing);
	}

	@Test
	public void arrivalsFollowTheLevelsData() {
		// A seeded Random makes the 27 arrivals repeatable; the expected counts hold only for seed
		// 3 and this many calls, and shift if an arrival draws a different number of random
		// values.
		g.rand = new Random(3);
		for (int i = 0; i < 27; i++)
			g.arrive();
		int monsters = 0, fish = 0, items = 0;
		for (CCSprite t : g.things) {
			int kind = t.getTag();
			// Checked in this order: tags from KHOBAU up count as items, then tags from NUM_FISH
			// up as monsters, and of the rest only kinds 0 and 1 as fish, so kinds 2 to NUM_FISH -
			// 1 are counted nowhere.
			if (kind >= GameLogicLayer.KHOBAU)
				items++;
			else if (kind >= LoadEnemiesCache.NUM_FISH)
				monsters++;
			else if (kind < 2)
				fish++;
		}
		assertEquals(3, monsters);
		assertEquals(24 * 2, fish);
		assertTrue(items <= 1);
	}

	@Test
	public void shippedCsvsGiveEveryLevelItsData() {
		// Levels run from 1 to NUM_LV inclusive, each read through the activity.
		for (int lv = 1; lv <= ConstantsKf.NUM_LV; lv++) {
			LevelConfig c = ReadCsvToRate.readLevelConfig(activity, lv);
			assertTrue(c.distance > 0 && c.coins > 0 && c.speed > 0 && c.hearts > 0 && c.spawn > 0);
			// Only boss values 0, 1 and 3 are allowed.
			assertTrue(c.boss == 0 || c.boss == 1 || c.boss == 3);
			int[] fish = ReadCsvToRate.probFish(activity, lv, "Config/prob_fish.csv");
			// The first four fish entries are percentages summing to 100; the fifth must be
			// positive.
			assertEquals(100, fish[0] + fish[1] + fish[2] + fish[3]);
			assertTrue(fish[4] > 0);
			String obs = java.util.Arrays.toString(ReadCsvToRate.probFish(activity, lv, "Config/probObs.csv"));
			// The obstacle row as printed by Arrays.toString must hold exactly 27 entries, each 0
			// to 3: one, then 26 more after a comma and space.
			assertTrue(obs.matches("\\[[0-3](, [0-3]){26}\\]"));
			// A level that brings a new fish must list that fish's offset from NUM_FISH among its
			// obstacle entries.
			if (c.newFish > 0)
				assertTrue(obs.contains(Integer.toString(c.newFish - LoadEnemiesCache.NUM_FISH)));
			// Each of the level's item-rate rows must split 100 over its four entries.
			for (int[] quarter : ReadCsvToRate.rateItem(activity, lv))
				assertEquals(100, quarter[0] + quarter[1] + quarter[2] + quarter[3]);
		}
	}
}
