package unnamed;

import com.action.TileMap;
import com.action.UnitTable;

/**
 * Player state and per-update logic on top of UnitTable, where entity 0 is treated as the player.
 * The key handler, item pickups and movement read entity 0's status, flip flag and box, and the
 * results go into the fields below. Every collision check, bomb and level query goes through the
 * shared world reference.
 */
public final class PlayerActor extends UnitTable {
    /**
     * Set once by the constructor and used for the menu flag, bombs, navigator, level map,
     * tutorial step and level number.
     */
    GameCanvas world;
    /**
     * Set only by a kind-7 pickup and passed as the last argument of every navigator.checkMoved
     * call, so it changes how movement is resolved.
     */
    public boolean pushed = false;
    /**
     * deltaX and deltaY are cleared at the start of each updatePlayer call, filled by the
     * collision branches, and then passed to moveBy.
     */
    public byte deltaX;
    public byte deltaY;
    /**
     * Passed as the first argument of bombs.place. Pickups set it to 4, 8 or 12 directly, or they
     * write nextPose instead while flying is true.
     */
    public byte pose = 0;
    public byte nextPose = 0;
    /**
     * Rises by one for every bomb placed in onKey, and placement stops once it reaches maxBombs.
     */
    public byte bombsLaid;
    /**
     * A kind-0 pickup raises this by one, to no more than 5.
     */
    public byte maxBombs = 2;
    /**
     * Passed to bombs.place. A kind-4 pickup raises it by one, to no more than 6.
     */
    public byte bombPower = 2;
    /**
     * Set by spawnObjects to the length of the current level's spawnCounts row.
     */
    public byte spawnCount;
    /**
     * Armed by reset and cleared by spawnPortal after it spawns, so only one portal appears per
     * reset.
     */
    public boolean portalPending;
    public int effect = 0; // none if 0, slower if 1, faster if 2
    /**
     * Counts down by one per update. When it is zero and effect is 1, effect returns to 0. A value
     * of 2 is never cleared by this countdown.
     */
    public int effectTimer;
    /**
     * Set to 1000 by a kind-10 pickup.
     */
    public int freezeTime = 0;
    /**
     * levelCleared and gameOver are set by handleSpecialTile for status 7 and status 6 when not
     * flying, and reset clears both.
     */
    public boolean levelCleared;
    public boolean gameOver;
    public byte tileColumn;
    public byte tileRow;
    /**
     * Zeroed by reset.
     */
    public int hurtTimer;
    /**
     * A kind-8 pickup raises this by one, up to 3. At 0 or below, updatePlayer forces status 6 and
     * skips pickups and movement.
     */
    public int lives = 3;
    /**
     * Set by handleSpecialTile on status 8 and cleared by refreshMode. While it is true, every
     * update sets GameCanvas.ready.
     */
    public boolean ended;
    /**
     * When true together with mode 10, the flying collision branch is chosen. It also sends pose
     * changes from pickups into nextPose.
     */
    public boolean flying;
    /**
     * Index into world.levelMap that refreshMode reads. It must be a valid entry before
     * refreshMode is called.
     */
    public int targetIndex;
    /**
     * Copied from the type of levelMap entry targetIndex. Value 100 turns on the bomb row in
     * onKey, 10 with flying selects the flying movement, and 7 makes refreshMode set pose 8.
     */
    public int mode;
    /**
     * Reset to 0 when a type-199 unit is removed in updatePlayer.
     */
    public int waitTicks;
    public int rideLives;

    public int[][] startCells = {{2, 2, 1, 11, 2, 8, 2, 2, 1, 1, 1, 4, 1, 2, 3, 1, 1, 8, 1, 1, 1, 1, 1, 6}, {2, 2, 1, 10, 1, 10, 1, 1, 1, 1, 1, 7, 1, 2, 1, 1, 11, 6, 2, 13, 15, 3, 3, 10}};
    /**
     * Row 0 holds tile columns and row 1 holds tile rows, with one column per non-negative level.
     * spawnPortal turns a cell into a pixel centre as cell * 32 + 16, so level 0 gives (9 * 32 +
     * 16, 9 * 32 + 16) = (304, 304).
     */
    public int[][] portalCells = {{9, 9, 8, 21, 18, 8, 5, 18, 4, 6, 9, 5, 8, 8, 16, 3, 13, 8, 7, 15, 8, 13, 1, 10}, {9, 11, 15, 11, 2, 8, 9, 5, 4, 1, 6, 7, 5, 15, 13, 8, 1, 4, 6, 3, 7, 11, 13, 10}};

    /**
     * One row per level, indexed by world.level in spawnObjects. The row length is how many
     * level-map slots receive a drop id, and each entry plus one is the id stored. Empty rows
     * place nothing.
     */
    public byte[][] spawnCounts = {
        {0, 0, 4, 4},
        {0, 0, 2, 3, 4, 1, 4, 5, 7},
        {0, 0, 0, 0, 3, 0, 4, 4, 4, 5, 7},
        {0, 0, 2, 3, 1, 4, 4, 5, 8, 10},
        {0, 0, 0, 4, 4, 7, 3, 3, 3, 3},
        {},
        {0, 0, 4, 4},
        {0, 0, 2, 3, 4, 4, 4, 5, 7, 0},
        {0, 0, 0, 0, 3, 1, 4, 4, 4, 5, 7, 0},
        {0, 0, 2, 3, 0, 4, 4, 5, 8, 10},
        {0, 0, 0, 4, 4, 7, 3, 3, 3, 3, 3},
        {},
        {0, 0, 4, 4},
        {0, 0, 2, 3, 4, 4, 4, 5, 7},
        {0, 0, 0, 0, 3, 0, 4, 4, 4, 5, 7},
        {0, 0, 2, 3, 0, 4, 4, 5, 8, 10},
        {0, 0, 0, 4, 4, 7, 3, 3, 3, 3, 3},
        {},
        {0, 0, 0, 4, 4},
        {0, 0, 2, 3, 4, 4, 4, 5, 7, 0},
        {0, 0, 0, 0, 3, 0, 4, 4, 4, 5, 7, 0},
        {0, 0, 2, 3, 0, 4, 4, 5, 8, 10},
        {0, 0, 0, 4, 4, 7, 0, 3, 3, 3, 3, 3},
        {}
    };

    /**
     * reset writes world.sideSlide, so world must be assigned before reset is called.
     */
    public PlayerActor(GameCanvas world) {
        super(true);
        this.world = world;
        reset();
    }

    /**
     * Input is ignored while the menu is open, or while entity 0's status is 6 or above. Status 6
     * comes from running out of lives and 7 from touching the portal. Keys 1 to 8 only set a
     * status and, for some keys, a flip flag. Key 50 lays bombs.
     */
    public final void onKey(int key) {
        if (!world.menuOpen) {
            if (getStatus(0) < 6) {
                // Keys 3 and 4 share status 5, and keys 7 and 8 share status 2. Each pair differs
                // only in the flip flag, which the bomb row below reads to choose the sign of dy
                // for status 2.
                switch (key) {
                    case 1:
                        setStatus(0, 4, 0);
                        break;
                    case 2:
                        setStatus(0, 3, 0);
                        break;
                    case 3:
                        setStatus(0, 5, 0);
                        setFlipped(0, true);
                        break;
                    case 4:
                        setStatus(0, 5, 0);
                        setFlipped(0, false);
                        break;
                    case 5:
                        setStatus(0, 1, 0);
                        break;
                    case 6:
                        setStatus(0, 0, 0);
                        break;
                    case 7:
                        setStatus(0, 2, 0);
                        setFlipped(0, true);
                        break;
                    case 8:
                        setStatus(0, 2, 0);
                        setFlipped(0, false);
                        break;
                    case 50:
                        // In mode 100 the status picks the direction. Status 0 gives dx = 1,
                        // status 1 gives dx = -1, and status 2 gives dy = -1 when flipped or 1
                        // otherwise. Any other status leaves both at 0, so every bomb in the row
                        // lands on the player's own cell.
                        if (mode == 100) {
                            int dx = 0;
                            int dy = 0;

                            if (getStatus(0) == 0) {
                                dx = 1;
                            } else if (getStatus(0) == 1) {
                                dx = -1;
                            } else if (getStatus(0) == 2) {
                                if (isFlipped(0)) {
                                    dy = -1;
                                } else {
                                    dy = 1;
                                }
                            }
                            // lay a row of bombs until a non-empty tile is reached
                            for (int idx = bombsLaid; idx < maxBombs && TileMap.tileAt(getX(0) + idx * 32 * dy, getY(0) + idx * 32 * dx) == 0; idx++) {
                                world.bombs.place(pose, bombPower, getX(0) + idx * 32 * dy, getY(0) + idx * 32 * dx, 0);
                                bombsLaid++;
                            }
                            // Leaving here keeps mode 100 from also reaching the single-bomb path
                            // below.
                            break;
                        }
                        // Outside mode 100, one bomb is placed on the player's own position, only
                        // if that tile reads 0 and the bomb limit is not yet reached.
                        if (TileMap.tileAt(getX(0), getY(0)) == 0) {
                            if (bombsLaid < maxBombs) {
                                world.bombs.place(pose, bombPower, getX(0), getY(0), 0);
                                bombsLaid++;
                            }
                        }
                }
            }
        }
    }

    /**
     * Takes a snapshot of the position, velocity and collision box of entity index before any
     * changes. All later checks use these local copies, including the speed-adjusted vx and vy.
     * Status reads use entity 0, while status writes and moves use index.
     */
    public final void updatePlayer(int index) {
        if (!world.menuOpen) {
            short type = getType(index);
            int x = getX(index);
            int y = getY(index);
            int vx = getVelocityX(index);
            int vy = getVelocityY(index);
            byte offX = getBoxX(index);
            byte offY = getBoxY(index);
            byte w = getBoxWidth(index);
            byte h = getBoxHeight(index);
            // Called on every update, but portalPending limits it to one spawn.
            spawnPortal(world.level);
            deltaX = 0;
            deltaY = 0;

            // The only write is a single change to status 6. The update then ends without pickups
            // or movement.
            if (lives <= 0) {
                if (getStatus(0) != 6) {
                    setStatus(0, 6, 0);
                }
            } else {
                // pick up at most one item per update
                for (int i4 = 0; i4 < count(); i4++) {
                    if (getType(i4) == 6) {
                        if (i4 != index) {
                            if (!isRemoved(i4)) {
                                if (isActive(i4)) {
                                    if (world.navigator.overlaps(x + offX, y + offY, w, h, getX(i4) + getBoxX(i4), getY(i4) + getBoxY(i4), getBoxWidth(i4), getBoxHeight(i4))) {
                                        // The tutorial moves from step 3, 13, 15 or 17 to the next
                                        // step on touching any item, even one that has no effect.
                                        if (world.tutorialStep == 3) {
                                            world.tutorialStep = 4;
                                        } else if (world.tutorialStep == 13) {
                                            world.tutorialStep = 14;
                                        } else if (world.tutorialStep == 15) {
                                            world.tutorialStep = 16;
                                        } else if (world.tutorialStep == 17) {
                                            world.tutorialStep = 18;
                                        }
                                        // At maxBombs 5 this test fails, and the item reaches the
                                        // fallback removal with no effect.
                                        if (getKind(i4) == 0 && maxBombs < 5) {
                                            maxBombs++;
                                            setRemoved(i4, true);
                                            world.itemIndex = 0;
                                            world.itemPopup = true;

                                            // Every item branch follows the same order: remove the
                                            // item, set the popup index, then reset page 0.
                                            PageFormatter.resetPage(0);
                                            break;
                                        }
                                        if (getKind(i4) == 1) {
                                            // If pose is already 12, every bomb that is not
                                            // removed gets a fuse of 60 before the pose changes to
                                            // 4.
                                            if (pose == 12) {
                                                for (int i5 = 0; i5 < world.bombs.count(); i5++) {
                                                    if (!world.bombs.isRemoved(i5)) {
                                                        if (world.player.pose == 12) {
                                                            world.bombs.fuse[i5] = 60;
                                                        }
                                                    }
                                                }
                                            }

                                            if (!flying) {
                                                pose = 4;
                                            } else {
                                                nextPose = 4;
                                            }
                                            setRemoved(i4, true);

                                            world.itemPopup = true;
                                            world.itemIndex = 2;

                                            PageFormatter.resetPage(0);
                                            break;
                                        }
                                        // Kinds 2 and 7 are only applied when not flying.
                                        // Otherwise they fall through to the plain removal below.
                                        if (getKind(i4) == 2 && !flying) {
                                            if (pose == 12) {
                                                for (int i5 = 0; i5 < world.bombs.count(); i5++) {
                                                    if (!world.bombs.isRemoved(i5)) {
                                                        if (world.player.pose == 12) {
                                                            world.bombs.fuse[i5] = 60;
                                                        }
                                                    }
                                                }
                                            }
                                            if (!flying) {
                                                pose = 8;
                                            } else {
                                                nextPose = 8;
                                            }

                                            setRemoved(i4, true);

                                            world.itemIndex = 1;
                                            world.itemPopup = true;

                                            PageFormatter.resetPage(0);
                                            break;
                                        }
                                        // Pose 12 is the condition that makes later kind-1 and
                                        // kind-2 pickups rewrite bomb fuses.
                                        if (getKind(i4) == 3) {
                                            if (!flying) {
                                                pose = 12;
                                            } else {
                                                nextPose = 12;
                                            }

                                            setRemoved(i4, true);

                                            world.itemIndex = 3;
                                            world.itemPopup = true;

                                            PageFormatter.resetPage(0);
                                            break;
                                        }
                                        if (getKind(i4) == 4 && bombPower < 6) {
                                            bombPower++;
                                            setRemoved(i4, true);
                                            world.itemIndex = 4;
                                            world.itemPopup = true;

                                            PageFormatter.resetPage(0);
                                            break;
                                        }
                                        // Sets the faster effect without touching effectTimer, and
                                        // the timer countdown only ever clears effect 1.
                                        if (getKind(i4) == 5) {
                                            effect = 2;
                                            setRemoved(i4, true);
                                            world.itemIndex = 5;
                                            world.itemPopup = true;

                                            PageFormatter.resetPage(0);
                                            break;
                                        }
                                        if (getKind(i4) == 7 && !flying) {
                                            pushed = true;
                                            setRemoved(i4, true);
                                            world.itemIndex = 6;
                                            world.itemPopup = true;

                                            PageFormatter.resetPage(0);
                                            break;
                                        }
                                        // The item is consumed even when lives is already 3.
                                        if (getKind(i4) == 8) {
                                            if (lives < 3) {
                                                lives++;
                                            }
                                            setRemoved(i4, true);
                                            world.itemIndex = 7;
                                            world.itemPopup = true;

                                            PageFormatter.resetPage(0);
                                            break;
                                        }
                                        if (getKind(i4) == 10) {
                                            freezeTime = 1000;
                                            setRemoved(i4, true);
                                            world.itemIndex = 8;
                                            world.itemPopup = true;

                                            PageFormatter.resetPage(0);
                                            break;
                                        }
                                        // Overlapping items that match no branch, or fail a
                                        // branch's condition, are removed without effect, and the
                                        // scan goes on.
                                        setRemoved(i4, true);
                                    }
                                }
                            }
                        }
                    }
                }

                if (effectTimer > 0) {
                    effectTimer--;
                } else if (effect == 1) {
                    effect = 0;
                }

                // Only the local vx and vy are adjusted, not the stored velocity. With effect 1,
                // vx 5 becomes 3 and vx 1 becomes -1. With effect 2, vx 5 becomes 6. The byte cast
                // wraps results outside -128 to 127.
                if (effect == 1) {
                    if (vx > 0) {
                        vx = (byte) (vx - 2);
                    } else if (vx < 0) {
                        vx = (byte) (vx + 2);
                    }

                    if (vy > 0) {
                        vy = (byte) (vy - 2);
                    } else if (vy < 0) {
                        vy = (byte) (vy + 2);
                    }
                } else if (effect == 2) {
                    if (vx > 0) {
                        vx = (byte) (vx + 1);
                    } else if (vx < 0) {
                        vx = (byte) (vx - 1);
                    }

                    if (vy > 0) {
                        vy = (byte) (vy + 1);
                    } else if (vy < 0) {
                        vy = (byte) (vy - 1);
                    }
                }

                // Overlap with a live, active type-37 entity, the portal spawned by spawnPortal,
                // sets status 7 on index unless entity 0 already has it. While flying,
                // navigator.resetUnit(0) is called as well.
                for (int i4 = 0; i4 < count(); i4++) {
                    if (getType(i4) == 37) {
                        if (i4 != index) {
                            if (!isRemoved(i4)) {
                                if (isActive(i4)) {
                                    if (world.navigator.overlaps(x + offX, y + offY, w, h, getX(i4) + getBoxX(i4), getY(i4) + getBoxY(i4), getBoxWidth(i4), getBoxHeight(i4))) {
                                        if (flying) {
                                            world.navigator.resetUnit(0);
                                        }

                                        if (getStatus(0) != 7) {
                                            setStatus(index, 7, 0);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Flying movement in mode 10 sorts the checkCollision result. Codes 0 and 4 zero
                // deltaY. Codes 8 and 12 zero deltaX and call pickRandomDirection, ignoring its
                // result. Codes 3 and 7 move by vy, and 11 and 15 move by vx. Any other code
                // leaves both deltas at 0. The method then returns, skipping the ground logic
                // below.
                if (flying && mode == 10) {
                    if (world.navigator.checkCollision(x + offX, y + offY, w, h, vx, vy, 1) != 0) {
                        if (world.navigator.checkCollision(x + offX, y + offY, w, h, vx, vy, 1) != 4) {
                            if (world.navigator.checkCollision(x + offX, y + offY, w, h, vx, vy, 1) != 8) {
                                if (world.navigator.checkCollision(x + offX, y + offY, w, h, vx, vy, 1) != 12) {
                                    if (world.navigator.checkCollision(x + offX, y + offY, w, h, vx, vy, 1) != 3) {
                                        if (world.navigator.checkCollision(x + offX, y + offY, w, h, vx, vy, 1) != 7) {
                                            if (world.navigator.checkCollision(x + offX, y + offY, w, h, vx, vy, 1) == 11) {
                                                deltaX = (byte) vx;
                                            } else if (world.navigator.checkCollision(x + offX, y + offY, w, h, vx, vy, 1) == 15) {
                                                deltaX = (byte) vx;
                                            }
                                        } else {
                                            deltaY = (byte) vy;
                                        }
                                    } else {
                                        deltaY = (byte) vy;
                                    }
                                } else {
                                    deltaX = 0;
                                    if (world.navigator.pickRandomDirection(x + offX, y + offY, w, h, vx, vy, type) < 0) {
                                    }
                                }
                            } else {
                                deltaX = 0;
                                if (world.navigator.pickRandomDirection(x + offX, y + offY, w, h, vx, vy, type) < 0) {
                                }
                            }
                        } else {
                            deltaY = 0;
                        }
                    } else {
                        deltaY = 0;
                    }
                    moveBy(index, deltaX, deltaY);
                    world.navigator.clampMove(this, 0);
                    updateFrame(index);
                    return;
                }

                // A type-199 unit stays only while checkMoved returns 3, 7, 11 or 15. Any other
                // result removes it and zeroes waitTicks. It is never moved here, only animated.
                if (type == 199) {
                    if (world.navigator.checkMoved(x + offX, y + offY, w, h, vx, vy, true, pushed) != 3) {
                        if (world.navigator.checkMoved(x + offX, y + offY, w, h, vx, vy, true, pushed) != 7) {
                            if (world.navigator.checkMoved(x + offX, y + offY, w, h, vx, vy, true, pushed) != 11) {
                                if (world.navigator.checkMoved(x + offX, y + offY, w, h, vx, vy, true, pushed) != 15) {
                                    setRemoved(index, true);
                                    waitTicks = 0;
                                    return;
                                }
                            }
                        }
                    }
                    updateFrame(index);
                    return;
                }

                // Setting GameCanvas.ready repeats on every update until refreshMode clears ended.
                if (ended) {
                    GameCanvas.ready = true;
                    if (world.tutorialStep == 7) {
                        world.tutorialStep = 8;
                    }
                }

                // Only index 0 gets ground movement. Any other index reaches moveBy with both
                // deltas still 0.
                switch (index) {
                    case 0:
                        // The box height is extended by 2 pixels for this check. Codes 0, 4, 8 and
                        // 12 stop one axis and reset both scroll offsets. Codes 3, 7, 11 and 15
                        // pass the velocity through. The rest apply a fixed 4-pixel nudge, and
                        // codes not listed leave the deltas at 0.
                        switch (world.navigator.checkMoved(x + offX, y + offY, w, h + 2, vx, vy, true, pushed)) {
                            case 0:
                                deltaY = 0;
                                TileMap.setScrollX(0);
                                TileMap.setScrollY(0);
                                break;
                            case 1:
                                // The nudge depends on a second call with the same arguments. For
                                // example, code 1 gives deltaX = 4 unless that call returns 9.
                                // Codes 2, 5, 6, 9, 10, 13 and 14 pair with 13, 10, 14, 2, 5, 1
                                // and 6 in the same way.
                                if (world.navigator.checkMoved(x + offX, y + offY, w, h + 2, vx, vy, true, pushed) != 9) {
                                    deltaX = 4;
                                }
                                break;
                            case 2:
                                if (world.navigator.checkMoved(x + offX, y + offY, w, h + 2, vx, vy, true, pushed) != 13) {
                                    deltaX = -4;
                                }
                                break;
                            case 3:
                                deltaY = (byte) vy;
                                break;
                            case 4:
                                deltaY = 0;
                                TileMap.setScrollX(0);
                                TileMap.setScrollY(0);
                                break;
                            case 5:
                                if (world.navigator.checkMoved(x + offX, y + offY, w, h + 2, vx, vy, true, pushed) != 10) {
                                    deltaX = 4;
                                }
                                break;
                            case 6:
                                if (world.navigator.checkMoved(x + offX, y + offY, w, h + 2, vx, vy, true, pushed) != 14) {
                                    deltaX = -4;
                                }
                                break;
                            case 7:
                                deltaY = (byte) vy;
                                break;
                            case 8:
                                deltaX = 0;
                                TileMap.setScrollX(0);
                                TileMap.setScrollY(0);
                                break;
                            case 9:
                                if (world.navigator.checkMoved(x + offX, y + offY, w, h + 2, vx, vy, true, pushed) != 2) {
                                    deltaY = 4;
                                }
                                break;
                            case 10:
                                if (world.navigator.checkMoved(x + offX, y + offY, w, h + 2, vx, vy, true, pushed) != 5) {
                                    deltaY = -4;
                                }
                                break;
                            case 11:
                                deltaX = (byte) vx;
                                break;
                            case 12:
                                deltaX = 0;
                                TileMap.setScrollX(0);
                                TileMap.setScrollY(0);
                                break;
                            case 13:
                                if (world.navigator.checkMoved(x + offX, y + offY, w, h + 2, vx, vy, true, pushed) != 1) {
                                    deltaY = 4;
                                }
                                break;
                            case 14:
                                if (world.navigator.checkMoved(x + offX, y + offY, w, h + 2, vx, vy, true, pushed) != 6) {
                                    deltaY = -4;
                                }
                                break;
                            case 15:
                                deltaX = (byte) vx;
                                break;
                        }
                        break;
                }

                // The move applies to index, but clampMove is always given entity 0.
                moveBy(index, deltaX, deltaY);
                world.navigator.clampMove(this, 0);
                updateFrame(index);
            }
        }
    }

    /**
     * Loads the type and position of levelMap entry targetIndex, places the navigator's unit
     * there, and clears ended so GameCanvas.ready stops being set on each update.
     */
    public final void refreshMode() {
        mode = world.levelMap.getType(targetIndex);
        world.navigator.placeUnit(world.levelMap.getX(targetIndex), world.levelMap.getY(targetIndex), targetIndex);
        ended = false;

        if (mode == 7) {
            pose = 8;
        }
    }

    /**
     * Status 7 sets levelCleared, 6 sets gameOver and 8 sets ended. The first two apply only when
     * not flying. While flying, statuses 9, 10 and 11 are then turned into 0, 1 and 2
     * respectively, and each spawns a type-199 unit that updatePlayer checks.
     */
    public final void handleSpecialTile(int index) {

        if (getStatus(0) == 7) {
            if (!flying) {
                levelCleared = true;
                System.out.println("123123");
            }
        } else if (getStatus(0) == 6) {
            if (!flying) {
                if (!gameOver) {
                    gameOver = true;
                }
                System.out.println("312112");
            }
        } else if (getStatus(0) == 8) {
            ended = true;
        }

        if (flying) {
            if (getStatus(0) == 9) {
                setStatus(0, 0, 0);
                spawn(getX(0), getY(0), (short) 199, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
            } else if (getStatus(0) == 10) {
                setStatus(0, 1, 0);
                spawn(getX(0), getY(0), (short) 199, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 1);
            } else {
                if (getStatus(0) == 11) {
                    // The flip flag is kept. The unit spawns 50 pixels behind on x, to the left
                    // when flipped and to the right otherwise, and 20 pixels up, with 2 as its
                    // last argument.
                    if (isFlipped(0)) {
                        setFlipped(0, true);
                        setStatus(0, 2, 0);
                        spawn(getX(0) - 50, getY(0) - 20, (short) 199, (byte) 0, (byte) 0, true, "", (byte) 0, (byte) 0, (byte) 2);
                    } else {
                        setFlipped(0, false);
                        setStatus(0, 2, 0);
                        spawn(getX(0) + 50, getY(0) - 20, (short) 199, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 2);
                    }
                }
            }
        }
    }

    /**
     * Re-arms the portal and clears the outcome flags and hurt timer. Because world.sideSlide is
     * also written, world must already be set.
     */
    public final void reset() {
        portalPending = true;
        levelCleared = false;
        world.sideSlide = 240;
        hurtTimer = 0;
        gameOver = false;
    }

    /**
     * world.level must lie within 0 to 23, because it indexes spawnCounts directly. For level 0,
     * the row {0, 0, 4, 4} gives four slots the drop ids 1, 1, 5 and 5. The +1 keeps 0 free to
     * mean that no drop is assigned.
     */
    public final void spawnObjects(int type) {
        byte placed = 0;
        spawnCount = (byte) spawnCounts[world.level].length;

        // assign values to randomly chosen free slots of the given type
        while (placed < spawnCount) {
            int slot = world.navigator.randomInRange(0, world.levelMap.count());

            if (world.levelMap.isRemoved(slot) == false) {
                if (world.levelMap.getDropId(slot) == 0) {
                    if (world.levelMap.getType(slot) == type) {
                        world.levelMap.setDropId(slot, (byte) (spawnCounts[world.level][placed] + 1));
                        placed++;
                    }
                }
            }
            // Stops as soon as the last value is placed, before another random draw.
            if (placed == spawnCount) {
                break;
            }
        }
    }

    /**
     * Fires only once no enemies remain and portalPending is set. Levels -1, -2 and -3 use fixed
     * pixel positions, and any other value of world.level uses the level argument as a column
     * index into portalCells. The type-37 entity spawned here is what updatePlayer checks for
     * overlap to set status 7.
     */
    public final void spawnPortal(int level) {
        if (world.enemies.enemiesLeft <= 0 && portalPending) {
            if (world.level == -1) {
                spawn(240, 272, (short) 37, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
            } else if (world.level == -2) {
                spawn(272, 272, (short) 37, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
            } else if (world.level == -3) {
                spawn(48, 272, (short) 37, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
            } else {
                spawn(portalCells[0][level] * 32 + 16, portalCells[1][level] * 32 + 16, (short) 37, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
            }
            portalPending = false;
        }
    }
}
