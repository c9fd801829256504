/*
 * Drives the game through GameDriver and reads its int fields by name: one test expects
 * screenState to pass through 1, 15 and 2 in that order, and the other presses key -7 once state
 * 15 is reached.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TitleTest {
    @Test
    public void logoThenMenuBackgroundThenMainMenu() throws Exception {
        Object game = GameDriver.startGame();
        assertEquals(1, GameDriver.getInt(game, "screenState"));
        GameDriver.awaitState(game, 15, 8000);
        GameDriver.awaitState(game, 2, 8000);
    }

    @Test
    public void rightSoftKeySkipsMenuBackground() throws Exception {
        Object game = GameDriver.startGame();
        GameDriver.awaitState(game, 15, 8000);
        // Pressed only after waiting for state 15, so the checks below see screenState 2 and
        // menuTimer 0 straight after the press.
        GameDriver.press(game, -7);
        assertEquals(2, GameDriver.getInt(game, "screenState"));
        assertEquals(0, GameDriver.getInt(game, "menuTimer"));
    }
}
