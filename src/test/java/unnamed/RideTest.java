/*
 * Mounts the hero on dragons of three types in an empty level, then checks what riding changes:
 * bomb kind, flying over blocks, the blue dragon's freezing note, being thrown off after three
 * hits, and leaving through the portal.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.action.TileMap;

public class RideTest {
    GameCanvas game;
    PlayerActor hero;

    @Before
    public void start() throws InterruptedException {
        game = Play.start();
        hero = game.player;
        Play.emptyLevel();
    }

    // walks the hero onto a dragon and waits out the mount
    int ride(int type) {
        // The dragon is a level object on cell (3, 3) whose type and kind both equal type. One
        // tick after the hero steps on it, the status is 8, and 13 more ticks finish mounting.
        int dragon = game.levelMap.spawn(3 * 32 + 16, 3 * 32 + 16, (short) type, (byte) type, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
        Play.heroAt(3, 3);
        Play.ticks(1);
        assertEquals(8, hero.getStatus(0));
        Play.ticks(13);
        return dragon;
    }

    @Test
    public void mountingTheGreenDragonRidesItWithPowerBombsAndSetsOffBombsDown() {
        Play.heroAt(8, 8);
        Play.press(Play.FIRE);
        // The bomb laid on (8, 8) before the ride shows fuse 60 afterwards, and a bomb laid while
        // riding has kind 8.
        int dragon = ride(7);
        assertTrue(hero.flying);
        assertEquals(7, hero.getType(0));
        assertTrue(game.levelMap.isRemoved(dragon));
        assertEquals(8, hero.pose);
        assertEquals(0, hero.nextPose);
        assertEquals(60, game.bombs.fuse[0]);
        Play.ticks(10);
        Play.press(Play.FIRE);
        assertEquals(8, game.bombs.getKind(Play.find(game.bombs, 1)));
    }

    @Test
    public void theRedDragonFliesOverBlocksButNotWalls() {
        ride(10);
        // The red dragon flies over the block on (4, 3) but not the wall at row 3, column 7, so it
        // stops at column 6, x 208.
        Play.block(102, 4, 3, 0, 0);
        TileMap.setTile(3, 7, (byte) 1);
        Play.walk(Play.RIGHT, 40);
        assertEquals(6 * 32 + 16, hero.getX(0));
    }

    @Test
    public void theBlueDragonsNoteFreezesTheEnemyItHits() {
        ride(9);
        int enemy = Play.enemy(11, 8, 8);
        Play.press(Play.FIRE);
        assertEquals(9, hero.getStatus(0));
        // The note is a type-199 actor in the hero's list and moves below the rider. On meeting
        // the enemy it is removed, and the enemy then stays still for 60 ticks.
        for (int i = 0; i < 10 && Play.find(hero, 199) < 0; i++) {
            Play.ticks(1);
        }
        int note = Play.find(hero, 199);
        Play.ticks(2);
        assertTrue(hero.getY(note) > hero.getY(0));
        game.enemies.setX(enemy, hero.getX(note));
        game.enemies.setY(enemy, hero.getY(note) + 8);
        Play.ticks(1);
        assertTrue(hero.isRemoved(note));
        assertEquals(0, hero.waitTicks);
        int x = game.enemies.getX(enemy);
        int y = game.enemies.getY(enemy);
        Play.ticks(60);
        assertEquals(x, game.enemies.getX(enemy));
        assertEquals(y, game.enemies.getY(enemy));
    }

    @Test
    public void aRiderTakesThreeHitsThenIsThrownOffWithItsOldBombs() {
        hero.pose = 4;
        ride(7);
        int enemy = Play.enemy(11, 8, 8);
        game.enemies.stunned[enemy] = 0;
        // hurtTimer is cleared before each contact so that all three hits count. The third throws
        // the rider off, restores pose 4 and costs no life.
        for (int hit = 1; hit <= 3; hit++) {
            game.enemies.setX(enemy, hero.getX(0));
            game.enemies.setY(enemy, hero.getY(0));
            hero.hurtTimer = 0;
            Play.ticks(1);
        }
        assertFalse(hero.flying);
        assertEquals(0, hero.getType(0));
        assertEquals(4, hero.pose);
        assertEquals(3, hero.lives);
    }

    @Test
    public void enteringThePortalWhileRidingGetsOffFirst() {
        ride(7);
        game.enemies.enemiesLeft = 0;
        Play.ticks(1);
        // With its status reset on the portal cell, the rider first gets off and then enters
        // (status 7), and reaches the map after 13 ticks.
        Play.heroAt(9, 9);
        hero.setStatus(0, 0, 0);
        Play.ticks(1);
        assertFalse(hero.flying);
        assertEquals(7, hero.getStatus(0));
        Play.ticks(13);
        assertEquals(7, game.menu.phase);
    }
}
