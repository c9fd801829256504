/*
 * Exercises play on level one and the later levels. It covers walking and the camera, jumps, a
 * floating platform, combos on an enemy, enemy patrols and attacks, the health bar painted on
 * screen, restarts after death and falls, level changes and their intros, pause and the in-game
 * menu, tile solidity, and the camera's bounds. Each test starts a new game on level one with the
 * player landed on the floor row at posY 336. Tests write fields, send keys, then poll fields or
 * the emulator's painted screen while the game loop runs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class PlayTest {
    private Object game;
    private Object player;

    @Before
    public void startLevelOne() throws Exception {
        game = GameDriver.startGame();
        player = GameDriver.play(game, 1);
    }

    private int of(Object target, String field) throws Exception {
        return GameDriver.getInt(target, field);
    }

    private Object enemy(int index) throws Exception {
        return ((Object[]) GameDriver.get(game, "enemies"))[index];
    }

    /**
     * Between press and release the loop sees the key as held, so how far the player moves depends
     * on millis and the loop's tick rate.
     */
    private void hold(int keyCode, long millis) throws Exception {
        GameDriver.press(game, keyCode);
        Thread.sleep(millis);
        GameDriver.release(game, keyCode);
    }

    @Test
    public void walkingMovesFivePixelsATickAndTheCameraFollows() throws Exception {
        // Holding right for 1.2 s must move at least 25 px, in whole steps of 5, turn the player
        // right and scroll the camera below 0.
        int x0 = of(player, "posX");
        hold(-4, 1200);
        int moved = of(player, "posX") - x0;
        assertTrue(moved >= 25);
        assertEquals(0, moved % 5);
        assertTrue((Boolean) GameDriver.get(player, "facingRight"));
        assertTrue(of(game, "cameraX") < 0);

        int x1 = of(player, "posX");
        // The 6 and 4 number keys (codes 54 and 52) walk right and left as well, and walking left
        // turns the player around.
        hold(54, 300);
        assertTrue(of(player, "posX") > x1);
        int x2 = of(player, "posX");
        hold(52, 300);
        assertTrue(of(player, "posX") < x2);
        assertFalse((Boolean) GameDriver.get(player, "facingRight"));

        // At the left edge of the map the player goes no further.
        GameDriver.set(player, "posX", 5);
        // Holding left from x 5 must not take the player past the screen's left edge, and the
        // camera stays at 0.
        hold(-3, 1000);
        Thread.sleep(200);
        assertTrue(of(player, "posX") + of(game, "cameraX") >= 0);
        assertEquals(0, of(game, "cameraX"));
    }

    @Test
    public void jumpRisesFallsAndLandsOnTheFloor() throws Exception {
        final int floor = of(player, "posY");
        // Each jump, the second after a landing too, rises 42 px.
        for (int key : new int[] {-1, 50}) {
            // top keeps the smallest posY seen, the peak, since y grows downward; it must end 42
            // above the floor.
            final int[] top = {floor};
            GameDriver.press(game, key);
            // The wait for a rise of 20 px first ensures the landing wait cannot pass before the
            // jump has begun.
            GameDriver.await("a rise", 2000, () -> of(player, "posY") < floor - 20);
            GameDriver.await("a landing", 3000, () -> {
                top[0] = Math.min(top[0], of(player, "posY"));
                return of(player, "posY") == floor && of(player, "actionState") == 0;
            });
            assertEquals(floor - 42, top[0]);
        }
    }

    @Test
    public void floatingPlatformCarriesThePlayer() throws Exception {
        Object view = GameDriver.get(game, "levelMap");
        int[] spot = ((int[][]) GameDriver.get(view, "floatSpots"))[0];
        // The player is put 5 px into the first floating spot at that spot's y plus floatOffset,
        // with fallSpeed 0 and actionState 19. The wait ends once the game flags onLedge.
        GameDriver.set(player, "posX", spot[0] + 5);
        GameDriver.set(player, "posY", spot[1] + of(view, "floatOffset"));
        GameDriver.set(player, "fallSpeed", 0);
        GameDriver.set(player, "actionState", 19);
        GameDriver.await("the player on the platform", 2000, () -> (Boolean) GameDriver.get(game, "onLedge"));
        List<Integer> heights = new ArrayList<Integer>();
        // Over about a second the player must stay on the ledge while its y changes, ending above
        // the floor row at 336.
        for (int i = 0; i < 8; i++) {
            Thread.sleep(120);
            assertTrue((Boolean) GameDriver.get(game, "onLedge"));
            heights.add(of(player, "posY"));
        }
        assertTrue(heights.get(7) < 336);
        assertNotEquals(heights.get(0), heights.get(7));
    }

    @Test
    public void comboStagesWearTheEnemyDownUntilItDies() throws Exception {
        final Object target = enemy(4); // patrols on the floor row, at the player's height
        // A player 35 px left of the enemy is within reach of the combo.
        GameDriver.set(player, "posX", of(target, "posX") - 35);
        List<Integer> stages = new ArrayList<Integer>();
        List<Integer> healths = new ArrayList<Integer>();
        long end = System.currentTimeMillis() + 10000;
        // Fire is tapped every 20 ms until the enemy dies or 10 s pass. Each new combo stage
        // (actionState 50 and up) and each new health value is recorded when it changes.
        while (!(Boolean) GameDriver.get(target, "dead") && System.currentTimeMillis() < end) {
            GameDriver.press(game, -5);
            GameDriver.release(game, -5);
            int stage = of(player, "actionState");
            if (stage >= 50 && (stages.isEmpty() || stages.get(stages.size() - 1) != stage)) {
                stages.add(stage);
            }
            int health = of(target, "health");
            if (healths.isEmpty() || healths.get(healths.size() - 1) != health) {
                healths.add(health);
            }
            Thread.sleep(20);
        }
        assertTrue((Boolean) GameDriver.get(target, "dead"));
        // The first stage must be 56, and 53 must appear. Health starts at 300 and falls by
        // exactly 100 at each recorded change, as in 300, 200, 100, 0.
        assertEquals(56, (int) stages.get(0));
        assertTrue(stages.toString(), stages.contains(53));
        assertEquals(Integer.valueOf(300), healths.get(0));
        for (int i = 1; i < healths.size(); i++) {
            assertEquals(healths.get(i - 1) - 100, (int) healths.get(i));
        }
        assertTrue(of(target, "health") <= 0);
    }

    @Test
    public void withNoEnemyInReachThePlayerSwingsAtNothing() throws Exception {
        // A direction pressed with the swing is held through it, and the walk after it runs
        // through the walk's five frames.
        GameDriver.press(game, -4);
        // With right held, fire gives actionState 54 with targetIndex -1, meaning no enemy is in
        // reach. The player walks afterwards (state 1), and 300 ms later frameIndex is at most 5.
        GameDriver.press(game, -5);
        assertEquals(54, of(player, "actionState"));
        assertEquals(-1, of(player, "targetIndex"));
        GameDriver.await("the walk after the swing", 3000, () -> of(player, "actionState") == 1);
        Thread.sleep(300);
        assertTrue(of(player, "frameIndex") <= 5);
        GameDriver.release(game, -4);
    }

    @Test
    public void flamesShowAboveTheirSpots() throws Exception {
        // Level 4 has flame spots. drawFlames paints onto an offscreen image, and the pixel 12 px
        // right of and 24 px above the first spot, shifted by the camera, must be 0x1e3228.
        GameDriver.play(game, 4);
        Object view = GameDriver.get(game, "levelMap");
        int[] spot = ((int[][]) GameDriver.get(view, "flameSpots"))[0];
        Image screen = Image.createImage(240, 320);
        GameDriver.call(view, "drawFlames", screen.getGraphics());
        int[] pixel = new int[1];
        screen.getRGB(pixel, 0, 1, spot[0] + of(game, "cameraX") + 12, spot[1] + of(game, "cameraY") - 24, 1, 1);
        assertEquals(0x1e3228, pixel[0] & 0xffffff);
    }

    @Test
    public void enemyPatrolsItsLaneAndTurnsAtItsEnd() throws Exception {
        Object walker = enemy(4);
        // lane[0] - lane[2] is taken as the lane's left end; the walker starts 10 px right of it,
        // facing 0, in state 0.
        int[] lane = ((int[][]) GameDriver.get(walker, "lanePoints"))[of(walker, "lane")];
        GameDriver.set(walker, "state", 0);
        GameDriver.set(walker, "facing", 0);
        GameDriver.set(walker, "posX", lane[0] - lane[2] + 10);
        final int[] leftmost = {Integer.MAX_VALUE};
        // leftmost keeps the smallest x before facing flips to 1, and that x must lie 1 to 5 px
        // past the left end.
        GameDriver.await("the turn at the lane's left end", 4000, () -> {
            leftmost[0] = Math.min(leftmost[0], of(walker, "posX"));
            return of(walker, "facing") == 1;
        });
        assertTrue(leftmost[0] < lane[0] - lane[2] && leftmost[0] >= lane[0] - lane[2] - 5);
        // The walker must then move more than 5 px back to the right while staying in patrol state
        // 0.
        GameDriver.await("the walk back", 2000, () -> of(walker, "posX") > leftmost[0] + 5);
        assertEquals(0, of(walker, "state"));
    }

    @Test
    public void enemyHitCostsHealthHurtsAndGivesCooldownAndTheBarFollows() throws Exception {
        final int red = 0xc80000;
        // At full health the bar is red out to x 57 + 116 on row 12 of the emulator's painted
        // screen.
        GameDriver.await("a full health bar", 2000, () -> GameDriver.screenPixel(57 + 116, 12) == red);
        Object attacker = enemy(4);
        // A player 10 px left of the enemy is hit once: health drops to 900, cooldown is 1 to 10,
        // and the attacker is in state 2.
        GameDriver.set(player, "posX", of(attacker, "posX") - 10);
        GameDriver.await("a hit", 6000, () -> of(player, "health") < 1000);
        assertEquals(900, of(player, "health"));
        assertTrue(of(player, "cooldown") > 0 && of(player, "cooldown") <= 10);
        assertEquals(2, of(attacker, "state"));
        // Out of reach: the bar is drawn 117 * 900 / 1000 = 105 px wide.
        GameDriver.set(player, "posX", 12);
        GameDriver.await("a bar 105 px wide", 2000, () -> GameDriver.screenPixel(57 + 104, 12) == red
                && GameDriver.screenPixel(57 + 105, 12) != red);
        // Once out of reach, no further hit lands while the bar is redrawn.
        assertEquals(900, of(player, "health"));
    }

    @Test
    public void healthAtZeroRestartsTheLevel() throws Exception {
        // On level 2 the player is moved to 500 with health 0. The restart returns it to x 10 on
        // the same level with health 1000 and a new enemies array.
        player = GameDriver.play(game, 2);
        Object[] enemies = (Object[]) GameDriver.get(game, "enemies");
        GameDriver.set(player, "posX", 500);
        GameDriver.set(player, "health", 0);
        GameDriver.await("the restart", 2000, () -> of(player, "posX") == 10 && of(game, "screenState") == 8);
        assertEquals(2, of(game, "level"));
        assertEquals(1000, of(player, "health"));
        assertEquals(8, of(game, "screenState"));
        assertNotSame(enemies, GameDriver.get(game, "enemies"));
    }

    @Test
    public void fallingOffTheMapRestartsTheLevel() throws Exception {
        // Dropping the player below the map, to y 600, restarts level 1 at x 12, and the player
        // then lands back on the floor row at 336.
        GameDriver.set(player, "posX", 200);
        GameDriver.set(player, "posY", 600);
        GameDriver.await("the restart", 2000, () -> of(player, "posX") == 12 && of(game, "screenState") == 8);
        assertEquals(1, of(game, "level"));
        assertEquals(8, of(game, "screenState"));
        GameDriver.await("the landing", 5000, () -> of(player, "posY") == 336);
    }

    @Test
    public void reachingTheRightEndLoadsTheNextLevel() throws Exception {
        // Level 1 is 120 tiles of 24 px; a player placed at 120 * 24 - 48 = 2832 loads level 2,
        // which starts the player at x 10 with 24 enemies.
        GameDriver.set(player, "posX", 120 * 24 - 48);
        GameDriver.await("level 2", 2000, () -> of(game, "level") == 2);
        GameDriver.awaitState(game, 8, 3000);
        assertEquals(10, of(player, "posX"));
        assertEquals(24, ((Object[]) GameDriver.get(game, "enemies")).length);
    }

    @Test
    public void levelIntroShowsTextThenLoadsLevelsTwoToFour() throws Exception {
        // Enemy counts indexed by level number; entries 0 and 1 are not read.
        int[] enemyCounts = {0, 0, 24, 6, 8};
        for (int level = 2; level <= 4; level++) {
            GameDriver.set(game, "level", level);
            GameDriver.set(game, "screenState", 3);
            // Setting state 3 must show the intro text, with introTimer above 0, before play
            // resumes with that level's enemies.
            GameDriver.await("the intro text", 2000, () -> of(game, "introTimer") > 0 && of(game, "screenState") == 3);
            GameDriver.awaitState(game, 8, 3000);
            assertEquals(enemyCounts[level], ((Object[]) GameDriver.get(game, "enemies")).length);
        }
    }

    @Test
    public void rightSoftKeyPausesAndResumes() throws Exception {
        Object walker = enemy(4);
        // The right soft key pauses to state 110: frameTick still advances, but the enemy keeps
        // its x. A second press resumes play, and the enemy moves again.
        GameDriver.press(game, -7);
        assertEquals(110, of(game, "screenState"));
        int x = of(walker, "posX");
        int ticks = of(game, "frameTick");
        Thread.sleep(400);
        assertTrue(of(game, "frameTick") > ticks);
        assertEquals(x, of(walker, "posX"));
        GameDriver.press(game, -7);
        assertEquals(8, of(game, "screenState"));
        GameDriver.await("the enemy to move", 2000, () -> of(walker, "posX") != x);
    }

    @Test
    public void inGameMenuResumesOpensSettingsAndGoesBackToTheMainMenu() throws Exception {
        // The left soft key opens the in-game menu, 111. Four downs stop at the last entry, 3, and
        // four ups stop at 0, so the selection does not wrap; fire on entry 0 resumes play.
        GameDriver.press(game, -6);
        assertEquals(111, of(game, "screenState"));
        for (int i = 0; i < 4; i++) {
            GameDriver.press(game, -2);
        }
        assertEquals(3, of(game, "menuSelection"));
        for (int i = 0; i < 4; i++) {
            GameDriver.press(game, -1);
        }
        assertEquals(0, of(game, "menuSelection"));
        GameDriver.press(game, -5);
        assertEquals(8, of(game, "screenState"));

        GameDriver.press(game, -6);
        // Entry 1 opens settings, 16, whose right soft key returns to the menu; two downs and fire
        // from there go to the main menu, 2.
        GameDriver.press(game, -2);
        GameDriver.press(game, -5);
        assertEquals(16, of(game, "screenState"));
        GameDriver.press(game, -7);
        assertEquals(111, of(game, "screenState"));

        GameDriver.press(game, -2);
        GameDriver.press(game, -2);
        GameDriver.press(game, -5);
        assertEquals(2, of(game, "screenState"));
        // Leaving for the main menu clears the level map's tileMap and the player's standImage.
        Object view = GameDriver.get(game, "levelMap");
        assertNull(GameDriver.get(view, "tileMap"));
        assertNull(GameDriver.get(player, "standImage"));
        // A new start loads them again.
        GameDriver.set(game, "screenState", 11);
        GameDriver.press(game, -7);
        GameDriver.awaitState(game, 8, 3000);
        assertNotNull(GameDriver.get(view, "tileMap"));
        assertNotNull(GameDriver.get(player, "standImage"));
    }

    @Test
    public void enemyHitsOnlyOnItsLastAttackFrameAndNotDuringCooldown() throws Exception {
        GameDriver.press(game, -7); // paused: the loop updates no enemy
        Object attacker = enemy(4);
        // The enemy is set 10 px right of the player, facing 0, in attack state 2 at frame 13.
        // updateEnemy is then called directly with the player's x and y.
        GameDriver.set(attacker, "posX", of(player, "posX") + 10);
        GameDriver.set(attacker, "state", 2);
        GameDriver.set(attacker, "facing", 0);
        GameDriver.set(attacker, "frameIndex", 13);
        Object x = of(player, "posX");
        Object y = of(player, "posY");
        // The first call lands no hit and the second one does: health 900, actionState 25,
        // cooldown 10. A call at frame 14 while the cooldown runs leaves health at 900.
        GameDriver.call(attacker, "updateEnemy", attacker, x, y, 0);
        assertEquals(1000, of(player, "health"));
        GameDriver.call(attacker, "updateEnemy", attacker, x, y, 0);
        assertEquals(900, of(player, "health"));
        assertEquals(25, of(player, "actionState"));
        assertEquals(10, of(player, "cooldown"));
        GameDriver.set(attacker, "frameIndex", 14);
        GameDriver.call(attacker, "updateEnemy", attacker, x, y, 0);
        assertEquals(900, of(player, "health"));
        // Out of the attack's height window the enemy goes back to its patrol.
        GameDriver.call(attacker, "updateEnemy", attacker, x, (Object) (of(player, "posY") + 40), 0);
        assertEquals(0, of(attacker, "state"));
    }

    @Test
    public void eachLevelsFloorTilesAreSolidAndTheAirAndOffMapAreNot() throws Exception {
        // Each row holds a level's first value, which is not read here, and its floor y. One pixel
        // below the floor line must be solid, a tile above must be passable, and y -500 above the
        // map counts as passable.
        int[][] floors = {{}, {0, 336}, {7, 432}, {0, 240}, {0, 648}, {0, 384}};
        for (int level = 1; level <= 5; level++) {
            GameDriver.set(game, "level", level);
            // loadTileMap is called directly with each level's data file, so no intro runs.
            GameDriver.call(GameDriver.get(game, "levelMap"), "loadTileMap", "/level0" + level + ".dat");
            int floorY = floors[level][1] + 1;
            assertFalse((Boolean) GameDriver.call(game, "isPassableForPlayer", 30, floorY));
            assertTrue((Boolean) GameDriver.call(game, "isPassableForPlayer", 30, floorY - 24));
            assertTrue((Boolean) GameDriver.call(game, "isPassableForPlayer", 30, -500));
        }
    }

    @Test
    public void cameraStaysWithinTheMap() throws Exception {
        // With the player near the right end and the camera pushed past it, the camera must settle
        // at -(2880 - 240) = -2640 and its y at -(18 * 24 - 320) = -112.
        GameDriver.set(player, "posX", 120 * 24 - 60);
        GameDriver.set(game, "cameraX", -2500);
        GameDriver.await("the camera at the right end", 5000, () -> of(game, "cameraX") == -(120 * 24 - 240));
        Thread.sleep(300);
        assertEquals(-(120 * 24 - 240), of(game, "cameraX"));
        assertEquals(-(18 * 24 - 320), of(game, "cameraY"));
    }
}
