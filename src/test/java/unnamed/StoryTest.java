/*
 * Takes the game from its main menu through the story, the new-game and continue choices, the
 * scripted tutorial, and a restart, pressing keys and ticking or painting through Play. With the
 * default menu entry, FIRE starts the story in phase 6, but if a save exists it first asks for
 * confirmation in phase 9.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.action.TileMap;

public class StoryTest {
    GameCanvas game;
    MenuScreen menu;
    PlayerActor hero;

    @Before
    public void start() throws InterruptedException {
        game = Play.start();
        menu = game.menu;
        hero = game.player;
    }

    @Test
    public void storyMovesOnByItselfToTheTutorial() {
        Play.press(Play.FIRE);
        assertEquals(6, menu.phase);
        // The story moves on through paints alone, within 200 of them, into the tutorial: level -1
        // on the play screen.
        for (int i = 0; i < 200 && game.screenState != 2; i++) {
            Play.paint();
        }
        assertEquals(2, game.screenState);
        assertEquals(-1, game.level);
    }

    @Test
    public void storyIsSkippedWithFireOrLeftForTheMainMenu() {
        Play.press(Play.FIRE);
        Play.paint();
        // The right soft key leaves the story for the main menu. From there one FIRE starts the
        // story and a second skips it into the tutorial.
        Play.press(Play.SOFT_RIGHT);
        assertEquals(0, menu.phase);
        Play.press(Play.FIRE);
        Play.press(Play.FIRE);
        assertEquals(-1, game.level);
        assertEquals(2, game.screenState);
    }

    @Test
    public void newGameOverASaveAsksBeforeDeletingIt() {
        game.saveManager.save();
        Play.press(Play.FIRE);
        assertEquals(9, menu.phase);
        Play.paint();
        // The right soft key keeps the save. FIRE followed by the left soft key deletes it and
        // starts the story.
        Play.press(Play.SOFT_RIGHT);
        assertEquals(0, menu.phase);
        assertTrue(game.saveManager.hasRecords());
        Play.press(Play.FIRE);
        Play.press(Play.SOFT_LEFT);
        assertEquals(6, menu.phase);
        assertFalse(game.saveManager.hasRecords());
    }

    @Test
    public void tutorialScriptWalksTheHeroShowsMessagesAndWaitsForEachTask() {
        Play.press(Play.FIRE);
        Play.press(Play.FIRE);
        // The tutorial puts the hero on column 2, x 80, and the script's string 0 shows after one
        // tick. After two FIREs the script walks the hero down to row 4, where it stands at step
        // 3.
        assertEquals(2 * 32 + 16, hero.getX(0));
        Play.ticks(1);
        assertEquals(game.levelScript.engine.getString(0), game.dialogText);
        Play.paint();
        Play.press(Play.FIRE);
        Play.ticks(1);
        Play.press(Play.FIRE);
        for (int i = 0; i < 40 && game.dialogText == null; i++) {
            Play.ticks(1);
        }
        assertEquals(4, TileMap.toRow(hero.getY(0)));
        assertEquals(0, hero.getStatus(0));
        assertEquals(3, game.tutorialStep);
        Play.press(Play.FIRE);
        Play.ticks(5);
        assertNull(game.dialogText);
        // each task moves the tutorial on to its next message
        Play.heroAt(4, 4);
        task(4);
        Play.heroAt(7, 4);
        Play.press(Play.FIRE);
        Play.heroAt(5, 2);
        Play.ticks(62);
        task(6);
        Play.heroAt(2, 7);
        Play.ticks(14);
        assertTrue(hero.flying);
        task(8);
        Play.heroAt(5, 8);
        task(10);
        Play.heroAt(10, 7);
        Play.ticks(1);
        assertEquals(12 * 32 + 16, hero.getX(0));
        task(12);
        Play.heroAt(12, 4);
        task(14);
        Play.heroAt(12, 6);
        task(16);
        Play.heroAt(10, 4);
        task(18);
        game.enemies.reset(Play.find(game.enemies, 11));
        task(20);
        assertEquals(21, game.tutorialStep);
        // After string 20 the step is 21, and FIRE ends the tutorial on the map.
        Play.press(Play.FIRE);
        Play.ticks(1);
        assertEquals(7, menu.phase);
        assertEquals(1, game.screenState);
    }

    // the task done, the next tick (and any hint closed) shows the message of step
    void task(int step) {
        Play.ticks(1);
        game.itemPopup = false;
        Play.ticks(1);
        assertEquals(game.levelScript.engine.getString(step), game.dialogText);
        assertEquals(step + 1, game.tutorialStep);
        Play.press(Play.FIRE);
    }

    @Test
    public void leftSoftKeySkipsTheTutorialToTheMap() {
        Play.press(Play.FIRE);
        Play.press(Play.FIRE);
        Play.press(Play.SOFT_LEFT);
        assertEquals(7, menu.phase);
        assertEquals(1, game.screenState);
    }

    @Test
    public void continueOpensTheSavedMapAndLevelsStartWithTheSavedHero() {
        // Continuing without a save shows phase 8, and the right soft key goes back.
        menu.selected = 1;
        Play.press(Play.FIRE);
        assertEquals(8, menu.phase);
        Play.paint();
        Play.press(Play.SOFT_RIGHT);
        assertEquals(0, menu.phase);
        menu.levelCounts[0] = 4;
        menu.levelCounts[3] = 1;
        hero.lives = 2;
        hero.maxBombs = 4;
        hero.bombPower = 5;
        hero.pose = 4;
        hero.pushed = true;
        // The saved values are overwritten before continuing, so the map counts and the hero in
        // level 1 can only hold them through the load.
        game.saveManager.save();
        menu.reset();
        hero.lives = 3;
        hero.maxBombs = 2;
        hero.bombPower = 2;
        hero.pose = 0;
        hero.pushed = false;
        Play.press(Play.FIRE);
        assertEquals(7, menu.phase);
        assertEquals(4, menu.levelCounts[0]);
        assertEquals(1, menu.levelCounts[3]);
        Play.paint();
        Play.press(Play.RIGHT);
        Play.press(Play.FIRE);
        assertEquals(1, game.level);
        assertEquals(2, hero.lives);
        assertEquals(4, hero.maxBombs);
        assertEquals(5, hero.bombPower);
        assertEquals(4, hero.pose);
        assertTrue(hero.pushed);
    }

    @Test
    public void theSaveSurvivesEndingAndRestartingTheMidlet() throws InterruptedException {
        menu.levelCounts[1] = 5;
        game.saveManager.save();
        // Entry 5 followed by start(true) ends and restarts the game, and continuing afterwards
        // must still find chapter 1's count of 5.
        menu.selected = 5;
        Play.press(Play.FIRE);
        game = Play.start(true);
        game.menu.selected = 1;
        Play.press(Play.FIRE);
        assertEquals(7, game.menu.phase);
        assertEquals(5, game.menu.levelCounts[1]);
    }
}
