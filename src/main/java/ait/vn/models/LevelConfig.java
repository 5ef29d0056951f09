/*
 * An immutable holder of one level's settings, read through GameLogicLayer.config.
 */
package ait.vn.models;

/**
 * One level's row of Config/levelConfig.csv: "Lv&lt;n&gt;" and then, in order,
 * <br>1 distance: metres to fly to end the level
 * <br>2 coins: fishcoins needed at that distance to complete it
 * <br>3 speed: metres flown per second
 * <br>4 boss: boss sheets loaded for the level (0 none, above 2 a mega boss, shown in the popup)
 * <br>5 newFish: 1-based index in LoadEnemiesCache.KINDS of the kind the popup brings (0 none)
 * <br>6 hearts: hearts at the start
 * <br>7 spawn: tenths of a second between two fish or monster arrivals
 */
public class LevelConfig {
	/**
	 * The level's length in seconds is distance / speed; for example, 1000 m at 10 m/s takes 100
	 * s.
	 */
	public final int distance, coins, speed, boss, newFish, hearts, spawn;

	/**
	 * The argument order follows the CSV columns; all of them are ints, so swapping two of them
	 * still compiles.
	 */
	public LevelConfig(int distance, int coins, int speed, int boss,
			int newFish, int hearts, int spawn) {
		this.distance = distance;
		this.coins = coins;
		this.speed = speed;
		this.boss = boss;
		this.newFish = newFish;
		this.hearts = hearts;
		this.spawn = spawn;
	}
}
