/*
 * Drives every enemy unit held in the inherited unit table, with per-unit state kept in parallel
 * arrays indexed like the table. update(index) is the per-tick step: it handles blinking, stun,
 * freeze and cooldown, checks contact with the player and the player's other units through
 * game.navigator, and then sets speed and animation by type code before calling setSpeed and move.
 * Some types pick attack animations 6, 7 or 8 in update and then stop there. spawnEffect(index)
 * turns those animations into shots, bombs, child units or cleared tiles. reset(index) removes a
 * unit, clears its array slots and keeps enemiesLeft and the tutorial step up to date.
 */
package unnamed;

import com.action.TileMap;
import com.action.UnitTable;

/**
 * A unit is an index into the inherited table, and every array field below holds one slot per
 * index.
 */
public final class Enemy extends UnitTable {

    GameCanvas game;
    /**
     * These two flags are shared by all units and are passed to checkMoved. They are reassigned
     * for each unit partway through update, so the type 34 path, which returns earlier, reads the
     * values left by the previous update call.
     */
    public boolean pushing;
    public boolean kicking;

    /**
     * Scratch speeds for the current tick: update zeroes them, fills them from the movement checks
     * and passes them to setSpeed.
     */
    public byte[] speedX;
    public byte[] speedY;

    /**
     * Unit counter: reset lowers it for every type except 34, and spawnEffect raises it when a
     * unit splits or spawns. Type 27 clones only while it is below 10.
     */
    public byte enemiesLeft;

    /**
     * A value of 1 stops update right after the visibility step, so the unit neither moves nor
     * counts its timer.
     */
    public int[] stunned;
    /**
     * Ticks of enforced standstill, set to 100 when a player unit of type 199 touches this enemy.
     */
    public int[] cooldown;
    /**
     * Tile row and column of the block a type 21 unit has found. spawnEffect multiplies them by 32
     * before calling TileMap.getTile and toRow/toColumn.
     */
    public int[] targetRow;
    public int[] targetCol;
    /**
     * Remaining blink ticks, used only for type 16.
     */
    public int[] blinkCount;

    /**
     * Counts up by one per active tick and stops at 50. Types 13, 17, 25 and 27 act once it
     * reaches 50 and then set it back to 0.
     */
    public byte[] moveTimer;

    public Enemy(GameCanvas canvas) {
        super(true);
        game = canvas;

        // The arrays below are sized with count() after this allocate call, so each one covers the
        // same index range as the table.
        allocate(130, (byte) 1);

        speedX = new byte[count()];
        speedY = new byte[count()];
        stunned = new int[count()];
        moveTimer = new byte[count()];
        targetCol = new int[count()];
        targetRow = new int[count()];
        cooldown = new int[count()];
        blinkCount = new int[count()];
    }

    /**
     * Acts on the attack animations that update selects: types 25, 26 and 27 act on animation 6
     * and then return. Type 21 handles its target block. Only types 21 and 23 go on to the shot
     * code after the switch.
     */
    public final void spawnEffect(int index) {
        short type = getType(index);

        switch (type) {
            case 21:
                if (getAnimation(index) > 5) {
                    // Tile values of 50 and above point into game.bombs by subtracting 50. For
                    // example, tile 53 gives bombs slot 3, whose position receives a type 36 unit
                    // on levelMap. That slot is then reset and the tile is set to 0.
                    game.levelMap.spawn(game.bombs.getX(TileMap.getTile(targetCol[index] * 32, targetRow[index] * 32) - 50),
                            game.bombs.getY(TileMap.getTile(targetCol[index] * 32, targetRow[index] * 32) - 50),
                            (short) 36, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
                    if (isFlipped(index)) {
                        game.bombs.reset(TileMap.getTile(targetCol[index] * 32, targetRow[index] * 32) - 50);
                        TileMap.setTile(TileMap.toRow((long) (targetRow[index] * 32)),
                                TileMap.toColumn((long) (targetCol[index] * 32)), (byte) 0);
                        setAnimation(index, 0, 0);
                        break;
                    }
                    game.bombs.reset(TileMap.getTile(targetCol[index] * 32, targetRow[index] * 32) - 50);
                    TileMap.setTile(TileMap.toRow((long) (targetRow[index] * 32)),
                            TileMap.toColumn((long) (targetCol[index] * 32)), (byte) 0);
                    setAnimation(index, 0, 0);
                }
                break;
            case 23:
                break;
            case 25:
                if (getAnimation(index) == 6) {
                    // Type 25 turns into a bomb at its own position. reset lowers enemiesLeft and
                    // the increment here raises it again, so the counter ends where it started.
                    game.bombs.place(0, (byte) 2, getX(index), getY(index), 2);
                    reset(index);
                    enemiesLeft++;
                    return;
                }
                return;
            case 26:
                if (getAnimation(index) == 6) {
                    // Type 26 is replaced by a type 38 unit at the same spot. Here too the
                    // increment and reset cancel out.
                    spawn(getX(index), getY(index), (short) 38,(byte)0,(byte)0,false, "", (byte)0,(byte)0,(byte)0);
                    enemiesLeft++;
                    reset(index);
                    return;
                }
                return;
            case 27:
                if (getAnimation(index) == 6) {
                    // Type 27 spawns another type 27 at its own position, counts it and returns to
                    // animation 3 instead of being removed.
                    spawn(getX(index),getY(index),(short)27,(byte)0,(byte)0,false,"",(byte)0,(byte)0,(byte)0);
                    enemiesLeft++;
                    setAnimation(index,3,0);
                }
                return;
            default:
                return;
        }

        // shots of the attacking animations 6, 7 and 8
        if (getAnimation(index) == 6) {
            // Each shot is a type 34 unit, and the last argument (0 to 3) differs per animation.
            // Animation 8 spawns 20 above the unit and uses 3 when flipped, 2 otherwise. The
            // animation then returns to 0 so the shot fires once.
            spawn(getX(index), getY(index), (short) 34, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
            setAnimation(index, 0, 0);
            return;
        }
        if (getAnimation(index) == 7) {
            spawn(getX(index), getY(index), (short) 34, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 1);
            setAnimation(index, 0, 0);
            return;
        }
        if (getAnimation(index) == 8) {
            if (isFlipped(index)) {
                spawn(getX(index),getY(index)-20,(short)34,(byte)0,(byte)0,false,"",(byte)0,(byte)0,(byte)3);
            }else{
            spawn(getX(index),getY(index)-20,(short)34,(byte)0,(byte)0,false,"",(byte)0,(byte)0,(byte)2);
            }
            setAnimation(index,0,0);
            return;
        }
    }

    /**
     * Per-tick behaviour of one unit. Position, velocity and collision box are read once at the
     * start, and every check below works on these snapshot values.
     */
    public final void update(int index) {

        // While the menu is open nothing changes, and the player's freezeTime does not count down
        // either.
        if (!game.menuOpen) {
            short type = getType(index);

            int enemyX = getX(index);
            int enemyY = getY(index);
            int vx = getVelocityX(index);
            int vy = getVelocityY(index);
            byte boxX = getBoxX(index);
            byte boxY = getBoxY(index);
            byte boxW = getBoxWidth(index);
            byte boxH = getBoxHeight(index);

            // Speeds start at zero each tick, so a direction the movement checks do not set leaves
            // that axis still.
            speedX[index] = 0;
            speedY[index] = 0;

            //blink
            if (blinkCount[index] > 0 && type == 16) {
                blinkCount[index]--;
                // The unit shows on even counts and hides on odd ones. Starting from 3, it goes to
                // 2 (shown), 1 (hidden) and 0 (shown), after which the else branch keeps it
                // visible.
                if (blinkCount[index] % 2 == 0) {
                    setVisible(true, index);
                } else {
                    setVisible(false, index);
                }
            } else {
                setVisible(true, index);
            }

            // A stunned unit still gets its visibility updated above but skips the timer and all
            // movement.
            if (stunned[index] == 1) {
                return;
            }
            //sekoj pat dostignuva do 50
            if (moveTimer[index] < 50) {
                moveTimer[index]++;
            }
            // Types 113 and 119 only blink and count their timer. They never move or touch the
            // player.
            if (type == 113 || type == 119) {
                return;
            }
            // Enemy logic runs only while the player's freezeTime is 0 and the level is not
            // negative. Otherwise the code at the end of this method counts freezeTime down.
            if (game.player.freezeTime == 0 && game.level >= 0) {
                // Type 34 is a shot. On touching the player it sets the player's effect to 1 for
                // 50 ticks and dies.
                if (type == 34) {
                    if (game.navigator.overlaps(enemyX + boxX, enemyY + boxY, boxW, boxH,
                            game.player.getX(0) + game.player.getBoxX(0), game.player.getY(0) + game.player.getBoxY(0),
                            game.player.getBoxWidth(0), game.player.getBoxHeight(0))) {
                        game.player.effect = 1;
                        game.player.effectTimer = 50;
                        game.player.effect = 1;
                        setDead(index, true);
                    }
                    // The shot survives only while checkMoved returns 3, 7, 11 or 15, the same
                    // codes under which the general movement switch keeps the current velocity.
                    // Any other result removes it.
                    if (game.navigator.checkMoved(enemyX + boxX, enemyY + boxY, boxW, boxH,
                            vx, vy, pushing, kicking) != 3 && game.navigator.checkMoved(enemyX + boxX,
                            enemyY + boxY, boxW, boxH, vx, vy, pushing, kicking) != 7
                            && game.navigator.checkMoved(enemyX + boxX, enemyY + boxY, boxW, boxH,
                            vx, vy, pushing, kicking) != 11 &&
                            game.navigator.checkMoved(enemyX + boxX, enemyY + boxY, boxW, boxH,
                                    vx, vy, pushing, kicking) != 15) {
                        setDead(index, true);
                        return;
                    }
                    move(index);
                    return;
                }
                // Contact damage is skipped on level -1 but still applies to every other
                // non-negative level.
                if (game.level != -1) {
                    if (game.navigator.overlaps(enemyX + boxX, enemyY + boxY, boxW, boxH,
                            game.player.getX(0) + game.player.getBoxX(0), game.player.getY(0) + game.player.getBoxY(0),
                            game.player.getBoxWidth(0), game.player.getBoxHeight(0))) {
                        // Contact counts only when hurtTimer is 0. Setting it to 50 gives the
                        // player that many ticks before the next hit can land.
                        if (game.player.hurtTimer == 0) {
                            // Player animations 11 to 13 defeat the enemy instead of hurting the
                            // player. Otherwise damage goes to lives on foot, then rideLives while
                            // flying, and at zero rideLives the player unit is reset through
                            // navigator.
                            if (game.player.getAnimation(0) > 10 && game.player.getAnimation(0) < 14) {
                                reset(index);
                            } else {
                                if (!game.player.flying) {
                                    game.player.lives--;
                                    game.player.hurtTimer = 50;
                                } else if (game.player.rideLives > 0) {
                                    game.player.rideLives--;
                                } else {
                                    game.navigator.resetUnit(0);
                                }
                                game.player.hurtTimer = 50;
                            }
                        }
                    }
                }
                // hit by a player's unit of type 199: freeze for 100 ticks
                for (int other = 0; other < game.player.count(); other++) {
                    // Dead or inactive player units are skipped. Any number of type 199 units can
                    // hit in one tick, and each one is removed.
                    if (!game.player.isDead(other)) {
                        if (game.player.isActive(other)) {
                            if (game.navigator.overlaps(enemyX + boxX, enemyY + boxY, boxW, boxH,
                                    game.player.getX(other) + game.player.getBoxX(other), game.player.getY(other)
                                            + game.player.getBoxY(other), game.player.getBoxWidth(other),
                                    game.player.getBoxHeight(other))) {
                                if (game.player.getType(other) == 199) {
                                    cooldown[index] = 100;
                                    game.player.setDead(other, true);
                                    game.player.waitTicks = 0;
                                }
                            }
                        }
                    }
                }
                // While cooldown runs, the unit is held at zero speed and the rest of update is
                // skipped. The else branch keeps the value from going below 0.
                if (cooldown[index] > 0) {
                    setSpeed(index, (byte)0,(byte)0);
                    cooldown[index]--;
                    return;
                }else {
                    cooldown[index] = 0;
                }
                // Type 17 rolls once per 50 ticks. A roll above 1 turns walk animations 3, 4 and 5
                // into attack animations 6, 7 and 8. A failed roll forces animation 3.
                if (type == 17) {
                    if (moveTimer[index] >= 50) {
                        if (game.navigator.randomInRange(0, 3) > 1) {
                            if (getAnimation(index) == 3) {
                                setAnimation(index, 6, 0);
                            } else if (getAnimation(index) == 4) {
                                setAnimation(index, 7, 0);
                            } else if (getAnimation(index) == 5) {
                                setAnimation(index, 8, 0);
                            }
                            moveTimer[index] = 0;
                            return;
                        }
                        setAnimation(index, 3, 0);
                        moveTimer[index] = 0;
                    }
                    // While an attack animation (above 5) is playing, the unit stays put until
                    // spawnEffect sets it back to 0.
                    if (getAnimation(index) > 5) {
                        return;
                    }
                }
                // Type 18 moves by checkCollision in mode 1 and returns here, skipping the general
                // switch. Results 0 and 4 stop vertical motion, 8 and 12 stop horizontal motion,
                // and both cases pick a new animation. Results 3 and 7 keep vy, and 11 and 15 keep
                // vx.
                if (type == 18) {
                    if (game.navigator.checkCollision(enemyX + boxX, enemyY + boxY, boxW,boxH, vx, vy, 1) != 0
                            && game.navigator.checkCollision(enemyX + boxX, enemyY + boxY, boxW, boxH, vx, vy, 1) != 4){
                        if (game.navigator.checkCollision(enemyX + boxX, enemyY + boxY, boxW, boxH, vx, vy, 1) != 8
                                && game.navigator.checkCollision(enemyX + boxX, enemyY + boxY, boxW, boxH, vx, vy, 1) != 12) {
                            if (game.navigator.checkCollision(enemyX + boxX, enemyY + boxY, boxW, boxH, vx, vy, 1) != 3
                                    && game.navigator.checkCollision(enemyX + boxX, enemyY + boxY, boxW, boxH, vx, vy, 1) != 7) {
                                if (game.navigator.checkCollision(enemyX + boxX, enemyY + boxY, boxW, boxH, vx, vy, 1) == 11 ||
                                        game.navigator.checkCollision(enemyX + boxX, enemyY +boxY, boxW, boxH, vx, vy,1) == 15){
                                    speedX[index] = (byte) vx;
                                }
                            }else{
                                speedY[index] = (byte) vy;
                            }
                        }else{
                            speedX[index] = 0;
                            // pickRandomDirection returns a signed value. Its absolute value
                            // becomes the animation and a negative sign mirrors the sprite; -4,
                            // for example, gives animation 4, flipped.
                            setAnimation(index, Math.abs(game.navigator.pickRandomDirection(enemyX+ boxX, enemyY + boxY,
                                    boxW, boxH, vx, vy, type)), 0);
                            if (game.navigator.pickRandomDirection(enemyX + boxX, enemyY + boxY, boxW, boxH, vx,
                                    vy, type) < 0) {
                                setFlipped(index, true);
                            } else {
                                setFlipped(index, false);
                            }
                        }
                    }else{
                        speedY[index] = 0;
                        setAnimation(index, Math.abs(game.navigator.pickRandomDirection(enemyX + boxX, enemyY + boxY, boxW, boxH,
                                vx, vy, type)), 0);
                    }
                    setSpeed(index,speedX[index],speedY[index]);
                    move(index);
                    return;
                }
                // Type 21 looks for tiles of value 50 or more at the right edge, the left edge,
                // just below (when vy > 0) or at the top (when vy < 0). It stores that cell for
                // spawnEffect and switches to animation 8 (sideways, flipped for the left), 6
                // (below) or 7 (above).
                if (type == 21) {
                    if (TileMap.getTile(enemyX + vx + boxX + boxW, enemyY) >= 50) {
                        targetRow[index] = TileMap.toRow((long)(enemyY));
                        targetCol[index] = TileMap.toColumn((long) (enemyX + vx + boxX + boxW));
                        if (getAnimation(index) != 8) {
                            setAnimation(index, 8, 0);
                            setFlipped(index,false);
                        }
                        return;
                    }
                    if (TileMap.getTile(enemyX + vx + boxX, enemyY) >= 50) {
                        targetRow[index] = TileMap.toRow((long)(enemyY));
                        targetCol[index] = TileMap.toColumn((long)(enemyX + vx + boxX));
                        if (getAnimation(index) != 8) {
                            setAnimation(index, 8, 0);
                            setFlipped(index,true);
                        }
                        return;
                    }
                    // Unlike the sideways checks, these do not return at once. The unit stops only
                    // through the animation check that follows.
                    if (vy > 0 && TileMap.getTile(enemyX, enemyY + 3) >= 50) {
                        targetRow[index] = TileMap.toRow((long)(enemyY + 3));
                        targetCol[index] = TileMap.toColumn((long)(enemyX));

                        if (getAnimation(index) != 6) {
                            setAnimation(index, 6, 0);
                            setFlipped(index, true);
                        }
                    } else if (vy < 0 && TileMap.getTile(enemyX, enemyY + vy + boxY) >= 50) {
                        targetRow[index] = TileMap.toRow((long)(enemyY + vy + boxY));
                        targetCol[index] = TileMap.toColumn((long)(enemyX));
                        if (getAnimation(index) != 7) {
                            setAnimation(index, 7, 0);
                            setFlipped(index, true);
                        }
                    }
                    if (getAnimation(index) > 5) {
                        return;
                    }
                }
                // Type 23 attacks when relativeDirection (with 5 and 6) gives a positive value
                // different from the current animation. Results 6, 7 and 8 each start the matching
                // attack only when randomInRange(0,3) returns 1, and otherwise fall back to
                // animation 0. For 8 the sprite first turns toward the player.
                if (type == 23) {
                    if (game.navigator.relativeDirection(this,game.player,index,0,(byte)5,(byte)6) > 0
                            && getAnimation(index) != game.navigator.relativeDirection(this,game.player,index,0,(byte)5,(byte)6)){
                        if (game.navigator.relativeDirection(this,game.player,index,0,(byte)5,(byte)6) == 6){
                            if (game.navigator.randomInRange(0,3)==1){
                                setAnimation(index,6,0);
                            }else{
                                setAnimation(index,0,0);
                            }
                        }
                        if (game.navigator.relativeDirection(this,game.player,index,0,(byte)5,(byte)6) == 7){
                            if (game.navigator.randomInRange(0,3)==1){
                                setAnimation(index,7,0);
                            }else{
                                setAnimation(index,0,0);
                            }
                        }
                        if (game.navigator.relativeDirection(this,game.player,index,0,(byte)5,(byte)6) == 8){
                            if (game.player.getX(0) > enemyX){
                                setFlipped(index,false);
                            }else{
                                setFlipped(index,true);
                            }
                            if (game.navigator.randomInRange(0,3)==1){
                                setAnimation(index,8,0);
                            }else{
                                setAnimation(index,0,0);
                            }
                        }
                    }
                    if (getAnimation(index)> 5){
                        return;
                    }
                }
                // Every type except 22 moves with both flags off. Type 22 turns both on unless
                // randomInRange(0,3) returns 1.
                if (type != 22) {
                    pushing = false;
                    kicking = false;
                } else if (game.navigator.randomInRange(0,3)==1){
                    pushing = false;
                    kicking = false;
                }else{
                    pushing = true;
                    kicking = true;
                }
                // Type 25 rolls once per 50 ticks, but only animation 3 can become the
                // self-destruct animation 6 that spawnEffect handles.
                if (type == 25){
                    if (moveTimer[index]>= 50){
                        if (game.navigator.randomInRange(0,3)>1){
                            if (getAnimation(index) == 3){
                                setAnimation(index,6,0);
                            }
                            moveTimer[index] = 0;
                            return;
                        }
                        moveTimer[index] = 0;
                    }
                    if (getAnimation(index)> 5){
                        return;
                    }
                }
                // Type 26 waits out its animation 6, after which spawnEffect replaces it.
                if (type == 26 && getAnimation(index) > 5){
                    return;
                }
                // Type 38 locks onto the player's x once its y is more than 200 below the
                // player's; for example, y 100 against player y 350 gives -250. It is removed once
                // its y is more than 300 above the player's.
                if (type == 38){
                    if (getY(index) - game.player.getY(0) < -200 && getAnimation(index) != 2){
                        setTargetX(index,game.player.getX(0));
                        setAnimation(index,2,0);
                    }
                    if (getY(index) - game.player.getY(0) > 300){
                        reset(index);
                    }
                    move(index);
                    return;
                }
                // Type 27 may start cloning once per 50 ticks, only when randomInRange(0,30)
                // returns 1 and fewer than 10 units are counted. Otherwise it returns to animation
                // 3.
                if (type == 27) {
                    if (moveTimer[index] >= 50) {
                        if (game.navigator.randomInRange(0, 30) == 1 && enemiesLeft < 10) {
                            if (getAnimation(index) != 6) {
                                setAnimation(index, 6, 0);
                                moveTimer[index] = 0;
                                return;
                            }
                        } else {
                            setAnimation(index, 3, 0);
                        }
                        moveTimer[index] = 0;
                    }
                    if (getAnimation(index) > 5) {
                        return;
                    }
                }
                // Codes that differ by 4 are handled alike. 0/4 and 8/12/24 pick a new direction,
                // 1/5 and 2/6 set horizontal speed to +2 and -2, 9/13 and 10/14 set vertical speed
                // to +2 and -2. 3/7 keep vy and 11/15 keep vx. Unlisted codes leave the unit
                // still.
                switch (game.navigator.checkMoved(enemyX + boxX, enemyY + boxY, boxW, boxH, vx, vy, pushing,kicking)){
                    case 0:
                    case 4:
                        speedY[index] = 0;
                        // Type 14 uses animations offset by 7, so a direction result of -2 gives
                        // animation 9, flipped.
                        if (type == 14){
                            setAnimation(index, 7 + Math.abs(game.navigator.pickRandomDirection(enemyX + boxX, enemyY + boxY, boxW, boxH,
                                            vx, vy, type)), 0);
                        }else{
                            setAnimation(index, Math.abs(game.navigator.pickRandomDirection(enemyX + boxX, enemyY + boxY, boxW,boxH,
                                            vx, vy, type)),0);
                        }
                        if (game.navigator.pickRandomDirection(enemyX + boxX, enemyY + boxY, boxW, boxH, vx, vy, type) <0){
                            setFlipped(index, true);
                        }else{
                            setFlipped(index, false);
                        }
                        break;
                    case 1:
                    case 5:
                        speedX[index] = 2;
                        break;
                    case 2:
                    case 6:
                        speedX[index] = -2;
                        break;
                    case 3:
                    case 7:
                        speedY[index] = (byte) vy;
                        break;
                    case 8:
                    case 12:
                    case 24:
                        speedX[index] = 0;
                        if (type == 14){
                            setAnimation(index, 7+ Math.abs(game.navigator.pickRandomDirection(enemyX + boxX, enemyY + boxY , boxW,
                                            boxH, vx, vy, type)), 0);
                        }else{
                            setAnimation(index, Math.abs(game.navigator.pickRandomDirection(enemyX + boxX, enemyY + boxY, boxW, boxH,
                                            vx, vy, type)),0);
                        }
                        if (game.navigator.pickRandomDirection(enemyX + boxX, enemyY + boxY, boxW, boxH, vx, vy, type) <0){
                            setFlipped(index, true);
                        }else{
                            setFlipped(index,false);
                        }
                        break;
                    case 9:
                    case 13:
                        speedY[index] = 2;
                        break;
                    case 10:
                    case 14:
                        speedY[index] = -2;
                        break;
                    case 11:
                    case 15:
                        speedX[index] = (byte) vx;
                        break;
                    default:
                        break;
                }
                switch (type){
                    case 12:
                    case 16:
                        // Types 12 and 16 face the player using relativeDirection with 2 and 3.
                        // When the unit is right of the player, it is flipped only on animation 5
                        // and unflipped on any other animation.
                        if(game.navigator.relativeDirection(this,game.player,index,0,(byte)2,(byte)3) > 0){
                            if (getAnimation(index) != game.navigator.relativeDirection(this,game.player,index,0,(byte)2,(byte)3)){
                                setAnimation(index, game.navigator.relativeDirection(this,game.player,index,0,(byte)2,(byte)3), 0);
                            }
                            if (getX(index) > game.player.getX(0)){
                                if (getAnimation(index) == 5){
                                    setFlipped(index,true);
                                    break;
                                }
                                setFlipped(index,false);
                            }
                        }
                        break;
                    case 13:
                        // Type 13 can drop a bomb once per 50 ticks, only when the tile under it
                        // is 0. The timer is reset even when no bomb is placed.
                        if (moveTimer[index] >= 50 && game.navigator.relativeDirection(this, game.player, index, 0, (byte)2, (byte)3) > 0) {
                            if (getAnimation(index) != game.navigator.relativeDirection(this, game.player, index, 0, (byte)1, (byte)3)) {
                                if (TileMap.getTile(getX(index), getY(index)) == 0) {
                                    game.bombs.place(0, (byte) 2, getX(index), getY(index), 1);
                                }
                                moveTimer[index] = 0;
                            }
                            if (getX(index) > game.player.getX(0)) {
                                if (getAnimation(index) == 5) {
                                    setFlipped(index, true);
                                    break;
                                }
                                setFlipped(index, false);
                            }
                        }
                        break;
                    case 14:
                    case 24:
                        // Types 14 and 24 survive only on a tile of value 0 while not touching the
                        // player. Either condition failing removes them.
                        if (TileMap.getTile(enemyX, enemyY) == 0 && !game.navigator.overlaps(enemyX + boxX,enemyY + boxY,
                                boxW,boxH,game.player.getX(0) + game.player.getBoxX(0),game.player.getY(0) + game.player.getBoxY(0),
                                game.player.getBoxWidth(0), game.player.getBoxHeight(0))) {
                            break;
                        }
                        reset(index);
                        break;
                    default:
                        break;
                }
                // The speeds chosen above are applied and the unit is moved once per tick.
                setSpeed(index,speedX[index],speedY[index]);
                move(index);
                return;
            }
            // Each update call that skips the enemy logic while freeze is active lowers freezeTime
            // by one, so the freeze lasts as many calls as its starting value.
            if (game.player.freezeTime >0){
                game.player.freezeTime--;
            }
        }
    }

    /**
     * Removes a unit and clears its per-unit state. It is called on player contact, leaving the
     * screen, a failed tile check, and from spawnEffect.
     */
    public final void reset(int index) {
        //Ni gi postava site parametri na default
        if (game.tutorialStep == 5) {
            game.tutorialStep = 6;
        }
        if (game.tutorialStep == 19) {
            game.tutorialStep = 20;
        }

        targetRow[index] = 0;
        targetCol[index] = 0;

        // Shots (type 34) are not counted in enemiesLeft, so removing one leaves the counter
        // alone.
        if (getType(index) != 34) {
                enemiesLeft--;
            }

            stunned[index] = 0;
            setDead(index, true);
            speedX[index] = 0;
            speedY[index] = 0;
            moveTimer[index] = 0;
            cooldown[index] = 0;
            blinkCount[index] = 0;
            // A type 36 unit is spawned on levelMap where the removed unit stood, the same type
            // spawnEffect places when a type 21 block is cleared.
            game.levelMap.spawn(getX(index), getY(index), (short) 36, (byte) 0, (byte) 0, false,
                    "", (byte) 0, (byte) 0, (byte)0);
        }
    }
