/*
 * Drives the menus through keyPressed and keyReleased in a headless emulator. It checks the main
 * menu's wrap-around, the about, help, music and exit entries, and the pause that opens when the
 * MIDlet is paused during a level. Play.start leaves no game thread running, so the tests that
 * need the loop start it themselves.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {
    GameCanvas game;
    MenuScreen menu;

    @Before
    public void start() throws InterruptedException {
        game = Play.start();
        menu = game.menu;
    }

    @Test
    public void startShowsTheMainMenuOnTheGameCanvas() {
        assertSame(game, Display.getDisplay(Play.midlet).getCurrent());
        assertEquals(0, menu.phase);
        assertNotNull(game.logoImage);
        assertFalse(GameCanvas.isTampered0() || GameCanvas.isTampered1());
        Play.paint();
    }

    @Test
    public void mainMenuWrapsRoundBothWays() {
        // Left from entry 0 wraps to 5; six rights go round the six entries back to 5, and one
        // more wraps to 0.
        Play.press(Play.LEFT);
        assertEquals(5, menu.selected);
        for (int i = 0; i < 6; i++) {
            Play.press(Play.RIGHT);
        }
        assertEquals(5, menu.selected);
        Play.press(Play.RIGHT);
        assertEquals(0, menu.selected);
    }

    @Test
    public void aboutShowsTheCreditsAndTheRightSoftKeyReturns() {
        menu.selected = 2;
        Play.press(Play.SOFT_LEFT);
        assertEquals(4, menu.phase);
        Play.paint();
        assertTrue(PageFormatter.getMaxRow(0) > 1);
        Play.press(Play.SOFT_RIGHT);
        assertEquals(0, menu.phase);
    }

    @Test
    public void helpListsTopicsTurnsPagesAndGoesBack() {
        menu.selected = 3;
        Play.press(Play.FIRE);
        assertEquals(3, menu.phase);
        // Up from the first topic wraps to the last (4); three downs then go 0, 1, 2.
        Play.press(Play.UP);
        assertEquals(4, menu.cursor);
        Play.press(Play.DOWN);
        Play.press(Play.DOWN);
        Play.press(Play.DOWN);
        assertEquals(2, menu.cursor);
        Play.press(Play.FIRE);
        assertFalse(menu.showingList);
        // the topic's rows depend on the machine's font: row breaks alone make 12 rows, a page of 9 and one of 3, with any font
        menu.helpTexts[2] = "#r1#r2#r3#r4#r5#r6#r7#r8#r9#r10#r11";
        Play.paint();
        assertEquals(12, PageFormatter.getMaxRow(0));
        // a closing '#' with no code after it is drawn as it stands; a blink ends in the colour it began in
        menu.helpTexts[2] += "#";
        Play.paint();
        assertEquals(12, PageFormatter.getMaxRow(0));
        javax.microedition.lcdui.Graphics g = Play.screen.getGraphics();
        PageFormatter.drawPages(1, g, "#RA#bB#b", 0, 0, 200, 100, 25, 0, false);
        assertEquals(0xFF0000, g.getColor());
        // Down moves to the second page, down again wraps to the first, and up wraps back to the
        // last.
        Play.press(Play.DOWN);
        assertEquals(PageFormatter.getPageRow(0), PageFormatter.getNowRow(0));
        Play.press(Play.DOWN);
        assertEquals(0, PageFormatter.getNowRow(0));
        Play.press(Play.UP);
        assertEquals(PageFormatter.getPageRow(0), PageFormatter.getNowRow(0));
        Play.press(Play.SOFT_RIGHT);
        assertTrue(menu.showingList);
        // the item topic scrolls through its four pages, round again
        menu.cursor = 4;
        Play.press(Play.FIRE);
        for (int page = 1; page <= 3; page++) {
            Play.press(Play.DOWN);
            Play.paint();
            assertEquals(-page, menu.scrollOffset);
        }
        Play.press(Play.DOWN);
        assertEquals(0, menu.scrollOffset);
        Play.press(Play.SOFT_RIGHT);
        Play.press(Play.SOFT_RIGHT);
        assertEquals(0, menu.phase);
    }

    @Test
    public void musicTogglesOnAndOff() {
        menu.selected = 4;
        Play.press(Play.FIRE);
        assertTrue(game.musicOn);
        assertEquals("menu", game.currentTrack);
        Play.paint();
        Play.press(Play.FIRE);
        assertFalse(game.musicOn);
        assertTrue(game.music == null || game.music.getState() != javax.microedition.media.Player.STARTED);
    }

    @Test
    public void exitEndsTheMidlet() throws InterruptedException {
        game.startGameThread();
        Thread loop = GameCanvas.gameThread;
        menu.selected = 5;
        Play.press(Play.FIRE);
        // Exit clears gameThread at once, and the join waits up to 500 ms for the loop to return.
        assertNull(GameCanvas.gameThread);
        loop.join(500);
        assertNotSame(Play.midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void pauseAndResumeKeepOneGameThreadRunning() throws Exception {
        Play.startLevel(0);
        // a loop of an ended MIDlet may stay blocked in the emulator's serviceRepaints: count only this one's
        int others = gameLoops();
        game.startGameThread();
        // pauseApp opens the pause menu. Two startApp calls must still leave only one loop more
        // than before, which relies on startGameThread's isAlive check.
        Play.midlet.pauseApp();
        assertTrue(game.menuOpen);
        Play.midlet.startApp();
        Play.midlet.startApp();
        Thread.sleep(300);
        assertEquals(others + 1, gameLoops());
        assertSame(game, Display.getDisplay(Play.midlet).getCurrent());
        Play.stopThread();
    }

    /**
     * This counts threads whose stack holds GameCanvas.run, whether in the game loop or on the
     * loading path.
     */
    static int gameLoops() {
        int loops = 0;
        java.util.Iterator stacks = Thread.getAllStackTraces().values().iterator();
        while (stacks.hasNext()) {
            StackTraceElement[] stack = (StackTraceElement[]) stacks.next();
            for (int i = 0; i < stack.length; i++) {
                if (stack[i].getClassName().equals("unnamed.GameCanvas") && stack[i].getMethodName().equals("run")) {
                    loops++;
                }
            }
        }
        return loops;
    }
}
