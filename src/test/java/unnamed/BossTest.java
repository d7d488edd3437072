/*
 * Checks each of the four boss types in its own level (type 14 in level 5, 19 in 11, 24 in 17 and
 * 28 in 23) and checks what a boss's death leaves. Play.start stops the game thread, so the tests
 * drive ticks and paints themselves, and each seeds game.random so the bosses' choices repeat from
 * run to run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class BossTest {
    GameCanvas game;
    PlayerActor hero;
    EnemyAi bosses;
    int boss;

    @Before
    public void start() throws InterruptedException {
        game = Play.start();
        hero = game.player;
        bosses = game.bosses;
    }

    void level(int level, int type) {
        Play.startLevel(level);
        // The seed is set after the level starts, so every run draws the same random sequence.
        game.random = new java.util.Random(1);
        boss = Play.find(bosses, type);
        assertTrue(boss >= 0);
    }

    // a bomb of the hero's that goes off on the boss at once
    void bombTheBoss() {
        // This spawns a type-1 bomb on the boss with fuse 60 and resets lives to 3 so the blast
        // cannot end the game; one tick then sets it off.
        int bomb = game.bombs.spawn(bosses.getX(boss), bosses.getY(boss), (short) 1, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
        game.bombs.fuse[bomb] = 60;
        hero.lives = 3;
        Play.ticks(1);
    }

    // ticks with the hero kept out of harm's way, counting the units of a type that appear
    int watch(com.action.UnitTable table, int type, int ticks) {
        // Lives and hurtTimer are reset before each tick so nothing can harm the hero. The result
        // is the largest number of units of the type seen at once, not a running total.
        int most = 0;
        for (int i = 0; i < ticks; i++) {
            hero.lives = 3;
            hero.hurtTimer = 50;
            Play.ticks(1);
            int n = 0;
            for (int k = 0; k < table.count(); k++) {
                if (!table.isRemoved(k) && table.getType(k) == type) {
                    n++;
                }
            }
            most = Math.max(most, n);
        }
        return most;
    }

    @Test
    public void boss14MovesSplitsWhenHitBlinksAndHurtsOnContact() {
        level(5, 14);
        int x = bosses.getX(boss);
        watch(bosses, 14, 150);
        assertTrue(x != bosses.getX(boss));
        bombTheBoss();
        assertEquals(2, bosses.getData(boss)[0]);
        assertEquals(6, bosses.getState(boss));
        assertTrue(bosses.hurtTimer > 0);
        assertEquals(4, watch(game.enemies, 14, 10));
        hero.hurtTimer = 0;
        bosses.setX(boss, hero.getX(0));
        bosses.setY(boss, hero.getY(0));
        Play.ticks(1);
        assertEquals(2, hero.lives);
    }

    @Test
    public void boss19DropsBombsOverTheHeroAndSendsASlowingChaserWhenHit() {
        level(11, 19);
        int bombs = 0;
        // This tries for up to 300 ticks with the hero under the boss, stopping as soon as a bomb
        // appears.
        for (int i = 0; i < 300 && bombs == 0; i++) {
            Play.heroAt(4, 7);
            hero.setX(0, bosses.getX(boss));
            bombs = watch(game.bombs, 1, 1);
        }
        assertTrue(bombs >= 3);
        Play.heroAt(1, 9);
        bombTheBoss();
        assertEquals(3, bosses.getState(boss));
        assertEquals(1, watch(bosses, 20, 12));
        for (int i = 0; i < 100 && hero.effect != 1; i++) {
            Play.ticks(1);
        }
        assertEquals(1, hero.effect);
    }

    @Test
    public void boss24FillsItsArenaWithBombsAndMinions() {
        level(17, 24);
        Play.heroAt(15, 12);
        assertTrue(watch(game.bombs, 1, 300) >= 7);
        assertTrue(watch(game.enemies, 24, 300) >= 4);
        bombTheBoss();
        assertEquals(3, bosses.getData(boss)[0]);
    }

    @Test
    public void boss28JumpsBetweenTheBordersAndItsBeamHurts() {
        level(23, 28);
        int top = bosses.getY(boss);
        int bottom = top;
        // This waits up to 5000 ticks for the boss to have moved more than two cells (64 px)
        // vertically and to show animation 6.
        for (int i = 0; i < 5000 && (bosses.getAnim(boss) != 6 || bottom - top <= 64); i++) {
            watch(bosses, 28, 1);
            top = Math.min(top, bosses.getY(boss));
            bottom = Math.max(bottom, bosses.getY(boss));
        }
        assertTrue(bottom - top > 64);
        assertEquals(6, bosses.getAnim(boss));
        hero.hurtTimer = 0;
        hero.setX(0, bosses.getX(boss) + 20);
        hero.setY(0, bosses.getY(boss) + 60);
        // paint draws the boss beams, so painting rather than ticking is what costs the hero a
        // life here.
        Play.paint();
        Play.paint();
        Play.paint();
        assertEquals(2, hero.lives);
    }

    @Test
    public void aBossWithoutHitPointsDiesInAChainOfPuffsAndThePortalAppears() {
        level(5, 14);
        // With its hit points at 0, the boss dies from a single bomb; the portal then shows as
        // player type 37 on cell (8, 8).
        bosses.getData(boss)[0] = 0;
        bombTheBoss();
        watch(bosses, 36, 60);
        assertTrue(bosses.isRemoved(boss));
        assertEquals(0, game.enemies.enemiesLeft);
        int portal = Play.find(hero, 37);
        assertEquals(8 * 32 + 16, hero.getX(portal));
        assertEquals(8 * 32 + 16, hero.getY(portal));
    }
}
