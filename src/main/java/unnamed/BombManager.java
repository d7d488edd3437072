/*
 * Manages a pool of bombs, kept as parallel arrays on top of UnitTable. place spawns a bomb at the
 * centre of a 32-pixel cell. update drives each bomb's slide and fuse, and once the fuse reaches
 * 60 runs a one-time explosion pass. That pass measures four flame arms against the tile map,
 * strikes level blocks, the player, enemies and bosses, and sets other caught bombs' fuses to 60
 * so they chain. Exploding bombs are queued in ten static effect slots, which drawEffects renders
 * for eight calls each through drawExplosion, using frames that loadImages must cut beforehand. A
 * resting bomb stamps its TileMap cell with 50 plus its index, and remove sets that cell back to
 * 0; lastPower and the blink fields are shared by every bomb rather than kept per index.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.action.TileMap;
import com.action.UnitTable;

/**
 * Extends UnitTable, whose per-index position, state, kind, owner and data accessors are used side
 * by side with the arrays below, all addressed by the same bomb index.
 */
public final class BombManager extends UnitTable
{
    /**
     * Shared game object this class reaches through for levelMap, player, enemies, bosses, the
     * navigator that finds units inside a blast, the level number and the menuOpen flag that
     * freezes update.
     */
    GameCanvas world;
    /**
     * Counts up by one per update from 0, and the bomb explodes once it reaches 60; a chain
     * reaction jumps it straight to 60.
     */
    public byte[] fuse;// 引爆倒计时
    /**
     * Flame length in cells for each arm, first set to the bomb's power at detonation and then cut
     * short by the tile scan; collectNearby and drawExplosion both read these values.
     */
    public byte[] leftReach;
    public byte[] upReach;
    public byte[] rightReach;
    public byte[] downReach;
    /**
     * Power from the latest place call by any owner; bombs with a non-zero owner take their reach
     * from it, and drawExplosion compares every arm against it to choose end caps.
     */
    public byte lastPower;
    /**
     * Per-bomb velocity fed to setVelocity on each update; a component is zeroed when the probed
     * next position lands on a non-zero tile, and both are zeroed while the bomb is exploding.
     */
    public byte[] slideX;
    public byte[] slideY;
    /**
     * Animation toggle, 0 or 1, advanced on each drawExplosion call and added to a base image
     * index.
     */
    public byte[] frame;
    /**
     * Fifteen frames filled by loadImages; slot 0 is nulled after slicing, so drawing reads slots
     * 1 to 13.
     */
    public Image[] images;
    /**
     * Grid indexed [row][col] that gives the levelMap unit id for a cell; it must be filled before
     * any blast reaches a cell with tile value 3, because the scan looks up the block there.
     */
    public int[][] cellIds;
    /**
     * Ticks left to blink the levelMap unit in blinkTarget; a single value serves all bombs, so a
     * newer hit moves the blink to the latest block and restarts it.
     */
    public int blinkTimer;
    public int blinkTarget;

    /**
     * Indices of exploding bombs being drawn, with -1 meaning free; the array is static, so every
     * BombManager instance shares these ten slots, while effectTimers belongs to each instance.
     */
    static int[] effectSlots = new int[10];
    /**
     * Draw calls left for the matching effect slot, set to 8 by addEffect and counted down by
     * drawEffects.
     */
    public byte[] effectTimers = new byte[10];

    public BombManager(byte size, GameCanvas world)
    {
        super(true);
        this.world = world;
        // Every per-bomb array gets the same length, so size bounds the valid bomb indices.
        this.fuse = new byte[size];
        this.slideX = new byte[size];
        this.slideY = new byte[size];
        this.leftReach = new byte[size];
        this.upReach = new byte[size];
        this.rightReach = new byte[size];
        this.downReach = new byte[size];
        this.frame = new byte[size];
        // Resets the static slots, so building a second manager also drops effects queued by an
        // earlier one.
        this.clearEffects();
    }

    /**
     * lastPower is recorded before the tile test, even when no bomb is spawned, so it tracks the
     * last request rather than the last bomb placed.
     */
    public final void place(int kind, byte power, int x, int y, int owner)
    {
        int cx;
        int cy;
        this.lastPower = power;

        // Snaps to the centre of the 32-pixel cell holding the point: column 2 becomes 2 * 32 + 16
        // = 80.
        cx = (TileMap.toCol(x) * 32) + 16;
        cy = (TileMap.toRow(y) * 32) + 16;

        // Nothing is spawned on a tile of value 20; otherwise a bomb unit of type 1, carrying kind
        // and owner, and a type 36 levelMap unit are spawned together at the cell centre.
        if (TileMap.getTile(x, y) != 20)
        {
            this.spawn(cx, cy, (short)1, (byte)kind, (byte)0, false, "", (byte)owner, (byte)0, (byte)kind);
            this.world.levelMap.spawn(cx, cy, (short)36, (byte)0, (byte)0, false, "", (byte)0, (byte)0, (byte)0);
        }
        // Refreshes the player's cached cell from player unit 0, whether or not a bomb was placed.
        this.world.player.tileColumn = (byte)TileMap.toCol(this.world.player.getX(0));
        this.world.player.tileRow = (byte)TileMap.toRow(this.world.player.getY(0));
    }

    /**
     * Per-tick logic for one bomb, skipped entirely while the menu is open. The explosion block is
     * guarded by state 16, which it sets first, so its damage and chain pass runs only once per
     * detonation.
     */
    public final void update(int index)
    {
        byte[] explosionIds;
        byte[] playerIds;
        byte[] bombIds;

        if (!this.world.menuOpen)
        {
            // The block blink advances on each bomb update. After a hit sets 10, odd counts hide
            // the block and even counts show it: 9 hidden, 8 shown, down to 0 shown. Once the
            // timer is zero the block is forced visible.
            if (this.blinkTimer > 0)
            {
                --this.blinkTimer;
                if ((this.blinkTimer % 2) == 0)
                {
                    this.world.levelMap.setVisible(true, this.blinkTarget);
                }
                else
                {
                    this.world.levelMap.setVisible(false, this.blinkTarget);
                }
            }
            else
            {
                this.world.levelMap.setVisible(true, this.blinkTarget);
            }

            byte kind = this.getKind(index);

            // 炸弹上下移动是否撞墙
            if (TileMap.getTile(this.getX(index), this.getY(index) + this.getBoxY(index) + this.getBoxHeight(index) + this.slideY[index] + 5) != 0)
            {
                // The probe sits slideY plus 5 pixels past the bottom of the collision box, and
                // any non-zero tile there stops vertical sliding; the else branch probes 5 pixels
                // above the box top the same way.
                this.slideY[index] = 0;
            }
            else if (TileMap.getTile(this.getX(index), this.getY(index) + this.getBoxY(index) + this.slideY[index] - 5) != 0)
            {
                this.slideY[index] = 0;
            }
            // 炸弹左右移动是否撞墙
            if (TileMap.getTile(this.getX(index) + this.getBoxX(index) + this.getBoxWidth(index) + this.slideX[index], this.getY(index)) != 0)
            {
                // Horizontal probes use the box's right and left edges shifted by slideX, with no
                // extra margin, at the bomb's own y.
                this.slideX[index] = 0;
            }
            else if (TileMap.getTile(this.getX(index) + this.getBoxX(index) + this.slideX[index], this.getY(index)) != 0)
            {
                this.slideX[index] = 0;
            }

            // Velocity is set only after the probes, so a blocked axis moves by zero on this tick.
            this.setVelocity(index, slideX[index], slideY[index]);
            this.updateMotion(index);

            // When the first data slot holds 49, the bomb's cell is stamped with 50 plus index and
            // the slot is cleared, so the stamp is written once per marker.
            if (this.getData(index)[0] == 49)
            {
                TileMap.setTile(TileMap.toRow(getY(index)), TileMap.toCol(getX(index)), (byte)(50 + index));
                this.getData(index)[0] = 0;
            }

            // A bomb at rest on an empty tile claims it with 50 plus its index, the value remove
            // later sets back to 0; bomb 3 writes 53.
            if (!this.isMoving(index) && this.getVelocityX(index) == 0 && this.getVelocityY(index) == 0
                    && TileMap.getTile(getX(index), getY(index)) == 0)
            {
                TileMap.setTile(TileMap.toRow(getY(index)), TileMap.toCol(getX(index)), (byte)(index + 50));
            }

            // Kind 4 bombs stun enemies on every tick. Each enemy that collectNearby finds one
            // cell away in any direction is halted and marked stunned. Entries below zero are
            // empty results and are skipped, type 106 is exempt, and only owner 0 bombs affect
            // enemies, never type 38.
            if (kind == 4)
            {
                explosionIds = world.navigator.collectNearby(this, world.enemies, (byte)1, (byte)1, (byte)1, (byte)1, (byte)index, (byte)32);
                for (int idx = 0; idx < explosionIds.length; ++idx)
                {
                    if (explosionIds[idx] >= 0 && world.enemies.getType(explosionIds[idx]) != 106)
                    {
                        if (this.getOwner(index) == 0 && this.world.enemies.getType(explosionIds[idx]) != 38)
                        {
                            this.world.enemies.setVelocity(explosionIds[idx], (byte)0, (byte)0);
                            this.world.enemies.speedX[explosionIds[idx]] = 0;
                            this.world.enemies.stunned[explosionIds[idx]] = 1;
                        }
                    }
                }
            }

            // Kind 12 bombs never advance their own fuse, so they go off only when another blast
            // sets their fuse to 60.
            if (this.fuse[index] < 60)
            {
                if (kind != 12 && !world.menuOpen)
                {
                    ++this.fuse[index];
                }
            }
            else if (this.getState(index) != 16)
            {
                // State 16 marks an exploding bomb; setting it first keeps this block from
                // repeating and lets drawExplosion and remove recognise the bomb, while addEffect
                // queues it for drawing.
                this.setState(index, 16, 0);
                this.addEffect(index);

                // Player bombs read bombPower at the moment of detonation, so a power change after
                // placing still counts; other owners use lastPower, the power of whichever bomb
                // was placed last.
                if (this.getOwner(index) == 0)
                {
                    this.leftReach[index] = this.world.player.bombPower;
                    this.upReach[index] = this.world.player.bombPower;
                    this.rightReach[index] = this.world.player.bombPower;
                    this.downReach[index] = this.world.player.bombPower;
                }
                else
                {
                    this.leftReach[index] = this.lastPower;
                    this.upReach[index] = this.lastPower;
                    this.rightReach[index] = this.lastPower;
                    this.downReach[index] = this.lastPower;
                }
                // 爆炸炸到的砖块
                int col;
                // col and row are recomputed for each struck cell. Each scan walks in 32-pixel
                // steps from the bomb's centre, and all four reach values still equal the power
                // here, so each arm checks up to power cells.
                int row;
                for (int step = 1; step < this.rightReach[index] + 1; ++step)
                {
                    // A cell with tile value 3 holds a block with a levelMap unit, which reacts
                    // according to its type. Tile value 1 ends the arm one cell earlier, and any
                    // other value lets the flame continue; with power 3 and tiles 0 then 1 to the
                    // left, leftReach becomes 1.
                    if (TileMap.getTile(this.getX(index) - (step * 32), this.getY(index)) == 3)
                    {
                        col = TileMap.toCol(this.getX(index) - (step * 32));
                        row = TileMap.toRow(this.getY(index));
                        switch (this.world.levelMap.getType(cellIds[row][col]))
                        {
                        case 101:
                        case 108:
                        case 112:
                        case 117:
                            // Types 101, 108, 112 and 117 take several hits. While the first data
                            // slot is positive it is lowered and the block blinks for 10 ticks,
                            // and only a hit at 0 sets state 1, so a block starting at 2 falls on
                            // the third blast.
                            if (this.world.levelMap.getData(cellIds[row][col])[0] > 0)
                            {
                                this.world.levelMap.getData(cellIds[row][col])[0] -= 1;
                                blinkTarget = cellIds[row][col];
                                blinkTimer = 10;
                            }
                            else
                            {
                                this.world.levelMap.setState(cellIds[row][col], 1, 0);
                            }
                            break;
                        case 102:
                        case 109:
                        case 114:
                        case 120:
                            // Types 102, 109, 114 and 120 go to state 2 if their kind is 0 and to
                            // state 3 otherwise, on every blast that reaches them.
                            if (this.world.levelMap.getKind(cellIds[row][col]) == 0)
                                this.world.levelMap.setState(cellIds[row][col], 2, 0);
                            else
                                this.world.levelMap.setState(cellIds[row][col], 3, 0);
                            break;
                        case 113:
                            // Type 113 moves to state 3 only when not already there, so a repeated
                            // blast does not call setState again.
                            if (this.world.levelMap.getState(cellIds[row][col]) != 3)
                            {
                                this.world.levelMap.setState(cellIds[row][col], 3, 0);
                            }
                            break;
                        case 118:
                            // Type 118 cycles through its states. The first data slot picks the
                            // new state (0 gives 1, 1 gives 2, 2 gives 0) and then advances 0, 1,
                            // 2 and back to 0, so three blasts walk it through all three states.
                            switch (this.world.levelMap.getData(cellIds[row][col])[0])
                            {
                            case 0:
                                if (this.world.levelMap.getState(cellIds[row][col]) != 1)
                                {
                                    this.world.levelMap.setState(cellIds[row][col], 1, 0);
                                }
                                break;
                            case 1:
                                if (this.world.levelMap.getState(cellIds[row][col]) != 2)
                                {
                                    this.world.levelMap.setState(cellIds[row][col], 2, 0);
                                }
                                break;
                            case 2:
                                if (this.world.levelMap.getState(cellIds[row][col]) != 0)
                                {
                                    this.world.levelMap.setState(cellIds[row][col], 0, 0);
                                }
                                break;
                            default:
                                break;
                            }

                            if (this.world.levelMap.getData(cellIds[row][col])[0] < 2)
                            {
                                this.world.levelMap.getData(cellIds[row][col])[0] += 1;
                            }
                            else
                            {
                                this.world.levelMap.getData(cellIds[row][col])[0] = 0;
                            }
                            break;
                        case 119:
                            // Type 119 moves to state 1 only if not already in it.
                            if (this.world.levelMap.getState(cellIds[row][col]) != 1)
                            {
                                this.world.levelMap.setState(cellIds[row][col], 1, 0);
                            }
                            break;
                        default:
                            break;
                        }
                        // For bombs other than kind 8, the first block met ends the arm on that
                        // cell; kind 8 keeps its full reach and can strike several blocks in a
                        // row.
                        if (kind != 8)
                        {
                            this.leftReach[index] = (byte)step;
                            break;
                        }
                    }
                    else if (TileMap.getTile(this.getX(index) - (step * 32), this.getY(index)) == 1)
                    {
                        this.leftReach[index] = (byte)(step - 1);
                        break;
                    }

                }
                // Right arm, with the same block rules applied to cells at increasing x.
                for (int step = 1; step < rightReach[index] + 1; step++)
                {
                    if (TileMap.getTile(this.getX(index) + (32 * step), this.getY(index)) == 3)
                    {
                        col = TileMap.toCol(this.getX(index) + (32 * step));
                        row = TileMap.toRow(this.getY(index));

                        switch (this.world.levelMap.getType(cellIds[row][col]))
                        {
                        case 101:
                        case 108:
                        case 112:
                        case 117:
                            if (world.levelMap.getData(cellIds[row][col])[0] > 0)
                            {
                                world.levelMap.getData(cellIds[row][col])[0]--;
                                blinkTarget = cellIds[row][col];
                                blinkTimer = 10;
                            }
                            else
                            {
                                world.levelMap.setState(cellIds[row][col], 1, 0);
                            }
                            break;
                        case 102:
                        case 109:
                        case 114:
                        case 120:
                            if (world.levelMap.getKind(cellIds[row][col]) == 0)
                                world.levelMap.setState(cellIds[row][col], 2, 0);
                            else
                                world.levelMap.setState(cellIds[row][col], 3, 0);
                            break;
                        case 113:
                            if (world.levelMap.getState(cellIds[row][col]) != 3)
                            {
                                world.levelMap.setState(cellIds[row][col], 3, 0);
                            }
                            break;
                        case 118:
                            switch (world.levelMap.getData(cellIds[row][col])[0])
                            {
                            case 0:
                                if (world.levelMap.getState(cellIds[row][col]) != 1)
                                {
                                    world.levelMap.setState(cellIds[row][col], 1, 0);
                                }
                                break;
                            case 1:
                                if (world.levelMap.getState(cellIds[row][col]) != 2)
                                {
                                    world.levelMap.setState(cellIds[row][col], 2, 0);
                                }
                                break;
                            case 2:
                                if (world.levelMap.getState(cellIds[row][col]) != 0)
                                {
                                    world.levelMap.setState(cellIds[row][col], 0, 0);
                                }
                                break;
                            default:
                                break;
                            }

                            if (world.levelMap.getData(cellIds[row][col])[0] < 2)
                            {
                                world.levelMap.getData(cellIds[row][col])[0] += 1;
                            }
                            else
                            {
                                world.levelMap.getData(cellIds[row][col])[0] = 0;
                            }
                            break;
                        case 119:
                            if (world.levelMap.getState(cellIds[row][col]) != 1)
                            {
                                world.levelMap.setState(cellIds[row][col], 1, 0);
                            }
                            break;
                        default:
                            break;
                        }
                        if (kind != 8)
                        {
                            this.rightReach[index] = (byte)step;
                            break;
                        }
                    }
                    else if (TileMap.getTile(this.getX(index) + (32 * step), this.getY(index)) == 1)
                    {
                        this.rightReach[index] = (byte)(step - 1);
                        break;
                    }
                }
                // Upper arm, stepping to rows above the bomb with the same block rules.
                for (int step = 1; step < this.upReach[index] + 1; step++)
                {
                    if (TileMap.getTile(this.getX(index), this.getY(index) - (32 * step)) == 3)
                    {
                        col = TileMap.toCol(this.getX(index));
                        row = TileMap.toRow(this.getY(index) - (32 * step));

                        switch (this.world.levelMap.getType(cellIds[row][col]))
                        {
                        case 101:
                        case 108:
                        case 112:
                        case 117:
                            if (world.levelMap.getData(cellIds[row][col])[0] > 0)
                            {
                                world.levelMap.getData(cellIds[row][col])[0]--;
                                blinkTarget = cellIds[row][col];
                                blinkTimer = 10;
                            }
                            else
                            {
                                world.levelMap.setState(cellIds[row][col], 1, 0);
                            }
                            break;
                        case 102:
                        case 109:
                        case 114:
                        case 120:
                            // In the vertical arms this case also points blinkTarget at a kind 0
                            // block, without starting blinkTimer.
                            if (world.levelMap.getKind(cellIds[row][col]) == 0)
                            {
                                world.levelMap.setState(cellIds[row][col], 2, 0);
                                blinkTarget = cellIds[row][col];
                            }
                            else
                                world.levelMap.setState(cellIds[row][col], 3, 0);
                            break;
                        case 113:
                            if (world.levelMap.getState(cellIds[row][col]) != 3)
                            {
                                world.levelMap.setState(cellIds[row][col], 3, 0);
                            }
                            break;
                        case 118:
                            switch (world.levelMap.getData(cellIds[row][col])[0])
                            {
                            case 0:
                                if (world.levelMap.getState(cellIds[row][col]) != 1)
                                {
                                    world.levelMap.setState(cellIds[row][col], 1, 0);
                                }
                                break;
                            case 1:
                                if (world.levelMap.getState(cellIds[row][col]) != 2)
                                {
                                    world.levelMap.setState(cellIds[row][col], 2, 0);
                                }
                                break;
                            case 2:
                                if (world.levelMap.getState(cellIds[row][col]) != 0)
                                {
                                    world.levelMap.setState(cellIds[row][col], 0, 0);
                                }
                                break;
                            default:
                                break;
                            }

                            if (world.levelMap.getData(cellIds[row][col])[0] < 2)
                            {
                                world.levelMap.getData(cellIds[row][col])[0] += 1;
                            }
                            else
                            {
                                world.levelMap.getData(cellIds[row][col])[0] = 0;
                            }
                            break;
                        case 119:
                            if (world.levelMap.getState(cellIds[row][col]) != 1)
                            {
                                world.levelMap.setState(cellIds[row][col], 1, 0);
                            }
                            break;
                        default:
                            break;
                        }
                        if (kind != 8)
                        {
                            this.upReach[index] = (byte)step;
                            break;
                        }
                    }
                    else if (TileMap.getTile(this.getX(index), this.getY(index) - (32 * step)) == 1)
                    {
                        this.upReach[index] = (byte)(step - 1);
                        break;
                    }
                }
                // Lower arm, stepping to rows below the bomb with the same block rules.
                for (int step = 1; step < this.downReach[index] + 1; step++)
                {
                    if (TileMap.getTile(this.getX(index), this.getY(index) + (32 * step)) == 3)
                    {
                        col = TileMap.toCol(this.getX(index));
                        row = TileMap.toRow(this.getY(index) + (32 * step));

                        switch (this.world.levelMap.getType(cellIds[row][col]))
                        {
                        case 101:
                        case 108:
                        case 112:
                        case 117:
                            if (world.levelMap.getData(cellIds[row][col])[0] > 0)
                            {
                                world.levelMap.getData(cellIds[row][col])[0]--;
                                blinkTarget = cellIds[row][col];
                                blinkTimer = 10;
                            }
                            else
                            {
                                world.levelMap.setState(cellIds[row][col], 1, 0);
                            }
                            break;
                        case 102:
                        case 109:
                        case 114:
                        case 120:
                            if (world.levelMap.getKind(cellIds[row][col]) == 0)
                            {
                                world.levelMap.setState(cellIds[row][col], 2, 0);
                                blinkTarget = cellIds[row][col];
                            }
                            else
                                world.levelMap.setState(cellIds[row][col], 3, 0);
                            break;
                        case 113:
                            if (world.levelMap.getState(cellIds[row][col]) != 3)
                            {
                                world.levelMap.setState(cellIds[row][col], 3, 0);
                            }
                            break;
                        case 118:
                            switch (world.levelMap.getData(cellIds[row][col])[0])
                            {
                            case 0:
                                if (world.levelMap.getState(cellIds[row][col]) != 1)
                                {
                                    world.levelMap.setState(cellIds[row][col], 1, 0);
                                }
                                break;
                            case 1:
                                if (world.levelMap.getState(cellIds[row][col]) != 2)
                                {
                                    world.levelMap.setState(cellIds[row][col], 2, 0);
                                }
                                break;
                            case 2:
                                if (world.levelMap.getState(cellIds[row][col]) != 0)
                                {
                                    world.levelMap.setState(cellIds[row][col], 0, 0);
                                }
                                break;
                            default:
                                break;
                            }

                            if (world.levelMap.getData(cellIds[row][col])[0] < 2)
                            {
                                world.levelMap.getData(cellIds[row][col])[0] += 1;
                            }
                            else
                            {
                                world.levelMap.getData(cellIds[row][col])[0] = 0;
                            }
                            break;
                        case 119:
                            if (world.levelMap.getState(cellIds[row][col]) != 1)
                            {
                                world.levelMap.setState(cellIds[row][col], 1, 0);
                            }
                            break;
                        default:
                            break;
                        }
                        if (kind != 8)
                        {
                            this.downReach[index] = (byte)step;
                            break;
                        }
                    }
                    else if (TileMap.getTile(this.getX(index), this.getY(index) + (32 * step)) == 1)
                    {
                        this.downReach[index] = (byte)(step - 1);
                        break;
                    }
                }

                // 玩家受击
                playerIds = world.navigator.collectNearby(this, world.player, this.leftReach[index], this.upReach[index], rightReach[index], downReach[index],
                        (byte)index, (byte)32);
                // Each player unit inside the four arms is checked, and damage applies only while
                // hurtTimer is zero and the level number is not negative.
                for (int idx = 0; idx < playerIds.length; ++idx)
                {
                    if (playerIds[idx] >= 0 && world.player.hurtTimer == 0)
                    {
                        if (world.level >= 0)
                        {
                            // Type 6 units are marked dead outright, and type 37 units take no
                            // damage.
                            if (world.player.getType(playerIds[idx]) == 6)
                            {
                                world.player.setDead(playerIds[idx], true);
                            }
                            else if (world.player.getType(playerIds[idx]) != 37)
                            {
                                // The state test reads player unit 0 rather than the unit that was
                                // hit, and it skips damage in state 7 and in states 11 to 13.
                                if (world.player.getState(0) != 7
                                        && (world.player.getState(0) <= 10 || world.player.getState(0) >= 14))
                                {
                                    // On foot, a hit costs one life. While flying it costs a
                                    // rideLives point instead, and at zero rideLives the hit unit
                                    // is reset through the navigator. Both paths set hurtTimer to
                                    // 50, which blocks further hits here until it is zero again.
                                    if (!world.player.flying)
                                    {
                                        world.player.lives = (short)(world.player.lives - 1);
                                        world.player.hurtTimer = 50;
                                    }
                                    else if (this.world.player.flying)
                                    {
                                        world.player.hurtTimer = 50;
                                        if (world.player.rideLives > 0)
                                        {
                                            this.world.player.rideLives -= 1;
                                        }
                                        else
                                        {
                                            this.world.navigator.resetUnit(playerIds[idx]);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Type 6 units die even while hurtTimer is non-zero, since this second check
                    // ignores it.
                    if (playerIds[idx] >= 0 && world.level >= 0)
                    {
                        if (world.player.getType(playerIds[idx]) == 6)
                        {
                            world.player.setDead(playerIds[idx], true);
                        }
                    }
                }
                // 对炸到的炸弹爆炸
                bombIds = world.navigator.collectNearby(this, this, leftReach[index], upReach[index], rightReach[index], downReach[index],
                        (byte)index, (byte)32);
                // Every bomb inside the arms gets fuse 60 and explodes on its own next update. A
                // bomb already in state 16 is unaffected, since the explosion block needs any
                // other state.
                for (int idx = 0; idx < bombIds.length; ++idx)
                {
                    if (bombIds[idx] >= 0)
                    {
                        this.fuse[bombIds[idx]] = 60;
                    }
                }
                // 炸到的单位
                explosionIds = world.navigator.collectNearby(this, world.enemies, leftReach[index], upReach[index], rightReach[index], downReach[index],
                        (byte)index, (byte)32);
                // Only owner 0 bombs hurt enemies, and type 106 is immune.
                for (int idx = 0; idx < explosionIds.length; ++idx)
                {
                    if (explosionIds[idx] >= 0 && world.enemies.getType(explosionIds[idx]) != 106)
                    {
                        if (this.getOwner(index) == 0)
                        {
                            // Type 17 loses health only while its state is below 6. Types 24 and
                            // 14 are reset at once, type 26 enters state 6 and skips the health
                            // check, and other types blink for 50 and lose one point from the
                            // first data slot.
                            if (world.enemies.getType(explosionIds[idx]) != 17)
                            {
                                if (world.enemies.getType(explosionIds[idx]) == 24)
                                {
                                    world.enemies.reset(explosionIds[idx]);
                                }
                                else if (world.enemies.getType(explosionIds[idx]) == 14)
                                {
                                    world.enemies.reset(explosionIds[idx]);
                                }
                                else if (world.enemies.getType(explosionIds[idx]) == 26)
                                {
                                    world.enemies.setState(explosionIds[idx], 6, 0);
                                    continue;
                                }
                                else
                                {
                                    world.enemies.blinkCount[explosionIds[idx]] = 50;
                                    world.enemies.getData(explosionIds[idx])[0]--;
                                }
                            }
                            else if (world.enemies.getState(explosionIds[idx]) < 6)
                            {
                                world.enemies.getData(explosionIds[idx])[0]--;
                            }
                            // Health below zero removes the enemy: with 1 left, one blast leaves 0
                            // and the next leaves -1, which resets it.
                            if (world.enemies.getData(explosionIds[idx])[0] < 0)
                            {
                                world.enemies.reset(explosionIds[idx]);
                            }
                        }
                    }
                }
                // 击碎的对象
                explosionIds = world.navigator.collectNearby(this, world.bosses, leftReach[index], upReach[index], rightReach[index], downReach[index],
                        (byte)index, (byte)32);
                // Bosses take damage only from owner 0 bombs, once per detonation. hurtTimer is
                // one field on the bosses table, set to 50 by each listed type's hit. Types 14, 19
                // and 28 also change state (to 6, 3 and 3), while type 24 only loses a point.
                for (int idx = 0; idx < explosionIds.length; ++idx)
                {
                    if (explosionIds[idx] >= 0 && this.getOwner(index) == 0)
                    {
                        if (world.bosses.getType(explosionIds[idx]) == 14)
                        {
                            world.bosses.setState(explosionIds[idx], 6, 0);
                            world.bosses.getData(explosionIds[idx])[0]--;
                            world.bosses.hurtTimer = 50;
                        }
                        if (world.bosses.getType(explosionIds[idx]) == 24)
                        {
                            world.bosses.getData(explosionIds[idx])[0]--;
                            world.bosses.hurtTimer = 50;
                        }
                        if (world.bosses.getType(explosionIds[idx]) == 19)
                        {
                            if (this.getOwner(index) == 0)
                            {
                                world.bosses.setState(explosionIds[idx], 3, 0);
                                world.bosses.getData(explosionIds[idx])[0]--;
                                world.bosses.hurtTimer = 50;
                            }
                        }
                        if (world.bosses.getType(explosionIds[idx]) == 28)
                        {
                            world.bosses.setState(explosionIds[idx], 3, 0);
                            world.bosses.getData(explosionIds[idx])[0]--;
                            System.out.println("炸到了");
                            world.bosses.hurtTimer = 50;
                        }
                    }
                }
            }
        }
    }

    // 绘制爆炸效果
    public final void drawEffects(Graphics graphics)
    {
        // Each call ages every active slot by one, so an effect added with 8 is drawn eight times
        // and then freed; effect length depends on how often this method is called.
        for (int idx = 0; idx < 10; ++idx)
        {
            if (BombManager.effectSlots[idx] >= 0)
            {
                this.drawExplosion(graphics, BombManager.effectSlots[idx]);
                this.effectTimers[idx] -= 1;

                if (this.effectTimers[idx] <= 0)
                {
                    BombManager.effectSlots[idx] = -1;
                }
            }
        }
    }

    /**
     * Draws only bombs in state 16. Each piece is a 32-pixel tile placed at the bomb's centre
     * minus 16, which is the cell's top-left corner.
     */
    public final void drawExplosion(Graphics graphics, int index)
    {
        if (this.getState(index) == 16)
        {
            // Slides are zeroed here too, so an exploding bomb stays put.
            this.slideX[index] = 0;
            this.slideY[index] = 0;
            // frame toggles 0, 1, 0 on each call, picking between the two animation frames stored
            // at each base index.
            if (this.frame[index] < 1)
            {
                this.frame[index] += 1;
            }
            else
            {
                this.frame[index] = 0;
            }
            // images[13] is the centre piece, drawn over the bomb's own cell.
            graphics.drawImage(images[13], TileMap.toScreenX(this.getX(index) - 16), TileMap.toScreenY(this.getY(index) - 16), 0);
            for (int step = 1; step <= this.leftReach[index]; step++)
            {
                // Caps are chosen by comparing step with lastPower. A step equal to it gets a cap
                // (images 5 and 6 on the left), and other steps get a middle piece (11 and 12). An
                // arm that stops short also gets a cap at its last step, shifted 10 pixels
                // outward. With lastPower 3 and leftReach 2, two middle pieces are drawn plus a
                // cap 10 pixels left of the second.
                if (step == this.lastPower)
                {
                    graphics.drawImage(images[5 + this.frame[index]], TileMap.toScreenX(this.getX(index) - (step * 32) - 16),
                            TileMap.toScreenY(this.getY(index) - 16), 0);
                }
                else
                {
                    graphics.drawImage(images[11 + this.frame[index]], TileMap.toScreenX(this.getX(index) - (step * 32) - 16),
                            TileMap.toScreenY(this.getY(index) - 16), 0);

                    if (step == this.leftReach[index])
                    {
                        graphics.drawImage(images[5 + this.frame[index]], TileMap.toScreenX(this.getX(index) - (step * 32) - 16) - 10,
                                TileMap.toScreenY(this.getY(index) - 16), 0);
                    }
                }
            }
            // The right arm uses caps 7 and 8 and the same middle pieces, and shifts the short-arm
            // cap 10 pixels right.
            for (int step = 1; step <= this.rightReach[index]; step++)
            {
                if (step == this.lastPower)
                {
                    graphics.drawImage(images[7 + this.frame[index]], TileMap.toScreenX(this.getX(index) + (step * 32) - 16),
                            TileMap.toScreenY(this.getY(index) - 16), 0);
                }
                else
                {
                    graphics.drawImage(images[11 + this.frame[index]], TileMap.toScreenX(this.getX(index) + (step * 32) - 16),
                            TileMap.toScreenY(this.getY(index) - 16), 0);

                    if (step == this.rightReach[index])
                    {
                        graphics.drawImage(images[7 + this.frame[index]], TileMap.toScreenX(this.getX(index) + (step * 32) - 16) + 10,
                                TileMap.toScreenY(this.getY(index) - 16), 0);
                    }
                }
            }
            // The vertical arms use caps 1 and 2 upward and caps 3 and 4 downward, with middle
            // pieces 9 and 10, adding the step offset after converting to screen y.
            for (int step = 1; step <= this.upReach[index]; step++)
            {
                if (step == this.lastPower)
                {
                    graphics.drawImage(images[1 + this.frame[index]], TileMap.toScreenX(this.getX(index) - 16),
                            TileMap.toScreenY(this.getY(index) - 16) - (step * 32), 0);
                }
                else
                {
                    graphics.drawImage(images[9 + this.frame[index]], TileMap.toScreenX(this.getX(index) - 16),
                            TileMap.toScreenY(this.getY(index) - 16) - (step * 32), 0);

                    if (step == this.upReach[index])
                    {
                        graphics.drawImage(images[1 + this.frame[index]], TileMap.toScreenX(this.getX(index) - 16),
                                (TileMap.toScreenY(this.getY(index) - 16) - (step * 32)) - 10, 0);
                    }
                }
            }
            for (int step = 1; step <= this.downReach[index]; step++)
            {
                if (step == this.lastPower)
                {
                    graphics.drawImage(images[3 + this.frame[index]], TileMap.toScreenX(this.getX(index) - 16),
                            TileMap.toScreenY(this.getY(index) - 16) + (step * 32), 0);
                }
                else
                {
                    graphics.drawImage(images[9 + this.frame[index]], TileMap.toScreenX(this.getX(index) - 16),
                            TileMap.toScreenY(this.getY(index) - 16) + (step * 32), 0);

                    if (step == this.downReach[index])
                    {
                        graphics.drawImage(images[3 + this.frame[index]], TileMap.toScreenX(this.getX(index) - 16),
                                (TileMap.toScreenY(this.getY(index) - 16) + (step * 32)) + 10, 0);
                    }
                }
            }
        }
    }

    /**
     * Marks all ten shared slots free with -1; effectTimers are left unchanged and are reset by
     * addEffect when a slot is taken.
     */
    public final void clearEffects()
    {
        for (int idx = 0; idx < 10; ++idx)
        {
            BombManager.effectSlots[idx] = -1;
        }
    }

    /**
     * Takes the first free slot and gives it 8 draw calls; when all ten are taken it returns
     * without recording, so that explosion is not drawn.
     */
    public final void addEffect(int index)
    {
        int idx = 0;

        for (idx = 0; idx < 10; ++idx)
        {
            if (BombManager.effectSlots[idx] == -1)
            {
                BombManager.effectSlots[idx] = index;
                this.effectTimers[idx] = 8;
                return;
            }
        }
    }

    /**
     * Acts only on an exploding bomb. reset marks it dead, then its cell tile is set back to 0,
     * undoing the 50 plus index stamp. Bombs with owner 2 also leave a type 36 levelMap unit and a
     * type 25 enemy at their position.
     */
    public final void remove(int index)
    {
        int idx = 0;

        if (this.getState(index) == 16)
        {
            this.reset(index);
            TileMap.setTile(TileMap.toRow(this.getY(index)), TileMap.toCol(this.getX(index)), (byte)0);
            TileMap.setTile(TileMap.toRow(this.getY(index)), TileMap.toCol(this.getX(index)), (byte)0);

            if (this.getOwner(index) == 2)
            {
                this.world.levelMap.spawn(this.getX(index), this.getY(index), (short)36, (byte)0, (byte)0, false, "", (byte)0, (byte)0, (byte)0);
                this.world.enemies.spawn(this.getX(index), this.getY(index), (short)25, (byte)0, (byte)0, false, "", (byte)0, (byte)0, (byte)0);
            }
        }
    }

    /**
     * Zeroes the bomb's fuse, frame and slide and marks it dead, and lowers the player's bombsLaid
     * for owner 0 bombs. blinkTimer is shared, so resetting any bomb ends a running block blink,
     * and the next update shows the block.
     */
    public final void reset(int index)
    {
        if (this.getOwner(index) == 0)
        {
            this.world.player.bombsLaid -= 1;
        }
        this.setDead(index, true);
        this.fuse[index] = 0;
        this.frame[index] = 0;
        this.slideX[index] = 0;
        this.slideY[index] = 0;
        this.blinkTimer = 0;
    }

    /**
     * Must run before drawing, since drawExplosion indexes images directly. The sheet is cut into
     * ten 32 by 32 frames along its top row at x = 0, 32 up to 288. The last argument is a MIDP
     * Sprite transform: 0 keeps the frame, 1 flips it top to bottom and 2 mirrors it left to
     * right.
     */
    public final void loadImages()
    {
        this.images = new Image[15];
        this.clearEffects();
        try
        {
            this.images[0] = Image.createImage("/huo.png");
        }
        catch (IOException exception)
        {
            exception.printStackTrace();
        }

        // Slots 1 and 2 are upright and slots 3 and 4 are the same frames flipped, giving up and
        // down caps; slots 7 and 8 mirror slots 5 and 6 for right and left caps.
        images[1] = Image.createImage(images[0], 0, 0, 32, 32, 0);
        images[2] = Image.createImage(images[0], 32, 0, 32, 32, 0);
        images[3] = Image.createImage(images[0], 0, 0, 32, 32, 1);
        images[4] = Image.createImage(images[0], 32, 0, 32, 32, 1);
        images[5] = Image.createImage(images[0], 64, 0, 32, 32, 0);
        images[6] = Image.createImage(images[0], 96, 0, 32, 32, 0);
        images[7] = Image.createImage(images[0], 64, 0, 32, 32, 2);
        images[8] = Image.createImage(images[0], 96, 0, 32, 32, 2);
        images[9] = Image.createImage(images[0], 128, 0, 32, 32, 0);
        images[10] = Image.createImage(images[0], 160, 0, 32, 32, 0);
        images[11] = Image.createImage(images[0], 192, 0, 32, 32, 2);
        images[12] = Image.createImage(images[0], 224, 0, 32, 32, 2);
        images[13] = Image.createImage(images[0], 256, 0, 32, 32, 2);
        images[14] = Image.createImage(images[0], 288, 0, 32, 32, 2);
        // Fuses are cleared, so any bomb still held in the arrays counts from 0 again.
        for (int idx = 0; idx < this.fuse.length; ++idx)
        {
            this.fuse[idx] = 0;
        }
        // The full sheet is dropped once its frames are cut, so images[0] is null from here on.
        this.images[0] = null;
    }

}
