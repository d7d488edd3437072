/*
 * Checks switch and event tiles in particular levels by laying bombs and moving the hero, then
 * reading cells as tile values at their centres. bombAt puts the hero back on the level's start
 * cell with 3 lives before every tick, so long bomb runs never end the game.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import com.action.TileMap;

public class TileTest {
    GameCanvas game;
    PlayerActor hero;

    @Before
    public void start() throws InterruptedException {
        game = Play.start();
        hero = game.player;
    }

    // lays a bomb on a cell, keeps the hero from harm, and lets the bomb and what it sets off play out
    void bombAt(int column, int row, int ticks) {
        Play.heroAt(column, row);
        Play.press(Play.FIRE);
        for (int i = 0; i < ticks; i++) {
            Play.heroAt(hero.startCells[0][game.level], hero.startCells[1][game.level]);
            hero.lives = 3;
            Play.ticks(1);
        }
    }

    // the level, without its roaming enemies
    void level(int level) {
        Play.startLevel(level);
        game.enemies.release();
    }

    /**
     * Returns the tile at the cell's centre: 0 for open and 1 for a wall in these checks.
     */
    static int cell(int column, int row) {
        return TileMap.tileAt(column * 32 + 16, row * 32 + 16);
    }

    @Test
    public void switch113OpensItsDoorWhenABombReachesIt() {
        level(8);
        assertEquals(1, cell(8, 6));
        bombAt(3, 2, 90);
        // After the blast, the object three places after switch 113 is in state 3, cell (8, 6) is
        // open, and the switch sits 18 pixels above the row-6 centre: 208 - 18 = 190.
        assertEquals(3, game.levelMap.getState(Play.find(game.levelMap, 113) + 3));
        assertEquals(0, cell(8, 6));
        assertEquals(6 * 32 + 16 - 18, game.levelMap.getY(Play.find(game.levelMap, 113)));
    }

    @Test
    public void switch118CyclesItsDoorsBetweenHurtingClosedOpenAndOpen() {
        level(10);
        int door = Play.find(game.levelMap, 118);
        // Each blast steps the door state from 5 to 4, then 7, then back to 5. In state 5 it hurts
        // the hero on (3, 4) and keeps (3, 3) and (17, 11) closed, and in state 4 both cells are
        // open.
        Play.ticks(25);
        assertEquals(5, game.levelMap.getState(door));
        Play.heroAt(3, 4);
        Play.ticks(1);
        assertEquals(2, hero.lives);
        bombAt(5, 2, 85);
        assertEquals(4, game.levelMap.getState(door));
        assertEquals(0, cell(3, 3));
        assertEquals(0, cell(17, 11));
        bombAt(5, 2, 85);
        assertEquals(7, game.levelMap.getState(door));
        bombAt(5, 2, 85);
        assertEquals(5, game.levelMap.getState(door));
        assertEquals(1, cell(3, 3));
        assertEquals(1, cell(17, 11));
    }

    @Test
    public void switch119OpensTheDoorItIsLinkedTo() {
        level(12);
        assertEquals(1, cell(2, 6));
        assertEquals(1, cell(12, 9));
        // Only the linked door at (2, 6) opens, and the wall at (12, 9) stays.
        bombAt(3, 1, 90);
        assertEquals(0, cell(2, 6));
        assertEquals(1, cell(12, 9));
    }

    @Test
    public void eventTilesRunTheirEventInTheLevelsScript() {
        level(4);
        // Stepping on cell (9, 1) in level 4, or (15, 2) in level 15, sends the hero to cell (1,
        // 1) on the next tick.
        Play.heroAt(9, 1);
        Play.ticks(1);
        assertEquals(48, hero.getX(0));
        assertEquals(48, hero.getY(0));
        level(15);
        Play.heroAt(15, 2);
        Play.ticks(1);
        assertEquals(48, hero.getX(0));
        assertEquals(48, hero.getY(0));
    }
}
