/*
 * Checks both ways out of the game: from the main menu, where left from the first item wraps to
 * exit, and from the in-game menu's fourth entry. Each must set screen 9 and then end the MIDlet
 * within 2 s, as GameDriver.midletRunning observes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest {
    @Test
    public void exitFromTheMainMenuEndsTheMidlet() throws Exception {
        Object game = GameDriver.startGame();
        GameDriver.set(game, "screenState", 2);
        GameDriver.press(game, -3);
        GameDriver.press(game, -5);
        assertEquals(9, GameDriver.getInt(game, "screenState"));
        assertTrue(GameDriver.midletRunning());
        GameDriver.await("the MIDlet to end", 2000, () -> !GameDriver.midletRunning());
    }

    @Test
    public void exitFromTheInGameMenuEndsTheMidlet() throws Exception {
        Object game = GameDriver.startGame();
        GameDriver.play(game, 1);
        GameDriver.press(game, -6);
        // Three downs from entry 0 reach entry 3.
        for (int i = 0; i < 3; i++) {
            GameDriver.press(game, -2);
        }
        GameDriver.press(game, -5);
        assertEquals(9, GameDriver.getInt(game, "screenState"));
        GameDriver.await("the MIDlet to end", 2000, () -> !GameDriver.midletRunning());
    }
}
