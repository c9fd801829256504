/*
 * Drives level five's boss through the running game loop. It checks the boss's cycle of states,
 * the damage from its flame and its stars, the combo that wears its hit points down to the ending,
 * the restarts after death, the hold at the map's right end, the swing drawing and the star
 * sprite's reset. Each test begins from GameDriver.startGame and play(game, 5), so the player is
 * standing on the floor before any step. Fields are read and written by reflection, and every wait
 * polls the live loop under a time limit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class BossTest {
    /**
     * The GameCanvas, its player and its boss, held as plain objects because their classes live in
     * MicroEmulator's class loader.
     */
    private Object game;
    private Object player;
    private Object boss;

    @Before
    public void startBossLevel() throws Exception {
        game = GameDriver.startGame();
        player = GameDriver.play(game, 5);
        boss = GameDriver.get(game, "boss");
    }

    private int of(Object target, String field) throws Exception {
        return GameDriver.getInt(target, field);
    }

    @Test
    public void bossIdlesBreathesFlameMovesAndDropsStarsThatHurt() throws Exception {
        // A LinkedHashSet keeps each state once, in the order first seen, so the toString below
        // compares the sequence of distinct states rather than every tick.
        final Set<Integer> states = new LinkedHashSet<Integer>();
        final boolean[] flameHurt = {false};
        GameDriver.await("a round of flame and move", 8000, () -> {
            int state = of(boss, "state");
            states.add(state);
            // Health is 1000 after play, so any drop while the boss is in state 3 counts as a
            // flame hit.
            if (state == 3 && of(player, "health") < 1000) {
                flameHurt[0] = true;
            }
            // The wait ends once state 5 has been seen and the boss is back in state 0, which
            // closes one full round.
            return states.contains(5) && of(boss, "state") == 0;
        });
        assertEquals("[0, 3, 1, 5]", states.toString());
        assertTrue(flameHurt[0]);

        // Health is reset so that the star phase starts from full.
        GameDriver.set(player, "health", 1000);
        GameDriver.await("the stars", 4000, () -> {
            if (of(boss, "state") == 0) {
                // Each time the boss is idle its stateTimer is set to 250, and the wait ends once
                // it reaches state 2.
                GameDriver.set(boss, "stateTimer", 250);
            }
            return of(boss, "state") == 2;
        });
        // Health is reset again just before the wait, so a drop below 1000 comes from this phase,
        // and the boss must still be in state 2 when it lands.
        GameDriver.set(player, "health", 1000);
        GameDriver.await("a star's hit", 8000, () -> of(player, "health") < 1000);
        assertEquals(2, of(boss, "state"));
    }

    @Test
    public void comboStagesInReachWearTheBossDownToTheEndingThenTheMainMenu() throws Exception {
        // At 200 hp, two hits of 100 reach 0; fire is tapped every 20 ms while play lasts (state
        // 8) or until 10 s pass.
        GameDriver.set(boss, "bossHp", 200);
        long end = System.currentTimeMillis() + 10000;
        int lastHp = 200;
        while (of(game, "screenState") == 8 && System.currentTimeMillis() < end) {
            // Only an idle player (actionState 0) is moved 20 px left of the boss and healed, so a
            // combo in progress is left alone and the boss stays in reach.
            if (of(player, "actionState") == 0) {
                GameDriver.set(player, "posX", of(boss, "bossX") - 20);
                GameDriver.set(player, "health", 1000);
            }
            GameDriver.press(game, -5);
            GameDriver.release(game, -5);
            int hp = of(boss, "bossHp");
            // Each poll may see no change or exactly one 100-point hit, as in 200, 100, 0; any
            // other step fails.
            assertTrue(hp == lastHp || hp == lastHp - 100);
            lastHp = hp;
            Thread.sleep(20);
        }
        // Leaving the loop, the game must be on screen 100 with the boss at 0 or below, and it
        // must reach the main menu, state 2, within 8 s.
        assertEquals(100, of(game, "screenState"));
        assertTrue(of(boss, "bossHp") <= 0);
        GameDriver.awaitState(game, 2, 8000);
    }

    @Test
    public void deathRestartsAfterItsSequenceAndAgainAtASecondDeath() throws Exception {
        // The second pass replays level five, so the second death starts from the same position.
        for (int death = 1; death <= 2; death++) {
            if (death == 2) {
                player = GameDriver.play(game, 5);
            }
            GameDriver.set(player, "health", 0);
            // 2.5 s after health hits 0 the level is still 5, so the restart waits out the death
            // sequence; the game then returns on level 1 in play with health 1000.
            Thread.sleep(2500);
            assertEquals(5, of(game, "level"));
            GameDriver.await("the restart", 4000, () -> of(game, "level") == 1 && of(game, "screenState") == 8);
            assertEquals(1000, of(player, "health"));
        }
    }

    @Test
    public void thePlayerIsHeldAtTheRightEnd() throws Exception {
        // The map here is 30 tiles of 24 px; a player placed at 700 is pulled back to 30 * 24 - 48
        // = 672, and 200 ms later the level and play state are unchanged.
        GameDriver.set(player, "posX", 700);
        GameDriver.await("the hold", 2000, () -> of(player, "posX") == 30 * 24 - 48);
        Thread.sleep(200);
        assertEquals(5, of(game, "level"));
        assertEquals(8, of(game, "screenState"));
    }

    @Test
    public void theSwingShowsOneOfItsColumnsAtEveryStep() throws Exception {
        GameDriver.press(game, -7); // paused: the boss stays as set
        // The boss is placed at 100 and 200 less the camera offsets, and the pixel at (110, 170)
        // of an offscreen 240x320 image is then sampled.
        GameDriver.set(boss, "bossX", 100 - of(game, "cameraX"));
        GameDriver.set(boss, "bossY", 200 - of(game, "cameraY"));
        GameDriver.set(boss, "frame", 13);
        GameDriver.set(boss, "needSwing", true);
        Image screen = Image.createImage(240, 320);
        int[] pixel = new int[1];
        // For swing steps 0 to 3 of frame 13, that pixel must be 0xc864dc each time, masked to its
        // RGB bits.
        for (int step = 0; step <= 3; step++) {
            GameDriver.set(boss, "swingStep", step);
            GameDriver.call(boss, "draw", screen.getGraphics(), boss);
            screen.getRGB(pixel, 0, 1, 110, 170, 1, 1);
            assertEquals("step " + step, 0xc864dc, pixel[0] & 0xffffff);
        }
    }

    @Test
    public void aStarThatHasBrokenUpHitsNoMoreAndLaunchesAgainFromItsStart() throws Exception {
        // A StarSprite is built directly for the GameCanvas and set active in state 1 at frame 3.
        Object star = GameDriver.type("StarSprite").getConstructor(game.getClass()).newInstance(game);
        GameDriver.set(star, "active", true);
        GameDriver.set(star, "state", 1);
        GameDriver.set(star, "frame", 3);
        // update returns false and clears active; launch with 2 reactivates the star at x = 2 *
        // (24 + 20) = 88 and y = -2 * 24 - 25 = -73.
        assertFalse((Boolean) GameDriver.call(star, "update", 0, 10, 20, 64, star));
        assertFalse((Boolean) GameDriver.get(star, "active"));
        GameDriver.call(star, "launch", star, 2);
        assertTrue((Boolean) GameDriver.get(star, "active"));
        assertEquals(2 * (24 + 20), of(star, "x"));
        assertEquals(-2 * 24 - 25, of(star, "y"));
    }
}
