/*
 * Keeps the game's tunable numbers and lookup tables as static fields, nearly all public and
 * non-final, so any class can read or overwrite them. Field initializers and the static block fill
 * them when the class first loads, running in textual order, so unitScale, resourceScale and
 * densityScale are already set when the tables that multiply by them are built. A later change to
 * those scales alters no table already built. GameEngine reads lives, coins, enemy life, waves and
 * prices at round start and per tap, and Enemy reads its walking speed and slows. Tower tables are
 * indexed [turret type 0-3][level - 1][upgrade path 0-2].
 */
package com.brivira.farmTD32014.game;

import java.util.ArrayList;

/**
 * 游戏显示/配置类
 */
public final class GameConfig {
	   public static boolean DEBUG_MODE;
	   public static int ITEM_LIMIT;
	   /**
	    * Lives a round starts with. endRound also treats a win that keeps at least this many as
	    * flawless, and on a chapter's sixth level that unlocks the next chapter.
	    */
	   public static int START_LIVES;
	   public static int WAVE_PAUSE_TICKS;
	   public static int MAX_COINS;
	   public static int MAX_UPGRADES;
	   public static int MAP_TIME_LIMIT;
	   public static int SPAWN_DELAY;
	   /**
	    * Frames per second: GameEngine posts a frame every 1000 / FRAME_LIMIT ms in integer
	    * division, so 60 gives 16 ms. A zero here would throw ArithmeticException there.
	    */
	   public static int FRAME_LIMIT;
	   public static boolean soundEnabled = true;
	   public static boolean musicEnabled = true;
	   public static boolean vibrateEnabled = true;
	   public static ArrayList recordList = new ArrayList();
	   public static boolean autoSave = true;
	   public static long startTime = 1000000000L;
	   public static int towerLevel = 1;
	   public static int enemyLevel = 1;
	   public static int bossLevel = 1;
	   public static int maxPlayers = 2;
	   public static float bulletScale = 1.5F;
	   /**
	    * A kill pays enemyHpTable's value times this, e.g. chapter 0, level 1, difficulty 1: 2 × 5
	    * = 10 coins.
	    */
	   public static int goldPerKill;
	   /**
	    * Added to the coins each time spawn starts a new wave, so waves 2 to 5 pay 5 each, 20 a
	    * round.
	    */
	   public static int goldPerWave;
	   /**
	    * Enemy life is enemyHpTable's value times this: 2 × 10 = 20 hp for chapter 0, level 1,
	    * difficulty 1.
	    */
	   public static int baseHealth;
	   /**
	    * Copied into GameEngine by startRound and used there as difficulty - 1 to index the
	    * three-wide dimension of enemyHpTable and WEAPON_DAMAGE_TABLE, so only 1 to 3 are in
	    * range. It also forms part of the saved stars key.
	    */
	   public static int difficulty;
	   public static int sellRatio;
	   public static int repairCost;
	   public static int maxStars;
	   /**
	    * In cells: the pepper's burst and its drawn circle reach hitRadius × cellWidth2 = 1.5 × 80
	    * = 120 px, and the peanut bullet is scaled by it.
	    */
	   public static float hitRadius;
	   public static int primaryColor;
	   public static int secondaryColor;
	   public static int dangerColor;
	   public static int warnColor;
	   public static int highlightColor;
	   public static int shadowColor;
	   public static float dimFactor;
	   public static float halfFactor;
	   public static int gridColor;
	   public static int textColor;
	   public static int bonusLimit;
	   public static int menuOffset;
	   public static long timeStep;
	   /**
	    * enemyCounts and spawnIntervals both hold seven entries. The last entry stands apart in
	    * each, with a count of 1 and an interval of 60.
	    */
	   public static int[] enemyCounts = new int[]{10, 10, 2, 5, 5, 5, 1};
	   public static int[] spawnIntervals = new int[]{20, 20, 20, 20, 20, 20, 60};
	   public static int panelWidth = 120;
	   public static int panelHeight = 125;
	   /**
	    * Twenty-eight entries: the same seven-step run 0, 5, 10, 15, 15, 20, 25, four times over.
	    */
	   public static int[] rowOffsets = new int[]{0, 5, 10, 15, 15, 20, 25, 0, 5, 10, 15, 15, 20, 25, 0, 5, 10, 15, 15, 20, 25, 0, 5, 10, 15, 15, 20, 25};
	   /**
	    * [weapon kind][difficulty - 1][weapon level - 1], read by GameEngine.weaponDamage. It
	    * takes the kind as (type - 16) / 5 capped at 3, and the level as (type - 16) % 5 + 1, or 5
	    * from type 36 on. Type 21 at difficulty 1 gives kind 1, level 1: 2; type 37 gives kind 3,
	    * level 5: 128.
	    */
	   public static int[][][] WEAPON_DAMAGE_TABLE = new int[][][]{{{1, 2, 4, 8, 16}, {3, 6, 12, 24, 48}, {6, 12, 24, 48, 96}}, {{2, 4, 8, 16, 32}, {4, 8, 16, 32, 64}, {6, 12, 24, 48, 96}}, {{7, 14, 28, 56, 112}, {9, 18, 36, 72, 144}, {11, 22, 44, 88, 176}}, {{8, 16, 32, 64, 128}, {10, 20, 40, 80, 160}, {12, 24, 48, 96, 192}}};
	   /**
	    * Shaped [type][level - 1][path]; every level-1 row is zero, as is the first path at every
	    * level.
	    */
	   public static int[][][] towerEffectDuration = new int[][][]{{{0, 0, 0}, {0, 0, 3000}, {0, 0, 4000}}, {{0, 0, 0}, {0, 1200, 1000}, {0, 1500, 1000}}, {{0, 0, 0}, {0, 2000, 3000}, {0, 2000, 3000}}, {{0, 0, 0}, {0, 1500, 2000}, {0, 1500, 2000}}};
	   public static float[][][] TOWER_SPEED_BONUS;
	   /**
	    * Milliseconds of Enemy.stick's slow. Enemy.update ends it after duration / spawnPerFrame
	    * of wall-clock time, so 500 becomes 250 ms at double speed.
	    */
	   public static int[][][] TOWER_SLOW_DURATION;
	   /**
	    * Percent taken off an enemy's speed. A stuck enemy loses it from its baseSpeed, and a
	    * beam-linked one loses it again from its current speed: 20 turns kind 1's 1.2 cells/s into
	    * 0.96. Zero entries, including every level-1 one, slow nothing.
	    */
	   public static float[][][] TOWER_SLOW_PERCENT;
	   /**
	    * GameEngine.build charges [type][0][0], so type 0 costs 60. Upgrade charges [type][next
	    * level - 1][path], so taking type 0 to level 2 on path 1 costs [0][1][1] = 110. The
	    * upgrade menu shows the same entry as [type][level][path].
	    */
	   public static int[][][] TOWER_PRICE_TABLE;
	   public static int[][][] TOWER_RANGE_TABLE;
	   public static int[][][] TOWER_COOLDOWN_TABLE;
	   public static int[][][] TOWER_SPLASH_TABLE;
	   public static float[][][] ATTACK_RANGE_TABLE;
	   public static int[][][] ATTACK_PERIOD_TABLE;
	   private static float BASE_MULTIPLIER = 1.0F;
	   public static float[] dropRates;
	   /**
	    * A blank final assigned once in the static block; only the reference is fixed, and its
	    * five entries can still be changed.
	    */
	   public static final int[] fixedScores;
	   public static float[][][] upgradeCostTable;
	   public static float[][] priceMultiplier;
	   /**
	    * [chapter 0-7][level - 1][difficulty - 1]. Chapters 4 to 7 share the values 10, 20, 30 for
	    * every level.
	    */
	   public static int[][][] enemyHpTable;
	   public static int[][] mapCoordinates;
	   public static int[][] pathPoints;
	   public static int[][][] baseDamage;
	   public static int[] rewardCoins;
	   public static float[] bonusRatios;
	   public static int[][] laneCounts;
	   /**
	    * [season][wave]: enemies per wave, read by startRound and spawn with season = chapter % 4.
	    * Season 0 sends 1 + 2 + 3 + 4 + 5 = 15 enemies a round, season 3 sends 70.
	    */
	   public static int[][] stageGoals;
	   public static String[] seasonNames;

   private static int unitScale = 1;
   /**
    * Multiplies each mapCoordinates value when the class loads: {10, 907} becomes {40, 3628}.
    */
   public static int resourceScale = 4;
   /**
    * Multiplies each hitBoxScale factor at load: 0.33 and 0.4 become 0.66 and 0.8.
    */
   public static float densityScale = 2.0F;

	   static {
	      DEBUG_MODE = false;
	      ITEM_LIMIT = 10;
	      START_LIVES = 5;
	      WAVE_PAUSE_TICKS = 10;
	      MAX_COINS = 100;
	      MAX_UPGRADES = 10;
	      MAP_TIME_LIMIT = 3800;
	      SPAWN_DELAY = 300;
	      FRAME_LIMIT = 60;
	      goldPerKill = 5;
	      goldPerWave = 5;
	      baseHealth = 10;
	      difficulty = 1;
	      sellRatio = 80;
	      repairCost = 70;
	      maxStars = 3;
	      hitRadius = 1.5F;
	      primaryColor = -15764810;
	      secondaryColor = -15764810;
	      dangerColor = -65536;
	      warnColor = -6095104;
	      highlightColor = -3552;
	      shadowColor = -16777216;
	      dimFactor = 0.7F;
	      halfFactor = 0.5F;
	      gridColor = -4837831;
	      textColor = -12149994;
	      bonusLimit = 5000;
	      menuOffset = 80;
	      timeStep = 50L;
	      TOWER_SPEED_BONUS = new float[][][]{{{0.0F, 0.0F, 0.0F}, {0.0F, 0.0F, 0.0F}, {0.0F, 0.0F, 0.0F}}, {{0.0F, 0.0F, 0.0F}, {0.0F, 0.0F, 0.0F}, {0.0F, 0.0F, 0.0F}}, {{1.0F, 1.0F, 1.0F}, {1.0F, 0.75F, 0.75F}, {1.25F, 1.0F, 1.0F}}, {{1.0F, 1.0F, 1.0F}, {0.0F, 2.0F, 2.0F}, {0.0F, 3.0F, 3.0F}}};
	      TOWER_SLOW_DURATION = new int[][][]{{{0, 0, 0}, {500, 500, 500}, {500, 500, 500}}, {{0, 0, 0}, {500, 500, 500}, {500, 500, 500}}, {{0, 0, 0}, {500, 500, 500}, {500, 500, 500}}, {{0, 0, 0}, {500, 500, 500}, {500, 500, 500}}};
	      TOWER_SLOW_PERCENT = new float[][][]{{{0.0F, 0.0F, 0.0F}, {0.0F, 20.0F, 20.0F}, {0.0F, 30.0F, 30.0F}}, {{0.0F, 0.0F, 0.0F}, {0.0F, 20.0F, 20.0F}, {0.0F, 30.0F, 30.0F}}, {{0.0F, 0.0F, 0.0F}, {0.0F, 20.0F, 20.0F}, {0.0F, 30.0F, 30.0F}}, {{0.0F, 0.0F, 0.0F}, {0.0F, 20.0F, 20.0F}, {0.0F, 30.0F, 30.0F}}};
	      // TOWER_PRICE_TABLE, TOWER_RANGE_TABLE, TOWER_COOLDOWN_TABLE and TOWER_SPLASH_TABLE start
	      // with identical values but are separate arrays, so editing one leaves the others
	      // unchanged.
	      TOWER_PRICE_TABLE = new int[][][]{{{60, 60, 60}, {110, 110, 110}, {160, 160, 160}}, {{90, 90, 90}, {160, 160, 160}, {240, 240, 240}}, {{150, 150, 150}, {250, 250, 250}, {360, 360, 360}}, {{200, 200, 200}, {400, 400, 400}, {600, 600, 600}}};
	      TOWER_RANGE_TABLE = new int[][][]{{{60, 60, 60}, {110, 110, 110}, {160, 160, 160}}, {{90, 90, 90}, {160, 160, 160}, {240, 240, 240}}, {{150, 150, 150}, {250, 250, 250}, {360, 360, 360}}, {{200, 200, 200}, {400, 400, 400}, {600, 600, 600}}};
	      TOWER_COOLDOWN_TABLE = new int[][][]{{{60, 60, 60}, {110, 110, 110}, {160, 160, 160}}, {{90, 90, 90}, {160, 160, 160}, {240, 240, 240}}, {{150, 150, 150}, {250, 250, 250}, {360, 360, 360}}, {{200, 200, 200}, {400, 400, 400}, {600, 600, 600}}};
	      TOWER_SPLASH_TABLE = new int[][][]{{{60, 60, 60}, {110, 110, 110}, {160, 160, 160}}, {{90, 90, 90}, {160, 160, 160}, {240, 240, 240}}, {{150, 150, 150}, {250, 250, 250}, {360, 360, 360}}, {{200, 200, 200}, {400, 400, 400}, {600, 600, 600}}};
	      ATTACK_RANGE_TABLE = new float[][][]{{{2.25F, 2.25F, 2.25F}, {2.75F, 2.5F, 2.0F}, {3.5F, 2.25F, 2.25F}}, {{1.75F, 1.75F, 1.75F}, {1.75F, 2.0F, 1.75F}, {2.0F, 2.25F, 2.0F}}, {{2.0F, 2.0F, 2.0F}, {2.25F, 2.25F, 2.25F}, {2.5F, 2.5F, 2.5F}}, {{2.0F, 2.0F, 2.0F}, {2.0F, 2.0F, 2.0F}, {2.25F, 2.25F, 2.25F}}};
	      // With unitScale at 1, each entry equals its literal, e.g. [0][1][0] = 1 × 1 × 1500 =
	      // 1500. Doubling unitScale doubles every period here.
	      ATTACK_PERIOD_TABLE = new int[][][]{{{1 * unitScale * 1000, 1 * unitScale * 1000, 1 * unitScale * 1000}, {1 * unitScale * 1500, 1 * unitScale * 1000, 1 * unitScale * 1000}, {1 * unitScale * 2200, 1 * unitScale * 800, 1 * unitScale * 1000}}, {{1 * unitScale * 700, 1 * unitScale * 700, 1 * unitScale * 700}, {1 * unitScale * 600, 1 * unitScale * 2000, 1 * unitScale * 800}, {1 * unitScale * 500, 1 * unitScale * 2000, 1 * unitScale * 600}}, {{1 * unitScale * 3000, 1 * unitScale * 3000, 1 * unitScale * 3000}, {1 * unitScale * 3000, 1 * unitScale * 4000, 1 * unitScale * 3750}, {1 * unitScale * 2750, 1 * unitScale * 4000, 1 * unitScale * 3500}}, {{1 * unitScale * 1500, 1 * unitScale * 1500, 1 * unitScale * 1500}, {1 * unitScale * 1300, 1 * unitScale * 1200, 1 * unitScale * 450}, {1 * unitScale * 1100, 1 * unitScale * 1000, 1 * unitScale * 1200}}};
	      dropRates = new float[]{0.16F, 0.1F, 1.2F, 0.18F};
	      fixedScores = new int[]{5000, 5000, 5000, 5000, 500};
	      upgradeCostTable = new float[][][]{{{80000.0F, 80000.0F, 80000.0F}, {140000.0F, 140000.0F, 140000.0F}, {215000.0F, 215000.0F, 215000.0F}}, {{115000.0F, 115000.0F, 115000.0F}, {210000.0F, 210000.0F, 210000.0F}, {310000.0F, 310000.0F, 310000.0F}}, {{185000.0F, 185000.0F, 185000.0F}, {320000.0F, 320000.0F, 320000.0F}, {475000.0F, 475000.0F, 475000.0F}}, {{270000.0F, 270000.0F, 270000.0F}, {505000.0F, 505000.0F, 505000.0F}, {775000.0F, 775000.0F, 775000.0F}}};
	      priceMultiplier = new float[][]{{1.5F, 1.0F, 0.8F}, {1.4F, 0.95F, 0.75F}, {1.2F, 0.9F, 0.7F}, {1.0F, 0.8F, 0.6F}};
	      enemyHpTable = new int[][][]{{{2, 4, 6}, {3, 4, 8}, {3, 6, 12}, {5, 10, 20}, {5, 10, 20}, {6, 12, 24}}, {{6, 12, 24}, {8, 12, 24}, {8, 15, 30}, {10, 15, 30}, {10, 15, 30}, {12, 16, 32}}, {{12, 16, 32}, {12, 28, 36}, {15, 22, 44}, {15, 22, 44}, {18, 25, 50}, {18, 25, 50}}, {{20, 32, 64}, {20, 32, 64}, {22, 36, 72}, {22, 36, 72}, {26, 50, 100}, {26, 50, 100}}, {{10, 20, 30}, {10, 20, 30}, {10, 20, 30}, {10, 20, 30}, {10, 20, 30}, {10, 20, 30}}, {{10, 20, 30}, {10, 20, 30}, {10, 20, 30}, {10, 20, 30}, {10, 20, 30}, {10, 20, 30}}, {{10, 20, 30}, {10, 20, 30}, {10, 20, 30}, {10, 20, 30}, {10, 20, 30}, {10, 20, 30}}, {{10, 20, 30}, {10, 20, 30}, {10, 20, 30}, {10, 20, 30}, {10, 20, 30}, {10, 20, 30}}};
	      mapCoordinates = new int[][]{{10 * resourceScale, 907 * resourceScale}, {20 * resourceScale, 437 * resourceScale}, {203 * resourceScale, 1306 * resourceScale}, {60 * resourceScale, 756 * resourceScale}, {90 * resourceScale, 630 * resourceScale}, {304 * resourceScale, 1088 * resourceScale}, {135 * resourceScale, 525 * resourceScale}, {40 * resourceScale, 365 * resourceScale}, {250 * resourceScale, 1567 * resourceScale}, {320 * resourceScale, 1881 * resourceScale}};
	      pathPoints = new int[][]{{5, 453}, {10, 219}, {101, 653}, {30, 378}, {45, 315}, {152, 544}, {68, 262}, {20, 182}, {125, 784}, {165, 940}};
	      baseDamage = new int[][][]{{{27, 27, 27}, {85, 34, 40}, {180, 58, 60}}, {{36, 36, 36}, {85, 50, 75}, {120, 74, 110}}, {{110, 110, 110}, {180, 48, 100}, {220, 48, 100}}, {{150, 150, 150}, {390, 69, 200}, {580, 180, 210}}};
	      // Entry 0 is a round's starting coins (200), to which GameEngine.takeBoughtCoins adds
	      // any bought ones.
	      rewardCoins = new int[]{200, 400, 5000, 1000, 2000};
	      bonusRatios = new float[]{0.05F, 0.1F, 0.25F, 0.6F, 1.2F};
	      laneCounts = new int[][]{{5, 4, 4, 3, 3}, {4, 4, 3, 3, 2}, {4, 4, 3, 3, 2}, {3, 3, 2, 2, 1}};
	      stageGoals = new int[][]{{1, 2, 3, 4, 5}, {3, 4, 5, 6, 7}, {4, 6, 8, 10, 12}, {8, 10, 13, 17, 22}};
	      // Fifty-two labels: the four seasons with six levels each, listed twice, then four
	      // numbered ones.
	      seasonNames = new String[]{"春-1", "春-2", "春-3", "春-4", "春-5", "春-6", "夏-1", "夏-2", "夏-3", "夏-4", "夏-5", "夏-6", "秋-1", "秋-2", "秋-3", "秋-4", "秋-5", "秋-6", "冬-1", "冬-2", "冬-3", "冬-4", "冬-5", "冬-6", "春-1", "春-2", "春-3", "春-4", "春-5", "春-6", "夏-1", "夏-2", "夏-3", "夏-4", "夏-5", "夏-6", "秋-1", "秋-2", "秋-3", "秋-4", "秋-5", "秋-6", "冬-1", "冬-2", "冬-3", "冬-4", "冬-5", "冬-6", "1", "2", "3", "4"};
	   }

   public static float widthScale;
   public static float heightScale;
   public static float artScale = 0.0F;
   public static float offsetY = 0.0F;
   public static float widthRatio = 0.0F;
   public static float heightRatio = 0.0F;
   public static float paddingX = 0.0F;
   public static float paddingY = 0.0F;
   public static int screenWidth = 0;
	   public static float lineWidth = 0.0F;
	   public static float alphaLevel = 0.0F;
	   public static float fadeRate = 0.0F;
	   public static float jumpHeight = 0.0F;
	   public static float frictionRate = 0.0F;
   public static int screenHeight = 0;
   /**
    * The farm's position in the 800 × 480 design space. GameEngine.startRound overwrites both with
    * its season's last waypoint, e.g. (400, 440) for season 0, and the route's end, the buildable
    * cells and the farm's drawing follow it.
    */
   public static float targetX = 760F;
   public static float targetY = 240F;
   public static int lifeFactor = 1;

	   public static float[][] hitBoxScale = new float[][]{{0.33F * densityScale, 0.4F * densityScale}, {0.42F * densityScale, 0.45F * densityScale}, {0.45F * densityScale, 0.47F * densityScale}, {0.56F * densityScale, 0.54F * densityScale}, {0.52F * densityScale, 0.51F * densityScale}, {0.41F * densityScale, 0.45F * densityScale}, {0.29F * densityScale, 0.37F * densityScale}, {0.45F * densityScale, 0.47F * densityScale}, {0.35F * densityScale, 0.41F * densityScale}, {0.59F * densityScale, 0.55F * densityScale}, {0.55F * densityScale, 0.53F * densityScale}, {0.61F * densityScale, 0.57F * densityScale}, {0.51F * densityScale, 0.51F * densityScale}, {0.55F * densityScale, 0.53F * densityScale}, {0.65F * densityScale, 0.59F * densityScale}, {0.49F * densityScale, 0.49F * densityScale}, {0.59F * densityScale, 0.55F * densityScale}, {0.63F * densityScale, 0.58F * densityScale}, {0.55F * densityScale, 0.53F * densityScale}};
	   public static float[] attackSpeeds = new float[]{1.34F, 1.16F, 1.1F, 0.88F, 0.96F, 1.18F, 1.42F, 1.1F, 1.3F, 0.82F, 0.9F, 0.78F, 0.98F, 0.9F, 0.7F, 1.02F, 0.82F, 0.74F, 0.9F};
	   /**
	    * Cells per second for each enemy kind, indexed by kind - 1; its 19 entries match Enemy's
	    * 19 images, and spawn picks kind 1 + ((chapter % 4) × 5 + wave) % 19. An enemy walks speed
	    * × cellWidth2 × spawnPerFrame px a second, so kind 1 at 1.2 covers 96 px/s, and twice that
	    * at double speed.
	    */
	   public static float[] moveSpeeds = new float[]{1.2F, 1.1F, 1.06F, 0.93F, 0.98F, 1.11F, 1.25F, 1.06F, 1.18F, 0.89F, 0.94F, 0.87F, 0.99F, 0.94F, 0.82F, 1.01F, 0.89F, 0.84F, 0.94F};
}
