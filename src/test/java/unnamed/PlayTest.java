/*
 * Drives a started game through key presses, ticks and paints from the Play helper, and checks the
 * level map, walking, bombs, items, enemies, nests, level clearing, game over, the in-game menu
 * and saving. start() builds a fresh game before each test, and values set straight on the hero,
 * bombs or enemies take effect on the next tick. Cells are 32 pixels square, so a cell's centre is
 * column * 32 + 16 and row * 32 + 16, which puts cell (1, 1) at 48, 48. Actor 0 of the hero's list
 * is the hero itself, and items, portals and notes in the same list are found by type.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.action.TileMap;

public class PlayTest {
    GameCanvas game;
    PlayerActor hero;
    BombManager bombs;

    @Before
    public void start() throws InterruptedException {
        game = Play.start();
        hero = game.player;
        bombs = game.bombs;
    }

    @Test
    public void levelMapChoosesStartsAndLeavesALevel() {
        // Chapter 0 gets three open levels, and the map is shown with screen state 1 and menu
        // phase 7.
        game.menu.levelCounts[0] = 3;
        game.screenState = 1;
        game.menu.loadImages(3);
        game.menu.phase = 7;
        // Four presses right stop at column 2, the last of the three open levels.
        for (int i = 0; i < 4; i++) {
            Play.press(Play.RIGHT);
        }
        assertEquals(2, game.menu.column);
        // Three presses up end on chapter 2, and one press down gives chapter 1 with the column
        // reset to 0.
        Play.press(Play.UP);
        Play.press(Play.UP);
        Play.press(Play.UP);
        assertEquals(2, game.menu.chapter);
        Play.press(Play.DOWN);
        assertEquals(1, game.menu.chapter);
        assertEquals(0, game.menu.column);
        Play.paint();
        // Chapter 1, column 0 starts level 1 * 6 + 0 = 6 on the play screen, state 2.
        Play.press(Play.SOFT_LEFT);
        assertEquals(6, game.level);
        assertEquals(2, game.screenState);
        // The in-game menu's second entry returns to the map, and the right soft key on the map
        // returns to the main menu, phase 0.
        Play.press(Play.SOFT_RIGHT);
        Play.press(Play.DOWN);
        Play.press(Play.FIRE);
        assertEquals(7, game.menu.phase);
        Play.press(Play.SOFT_RIGHT);
        assertEquals(0, game.menu.phase);
        // The hero is removed after leaving the level, and startLevel puts it back on an open
        // tile.
        assertEquals(1, TileMap.tileAt(48, 48));
        assertTrue(hero.isRemoved(0));
        Play.startLevel(1);
        assertFalse(hero.isRemoved(0));
        assertEquals(0, TileMap.tileAt(hero.getX(0), hero.getY(0)));
    }

    @Test
    public void everyLevelLoadsWithHeroItemsAndEnemies() {
        game.musicOn = true;
        // Each of the 24 levels must play the game track, put the hero on the centre of its start
        // cell, keep its portal cell open and hold enemies.
        for (int level = 0; level < 24; level++) {
            Play.startLevel(level);
            assertEquals("game", game.currentTrack);
            assertEquals(2, game.screenState);
            assertEquals(hero.startCells[0][level] * 32 + 16, hero.getX(0));
            assertEquals(hero.startCells[1][level] * 32 + 16, hero.getY(0));
            assertEquals(0, TileMap.tileAt(hero.portalCells[0][level] * 32 + 16, hero.portalCells[1][level] * 32 + 16));
            assertEquals(240, game.sideSlide);
            assertTrue(game.enemies.enemiesLeft > 0);
            // Level objects still present with a drop id above 0 must match the number of entries
            // in the level's spawnCounts.
            int filled = 0;
            for (int i = 0; i < game.levelMap.count(); i++) {
                if (!game.levelMap.isRemoved(i) && game.levelMap.getDropId(i) > 0) {
                    filled++;
                }
            }
            assertEquals(hero.spawnCounts[level].length, filled);
            // Runs 400 painted ticks per level, closing any item hint at once so play keeps going.
            for (int i = 0; i < 400; i++) {
                Play.ticks(1);
                Play.paint();
                game.itemPopup = false;
            }
        }
    }

    @Test
    public void heroWalksStopsAtWallsSlidesRoundCornersAndTheCameraFollows() {
        Play.emptyLevel();
        Play.heroAt(2, 2);
        // Walking down from row 2 stops at y 112, the centre of row 3, with status 0, and walking
        // up stops at 48, the centre of row 1.
        Play.walk(Play.DOWN, 8);
        assertEquals(112, hero.getY(0));
        assertEquals(0, hero.getStatus(0));
        Play.walk(Play.UP, 20);
        assertEquals(48, hero.getY(0));
        // rolling from one direction key to the next keeps the hero walking
        game.keyPressed(Play.code(Play.DOWN));
        game.keyPressed(Play.code(Play.RIGHT));
        game.keyReleased(Play.code(Play.DOWN));
        Play.ticks(1);
        assertEquals(5, hero.getStatus(0));
        game.keyReleased(Play.code(Play.RIGHT));
        // At x 86 the hero is 6 pixels right of the column-2 centre 80. With a wall at row 4,
        // column 3 under its right edge (setTile takes the row first, as the reach checks below
        // also show), a blocked step down moves x 4 pixels toward the centre, to 82, and y stays
        // 112.
        Play.heroAt(2, 3);
        hero.setX(0, 86);
        TileMap.setTile(4, 3, (byte) 1);
        Play.walk(Play.DOWN, 1);
        assertEquals(82, hero.getX(0));
        assertEquals(112, hero.getY(0));
        // a bomb under the right edge only blocks like a wall: the hero slides round it
        TileMap.setTile(4, 3, (byte) 0);
        // Lays a bomb on column 3, row 4, the cell the wall held, for the same check.
        Play.heroAt(3, 4);
        Play.press(Play.FIRE);
        Play.ticks(1);
        Play.heroAt(2, 3);
        hero.setX(0, 86);
        Play.walk(Play.DOWN, 1);
        assertEquals(82, hero.getX(0));
        assertEquals(112, hero.getY(0));
        // the hero's box on cell (1, 3) walking left into the wall: reported as left blocked
        assertEquals(12, game.navigator.checkMoved(48 - 14, 112 - 14, 27, 27, -4, 0, true, false));
        // After 40 steps right the view has scrolled: the screen x is at most 170 and below the
        // world x.
        Play.heroAt(1, 5);
        Play.walk(Play.RIGHT, 40);
        assertTrue(TileMap.toScreenX(hero.getX(0)) <= 170);
        assertTrue(TileMap.toScreenX(hero.getX(0)) < hero.getX(0));
    }

    @Test
    public void bombExplodesAfterItsFuseWithItsReachBreakingBlocksAndKillingEnemies() {
        Play.emptyLevel();
        Play.heroAt(3, 3);
        // A type-102 block two rows above the bomb cell and a wall at row 3, column 5 will stop
        // the blast upward and to the right.
        int block = Play.block(102, 3, 1, 0, 5);
        TileMap.setTile(3, 5, (byte) 1);
        int enemy = Play.enemy(11, 1, 3);
        // The first bomb goes on (3, 3) and the second on (3, 5), and the hero then waits out of
        // reach on (8, 8).
        Play.press(Play.FIRE);
        assertEquals(1, hero.bombsLaid);
        Play.heroAt(3, 5);
        Play.press(Play.FIRE);
        Play.heroAt(8, 8);
        Play.ticks(1);
        // After one tick the first bomb shows on the map as tile 50, that is 50 plus its bomb
        // index.
        assertEquals(50, TileMap.tileAt(3 * 32 + 16, 3 * 32 + 16));
        game.enemies.setVelocity(enemy, 0, 0);
        game.enemies.stunned[enemy] = 1;
        // After 60 ticks bomb 0 is in state 16. It reaches 1 cell right, to the wall, and 2 cells
        // up, to the block. The enemy on (1, 3) is gone and the block is in state 2.
        Play.ticks(60);
        assertEquals(16, bombs.getState(0));
        assertEquals(1, bombs.rightReach[0]);
        assertEquals(2, bombs.upReach[0]);
        assertTrue(game.enemies.isRemoved(enemy));
        assertEquals(0, game.enemies.enemiesLeft);
        assertEquals(2, game.levelMap.getState(block));
        // Bomb 1 reaches state 16 one tick later. Six ticks after that the block is gone, its cell
        // is open, and a type-6 actor of kind 4 has appeared.
        Play.ticks(1);
        assertEquals(16, bombs.getState(1));
        Play.ticks(6);
        assertTrue(game.levelMap.isRemoved(block));
        assertEquals(0, TileMap.tileAt(3 * 32 + 16, 1 * 32 + 16));
        int item = Play.find(hero, 6);
        assertEquals(4, hero.getKind(item));
        // Three more ticks finish the blasts: no bombs are counted as laid, the bomb cell is open,
        // and the hero, kept away, still has 3 lives.
        Play.ticks(3);
        assertEquals(0, hero.bombsLaid);
        assertEquals(0, TileMap.tileAt(3 * 32 + 16, 3 * 32 + 16));
        assertEquals(3, hero.lives);
        // a blast that hits a splitting enemy still hits the enemies after it
        int splitter = Play.enemy(26, 2, 3);
        enemy = Play.enemy(11, 4, 3);
        game.enemies.stunned[splitter] = 1;
        game.enemies.stunned[enemy] = 1;
        Play.heroAt(3, 3);
        Play.press(Play.FIRE);
        Play.heroAt(8, 8);
        Play.ticks(61);
        assertTrue(game.enemies.isRemoved(enemy));
    }

    @Test
    public void bombsAreLimitedHurtTheHeroAndPowerBombsGoThroughBlocks() {
        Play.emptyLevel();
        Play.heroAt(2, 2);
        // Three presses on three cells lay only two bombs, so bomb slot 2 stays empty.
        Play.press(Play.FIRE);
        Play.heroAt(6, 2);
        Play.press(Play.FIRE);
        Play.heroAt(10, 2);
        Play.press(Play.FIRE);
        assertEquals(2, hero.bombsLaid);
        assertTrue(bombs.isRemoved(2));
        // Standing next to the bomb on (2, 2) through its blast costs a life, 3 to 2, and starts
        // the hurt timer.
        Play.heroAt(2, 3);
        Play.ticks(62);
        assertEquals(2, hero.lives);
        assertTrue(hero.hurtTimer > 0);
        Play.ticks(20);
        // With pose 8, the blast from (9, 9) must break both blocks on (9, 8) and (9, 7), so it
        // passes through the first one.
        hero.pose = 8;
        Play.heroAt(9, 9);
        int first = Play.block(102, 9, 8, 0, 0);
        int second = Play.block(102, 9, 7, 0, 0);
        Play.press(Play.FIRE);
        Play.heroAt(14, 10);
        Play.ticks(62);
        assertEquals(2, game.levelMap.getState(first));
        assertEquals(2, game.levelMap.getState(second));
    }

    @Test
    public void itemsDoWhatTheirKindSaysAndOpenTheirHint() {
        Play.emptyLevel();
        Play.heroAt(5, 5);
        hero.lives = 2;
        // Each kind is spawned as a type-6 actor on the hero's cell. The next tick picks it up and
        // opens the hint at the same index in hints, where kinds 1 and 2 swap. FIRE then closes
        // the hint.
        int[] kinds = {0, 1, 2, 3, 4, 5, 7, 8, 10};
        int[] hints = {0, 2, 1, 3, 4, 5, 6, 7, 8};
        for (int k = 0; k < kinds.length; k++) {
            hero.spawn(5 * 32 + 16, 5 * 32 + 16, (short) 6, (byte) kinds[k], (byte) 0, false, "", (byte) 0, (byte) 0, (byte) kinds[k]);
            Play.ticks(1);
            assertTrue(game.itemPopup);
            assertEquals(hints[k], game.itemIndex);
            Play.paint();
            Play.press(Play.FIRE);
            assertFalse(game.itemPopup);
        }
        // Together the items give a bomb limit of 3, pose 12, bomb power 3, effect 2, push, a life
        // back (2 to 3) and a freeze time of 1000.
        assertEquals(3, hero.maxBombs);
        assertEquals(12, hero.pose);
        assertEquals(3, hero.bombPower);
        assertEquals(2, hero.effect);
        assertTrue(hero.pushed);
        assertEquals(3, hero.lives);
        assertEquals(1000, hero.freezeTime);
    }

    @Test
    public void timedBombsWaitForZeroAndPushShoesSlideBombs() {
        Play.emptyLevel();
        // With pose 12 the bomb is still in state 12 after 100 ticks, well past the 60-tick fuse
        // seen above. It goes off, state 16, one tick after the 0 key.
        hero.pose = 12;
        Play.heroAt(3, 3);
        Play.press(Play.FIRE);
        Play.heroAt(8, 8);
        Play.ticks(100);
        assertEquals(12, bombs.getState(0));
        Play.press(Play.ZERO);
        Play.ticks(1);
        assertEquals(16, bombs.getState(0));
        Play.ticks(10);
        hero.pose = 0;
        // With push set, the bomb on (3, 5) that the hero walks into from (3, 4) slides down and
        // stops on row 11, where its tile reads 50 plus its index.
        hero.pushed = true;
        Play.heroAt(3, 5);
        Play.press(Play.FIRE);
        Play.ticks(1);
        Play.heroAt(3, 4);
        Play.walk(Play.DOWN, 1);
        Play.ticks(40);
        int bomb = Play.find(bombs, 1);
        assertEquals(11, TileMap.toRow(bombs.getY(bomb)));
        assertEquals(50 + bomb, TileMap.tileAt(3 * 32 + 16, 11 * 32 + 16));
    }

    @Test
    public void enemiesWalkTurnAtWallsHurtOnContactAndShotsSlow() {
        Play.emptyLevel();
        Play.heroAt(14, 10);
        int enemy = Play.enemy(11, 1, 1);
        // For 300 ticks the enemy may stand only on open tiles, and by the end it must have left
        // 48, 48.
        for (int i = 0; i < 300; i++) {
            Play.ticks(1);
            assertEquals(0, TileMap.tileAt(game.enemies.getX(enemy), game.enemies.getY(enemy)));
        }
        assertTrue(game.enemies.getX(enemy) != 48 || game.enemies.getY(enemy) != 48);
        // Contact costs one life, 3 to 2, and the hurt timer reads 49 after that tick. Ten more
        // ticks of contact cost no further life while the timer runs.
        game.enemies.setX(enemy, hero.getX(0));
        game.enemies.setY(enemy, hero.getY(0));
        Play.ticks(1);
        assertEquals(2, hero.lives);
        assertEquals(49, hero.hurtTimer);
        game.enemies.setX(enemy, hero.getX(0));
        game.enemies.setY(enemy, hero.getY(0));
        Play.ticks(10);
        assertEquals(2, hero.lives);
        game.enemies.reset(enemy);
        int shooter = Play.enemy(23, 14, 6);
        // The type-23 shooter is held in the hero's column on row 6 until a type-34 shot appears,
        // or for at most 200 ticks. The shot, put on the hero, sets effect 1 for 50 ticks.
        for (int i = 0; i < 200 && Play.find(game.enemies, 34) < 0; i++) {
            game.enemies.setX(shooter, hero.getX(0));
            game.enemies.setY(shooter, 6 * 32 + 16);
            Play.ticks(1);
        }
        int shot = Play.find(game.enemies, 34);
        game.enemies.setX(shot, hero.getX(0));
        game.enemies.setY(shot, hero.getY(0));
        Play.ticks(1);
        assertEquals(1, hero.effect);
        assertEquals(50, hero.effectTimer);
        // a watcher turns to face the hero in its row, a few pixels off its line
        game.enemies.release();
        int watcher = Play.enemy(12, 8, 5);
        // The hero is two cells left of the watcher on (8, 5), with y at 172, which is 4 pixels
        // above the row-5 centre of 176.
        hero.setX(0, 6 * 32 + 16);
        hero.setY(0, 5 * 32 + 12);
        Play.ticks(1);
        assertEquals(5, game.enemies.getAnimation(watcher));
    }

    @Test
    public void brokenNestsStopAndLivingNestsReleaseEnemies() {
        // With no enemies left, the type-101 nest in level 2 releases one type-11 enemy on the
        // next tick.
        Play.startLevel(2);
        int nest = Play.find(game.levelMap, 101);
        game.enemies.enemiesLeft = 0;
        Play.ticks(1);
        assertEquals(1, game.enemies.enemiesLeft);
        assertTrue(Play.find(game.enemies, 11) >= 0);
        // After the nest's state is set to 1 and the navigator time to 0, a tick must add no
        // enemy.
        game.levelMap.setState(nest, 1, 0);
        game.navigator.time = 0;
        Play.ticks(1);
        assertEquals(1, game.enemies.enemiesLeft);
    }

    @Test
    public void clearingALevelOpensThePortalAndTheNextLevelAndSaves() {
        Play.emptyLevel();
        Play.heroAt(2, 2);
        int enemy = Play.enemy(11, 5, 5);
        // Resetting the only enemy clears the level, and the next tick puts a type-37 portal on
        // cell (9, 9).
        game.enemies.reset(enemy);
        Play.ticks(1);
        int portal = Play.find(hero, 37);
        assertEquals(9 * 32 + 16, hero.getX(portal));
        assertEquals(9 * 32 + 16, hero.getY(portal));
        Play.heroAt(9, 9);
        // Thirteen ticks on the portal lead to the map with chapter 0 at 2 levels and a save
        // written.
        Play.ticks(13);
        assertEquals(7, game.menu.phase);
        assertEquals(1, game.screenState);
        assertEquals(2, game.menu.levelCounts[0]);
        assertTrue(game.saveManager.hasRecords());
        Play.paint();
    }

    @Test
    public void clearingUnlocksOnlyTheNextLevelAndChapterFourAfterTheFirstThree() {
        // Clearing level 0 with 3 levels open changes nothing, and clearing level 4 with 5 open
        // raises the count to 6. With chapters 0 to 2 full, clearing level 5 opens chapter 3's
        // first level.
        game.menu.levelCounts[0] = 3;
        Play.startLevel(0);
        game.leaveLevel(true);
        assertEquals(3, game.menu.levelCounts[0]);
        game.menu.levelCounts[0] = 5;
        Play.startLevel(4);
        game.leaveLevel(true);
        assertEquals(6, game.menu.levelCounts[0]);
        game.menu.levelCounts[1] = 6;
        game.menu.levelCounts[2] = 6;
        Play.startLevel(5);
        game.leaveLevel(true);
        assertEquals(1, game.menu.levelCounts[3]);
    }

    @Test
    public void losingTheLastLifeShowsGameOverAndAKeyReturnsToTheMap() {
        Play.emptyLevel();
        Play.heroAt(5, 5);
        hero.lives = 1;
        int enemy = Play.enemy(11, 5, 5);
        // The enemy starts on the hero's cell while the hero has one life. Two ticks leave 0 lives
        // and status 6, and 20 more set gameOver and load its image.
        Play.ticks(2);
        assertEquals(0, hero.lives);
        assertEquals(6, hero.getStatus(0));
        Play.ticks(20);
        assertTrue(hero.gameOver);
        assertNotNull(game.gameOverImage);
        Play.paint();
        int x = game.enemies.getX(enemy);
        // Enemies stay still after game over, and FIRE returns to the map with lives back at 3.
        Play.ticks(5);
        assertEquals(x, game.enemies.getX(enemy));
        Play.press(Play.FIRE);
        assertEquals(7, game.menu.phase);
        assertEquals(3, hero.lives);
    }

    @Test
    public void inGameMenuPausesPlayAndResumesOrReturnsToTheMap() {
        Play.emptyLevel();
        Play.heroAt(5, 5);
        int enemy = Play.enemy(11, 1, 1);
        Play.press(Play.SOFT_RIGHT);
        assertTrue(game.menuOpen);
        // While the menu is open, holding right for 10 ticks moves nothing: the hero stays at 176,
        // the centre of column 5, and the enemy stays at 48, 48.
        game.keyPressed(Play.code(Play.RIGHT));
        Play.ticks(10);
        assertEquals(176, hero.getX(0));
        assertEquals(48, game.enemies.getX(enemy));
        assertEquals(48, game.enemies.getY(enemy));
        Play.paint();
        Play.press(Play.FIRE);
        assertFalse(game.menuOpen);
        Play.press(Play.SOFT_RIGHT);
        Play.press(Play.DOWN);
        Play.press(Play.SOFT_LEFT);
        assertEquals(7, game.menu.phase);
    }

    @Test
    public void saveAndLoadRoundTripTheProgressAndTheHero() {
        game.menu.levelCounts[1] = 4;
        hero.lives = 2;
        hero.pose = 8;
        hero.maxBombs = 4;
        hero.bombPower = 5;
        hero.pushed = true;
        // The saved values are overwritten and the menu reset before load, so each assertion can
        // only pass if load restored the value.
        game.saveManager.save();
        game.menu.reset();
        hero.lives = 3;
        hero.pose = 0;
        hero.maxBombs = 2;
        hero.bombPower = 2;
        hero.pushed = false;
        assertTrue(game.saveManager.load());
        assertEquals(4, game.menu.levelCounts[1]);
        assertEquals(2, hero.lives);
        assertEquals(8, hero.pose);
        assertEquals(4, hero.maxBombs);
        assertEquals(5, hero.bombPower);
        assertTrue(hero.pushed);
    }
}
