/*
 * Checks the main menu and the screens it opens: the cursor's five positions and their wrap, the
 * story before level one, the three help pages, the about screen, and the sound toggle with its
 * effect on the music player. Each test starts the game and sets screenState 2, the main menu,
 * then sends key presses through GameDriver. Results are read straight from the GameCanvas fields
 * after each step.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {
    private Object game;

    @Before
    public void openMainMenu() throws Exception {
        game = GameDriver.startGame();
        GameDriver.set(game, "screenState", 2);
    }

    private int of(String field) throws Exception {
        return GameDriver.getInt(game, field);
    }

    /** Moves the cursor right to the item, 0 start, 1 sound, 2 help, 3 about, 4 exit, and opens it. */
    private void open(int item, int confirmKey) throws Exception {
        for (int i = 0; i < item; i++) {
            GameDriver.press(game, -4);
        }
        GameDriver.press(game, confirmKey);
        GameDriver.release(game, confirmKey);
    }

    @Test
    public void leftAndRightMoveThroughTheFiveItemsAndWrap() throws Exception {
        // These are the expected menuCursorX values after each right press; the sixth press wraps
        // back to the first item's 22.
        int[] items = {22, 67, 111, 152, 195, 22};
        for (int i = 1; i < items.length; i++) {
            GameDriver.press(game, -4);
            assertEquals(items[i], of("menuCursorX"));
        }
        // Left from the first item goes to exit at 195, on row 170, and a second left reaches 152
        // with scrollOffset still 0. The left soft key then opens the item under the cursor,
        // about, which is state 7.
        GameDriver.press(game, -3);
        assertEquals(195, of("menuCursorX"));
        assertEquals(170, of("menuCursorY"));
        GameDriver.press(game, -3);
        assertEquals(152, of("menuCursorX"));
        assertEquals(0, of("scrollOffset"));
        GameDriver.press(game, -6);
        assertEquals(7, of("screenState"));
    }

    @Test
    public void startShowsTheStoryWhichEndsInLevelOne() throws Exception {
        // Fire on start shows the story, state 11, with level set to 1. Its scroll advances
        // helpPage, and once that counter nears its end the level intro, 3, and play, 8, follow
        // with helpPage back at 0.
        open(0, -5);
        assertEquals(11, of("screenState"));
        assertEquals(1, of("level"));
        GameDriver.awaitState(game, 11, 500);
        GameDriver.await("the scroll", 2000, () -> of("helpPage") > 0);
        // Near the end of the scroll.
        GameDriver.set(game, "helpPage", 640);
        GameDriver.awaitState(game, 3, 2000);
        GameDriver.awaitState(game, 8, 2000);
        assertEquals(1, of("level"));
        assertEquals(0, of("helpPage"));
    }

    @Test
    public void rightSoftKeySkipsTheStory() throws Exception {
        // The left soft key also opens start, and the right soft key then jumps straight to the
        // level intro, state 3.
        open(0, -6);
        assertEquals(11, of("screenState"));
        GameDriver.press(game, -7);
        assertEquals(3, of("screenState"));
        GameDriver.awaitState(game, 8, 2000);
        assertEquals(1, of("level"));
    }

    @Test
    public void helpHasThreePagesTurnedByLeftAndRight() throws Exception {
        open(2, -5);
        assertEquals(6, of("screenState"));
        // helpPageCount is polled until it is 3 before pages are turned. Three rights stop at the
        // last page, 2, and extra lefts stop at 0, so paging does not wrap.
        GameDriver.await("the help page count", 1000, () -> of("helpPageCount") == 3);
        GameDriver.press(game, -4);
        GameDriver.press(game, -4);
        GameDriver.press(game, -4);
        assertEquals(2, of("helpPage"));
        GameDriver.press(game, -3);
        assertEquals(1, of("helpPage"));
        GameDriver.press(game, -3);
        GameDriver.press(game, -3);
        assertEquals(0, of("helpPage"));
        GameDriver.press(game, -7);
        assertEquals(2, of("screenState"));
    }

    @Test
    public void helpBringsACounterLeftByTheEndingBackIntoItsPages() throws Exception {
        // A helpPage of 51, outside the three pages, must be brought back to 0 once help opens.
        GameDriver.set(game, "helpPage", 51);
        open(2, -5);
        GameDriver.await("the page wrapped", 1000, () -> of("helpPage") == 0);
    }

    @Test
    public void aboutOpensAndRightSoftKeyGoesBack() throws Exception {
        open(3, -5);
        assertEquals(7, of("screenState"));
        Thread.sleep(200);
        GameDriver.press(game, -7);
        assertEquals(2, of("screenState"));
    }

    @Test
    public void fireTogglesSoundAndMusicPlaysOnlyInPlayWithSoundOn() throws Exception {
        // musicPlayer is a MIDP media Player: PREFETCHED means loaded but stopped, and STARTED
        // means playing.
        final Player music = (Player) GameDriver.get(game, "musicPlayer");
        // The sound screen, state 5, opens with soundOn 1; fire flips it to 0, and outside play
        // the music stays prefetched.
        open(1, -5);
        assertEquals(5, of("screenState"));
        assertEquals(1, of("soundOn"));
        GameDriver.press(game, -5);
        assertEquals(0, of("soundOn"));
        Thread.sleep(200);
        assertEquals(Player.PREFETCHED, music.getState());
        GameDriver.press(game, -7);
        assertEquals(2, of("screenState"));

        // With soundOn at 0 the music starts in play, and opening the in-game menu, state 111,
        // stops it.
        GameDriver.play(game, 1);
        GameDriver.await("the music", 1000, () -> music.getState() == Player.STARTED);
        GameDriver.press(game, -6);
        assertEquals(111, of("screenState"));
        GameDriver.await("the music to stop", 1000, () -> music.getState() == Player.PREFETCHED);
        // Down then fire opens settings, state 16, where fire sets soundOn back to 1. The right
        // soft key and fire return to play, where the music now stays prefetched.
        GameDriver.press(game, -2);
        GameDriver.press(game, -5);
        assertEquals(16, of("screenState"));
        GameDriver.press(game, -5);
        assertEquals(1, of("soundOn"));
        GameDriver.press(game, -7);
        GameDriver.press(game, -5);
        assertEquals(8, of("screenState"));
        Thread.sleep(300);
        assertEquals(Player.PREFETCHED, music.getState());
    }
}
