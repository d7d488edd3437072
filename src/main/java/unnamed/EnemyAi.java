/*
 * Runs the per-step behavior and event reactions of enemy units held in a UnitTable, where each
 * slot has a numeric type. updateAi runs for one slot at a time and handles types 14, 19, 20, 24
 * and 28. It sets speeds, animations and boss state, moves the unit, and applies contact damage to
 * the player in slot 0 of the shared GameCanvas. activate reacts to a slot's current animation by
 * spawning units, placing bombs, advancing the boss or clearing enemies, and paintBeam draws the
 * boss's twin beams and tests them against the player. The boss fields and hurtTimer are single
 * values shared by every slot, while speeds, timers and chase flags are kept per slot.
 */
package unnamed;

import com.action.TileMap;
import com.action.UnitTable;
import javax.microedition.lcdui.Graphics;

/**
 * Inherits the table, so every unqualified get/set call reads or writes the slot given by its int
 * argument in this same table.
 */
public final class EnemyAi
  extends UnitTable
{
  /**
   * Shared game state: the player (always read at slot 0), the navigator used for collision codes,
   * overlap tests and random numbers, and the enemies, levelMap and bombs tables.
   */
  GameCanvas world;
  /**
   * Set the first time a type 28 unit's first parameter drops below zero; from then on every type
   * 28 update returns early, so one flag covers all boss slots.
   */
  public boolean defeated;
  /**
   * Per-slot speed requests, zeroed at the start of each updateAi call and handed to setVelocity
   * as bytes, so they must stay within -128..127.
   */
  public int[] vSpeedY;
  /**
   * Per-slot step counter that runs 0..100 and wraps to 0, which fits in a byte.
   */
  public byte[] iTimer;
  public int[] vSpeedX;
  /**
   * One blink counter for the whole table, not per slot: while above zero it drops once per
   * updateAi call on any non-20 unit.
   */
  public int hurtTimer;
  /**
   * Lets the type 14 branch of activate spawn its type 36 unit only once for this table.
   */
  public boolean init = true;
  /**
   * Per-slot chase flag for type 14, flipped each time that slot's iTimer wraps.
   */
  public boolean[] chasing;
  public int bossState;
  /**
   * Targets the idle state 0 can jump to; the index from randomInRange(0, 3) must stay within
   * these four entries.
   */
  public int[] allowedBossState = { 1, 3, 5, 7 };
  /**
   * Idle steps left in boss state 0; set to 50 whenever a move or beam state ends.
   */
  public int wait;
  /**
   * Step countdown set to 200 by activate when the boss enters state 4; state 4 switches to
   * animation 9 once it reaches 0.
   */
  public int fire;
  /**
   * Marks that the boss has already dropped in state 2, so the next rise in state 1 ends in idle
   * instead of another drop.
   */
  public boolean first;
  /**
   * Current beam length, cleared when state 0 picks a new state and grown by paintBeam up to 400.
   */
  public int h;
  /**
   * Horizontal offsets from the boss x of the left (-33) and right (9) beams; each beam is 24 wide
   * in the hit test.
   */
  public int hBeam2 = -33;
  public int hBeam = 9;
  
  /**
   * The per-slot arrays are allocated after init(30, (byte)2) and sized by size(), giving one
   * entry per slot of this table.
   */
  public EnemyAi(GameCanvas paramGameCanvas)
  {
    super(true);
    this.world = paramGameCanvas;
    init(30, (byte)2);
    this.vSpeedX = new int[size()];
    this.vSpeedY = new int[size()];
    this.iTimer = new byte[size()];
    this.chasing = new boolean[size()];
  }
  
  /**
   * Advances slot paramInt by one step, and does nothing while the menu is open. Position,
   * velocity and hit box are read once up front, so the collision and tile tests below use the
   * values from before this step's move.
   */
  public final void updateAi(int paramInt)
  {
    if (!this.world.menuOpen)
    {
      short s = getType(paramInt);
      int x = getX(paramInt);
      int y = getY(paramInt);
      int vx = getVelocityX(paramInt);
      int vy = getVelocityY(paramInt);
      int boxX = getHitX(paramInt);
      int boxY = getHitY(paramInt);
      int boxW = getHitW(paramInt);
      int boxH = getHitH(paramInt);
      
      // Speeds restart at zero on each call, so any axis a branch leaves alone stands still this
      // step.
      this.vSpeedX[paramInt] = 0;
      this.vSpeedY[paramInt] = 0;
      // Type 20 units are left out of blinking. Example: hurtTimer 50 becomes 49, which is odd, so
      // the unit is hidden; the next call gives 48 and it is shown again.
      if ((this.hurtTimer > 0) && (s != 20))
      {
        this.hurtTimer -= 1;
        if (this.hurtTimer % 2 == 0) {
          setVisible(true, paramInt);
        } else {
          setVisible(false, paramInt);
        }
      }
      else
      {
        setVisible(true, paramInt);
      }
      // Type 14 steers toward the player while chasing (outside animation 6); otherwise it follows
      // the collision code returned by checkCollision.
      if (s == 14)
      {
        if ((this.chasing[paramInt]) && (getAnim(paramInt) != 6))
        {
          // chase the player
          if ((getX(paramInt) - this.world.player.getX(0) >= -5) && (getX(paramInt) - this.world.player.getX(0) <= 5))
          {
            // A gap of 5 or less on an axis counts as arrived. Leftward speed is 2 and rightward
            // is 3, so a unit 20 units left of the player gets +3 and one 20 units right gets -2.
            this.vSpeedX[paramInt] = 0;
          }
          else if (getX(paramInt) > this.world.player.getX(0))
          {
            this.vSpeedX[paramInt] = -2;
          }
          else if (getX(paramInt) < this.world.player.getX(0))
          {
            this.vSpeedX[paramInt] = 3;
          }
          if ((getY(paramInt) - this.world.player.getY(0) >= -5) && (getY(paramInt) - this.world.player.getY(0) <= 5))
          {
            this.vSpeedY[paramInt] = 0;
          }
          else if (getY(paramInt) > this.world.player.getY(0))
          {
            this.vSpeedY[paramInt] = -3;
          }
          else if (getY(paramInt) < this.world.player.getY(0))
          {
            this.vSpeedY[paramInt] = 3;
          }
        }
        else if ((this.world.navigator.checkCollision(x + boxX, y + boxY, boxW, boxH, vx, vy, 4) != 0)
            && ((this.world.navigator.checkCollision(x + boxX, y + boxY, boxW, boxH, vx, vy, 4) != 4) || (getAnim(paramInt) == 6)))
        {
          // Reached when the collision code is nonzero and not 4 (4 counts only in animation 6).
          // Code 8, or 12 outside animation 6, stops horizontal motion and faces the unit by the
          // sign of pickRandomDirection. Code 3, or 7 outside animation 6, keeps the old vertical
          // velocity. Code 11, or 15 outside animation 6, keeps the old horizontal one.
          if ((this.world.navigator.checkCollision(x + boxX, y + boxY, boxW, boxH, vx, vy, 4) != 8)
              && ((this.world.navigator.checkCollision(x + boxX, y + boxY, boxW, boxH, vx, vy, 4) != 12) || (getAnim(paramInt) == 6)))
          {
            if ((this.world.navigator.checkCollision(x + boxX, y + boxY, boxW, boxH, vx, vy, 4) != 3)
                && ((this.world.navigator.checkCollision(x + boxX, y + boxY, boxW, boxH, vx, vy, 4) != 7) || (getAnim(paramInt) == 6)))
            {
              if ((this.world.navigator.checkCollision(x + boxX, y + boxY, boxW, boxH, vx, vy, 4) == 11)
                  || (this.world.navigator.checkCollision(x + boxX, y + boxY, boxW, boxH, vx, vy, 4) == 15) && (getAnim(paramInt) != 6)) {
                this.vSpeedX[paramInt] = ((byte)vx);
              }
            }
            else
            {
              this.vSpeedY[paramInt] = ((byte)vy);
            }
          }
          else
          {
            this.vSpeedX[paramInt] = 0;
            if (this.world.navigator.pickRandomDirection(x + boxX, y + boxY, boxW, boxH, vx, vy, s) < 0) {
              setFlipped(paramInt, true);
            } else {
              setFlipped(paramInt, false);
            }
          }
        }
        else
        {
          // A collision code of 0, or 4 outside animation 6, leaves both speeds at zero.
          this.vSpeedY[paramInt] = 0;
        }
        
        setVelocity(paramInt, (byte)this.vSpeedX[paramInt], (byte)this.vSpeedY[paramInt]);
        applyMove(paramInt);
      }
      // Type 19 turns around at tiles reading 1 just ahead of either side. It switches to
      // animation 2 when it shares the player's tile column, and activate then drops bombs.
      if (s == 19)
      {
        // The right side looks one step ahead at x + boxX + vx + boxW and the left side at x +
        // boxX + vx. A hit on the right flips the unit and a hit on the left unflips it, both with
        // animation 1.
        if (TileMap.get(x + boxX + vx + boxW, y) == 1)
        {
          setFlipped(paramInt, true);
          setAnimation(paramInt, 1, 0);
        }
        else if (TileMap.get(x + boxX + vx, y) == 1)
        {
          setFlipped(paramInt, false);
          setAnimation(paramInt, 1, 0);
        }
        if ((TileMap.toCol(x) == TileMap.toCol(this.world.player.getX(0))) && 
        
          (getAnim(paramInt) != 2)) {
          setAnimation(paramInt, 2, 0);
        }
        applyMove(paramInt);
      }
      if (s == 28) {
        // The boss stops, spawns a type 36 unit at its position and returns before moving. In
        // activate that unit starts the chain that clears the enemies.
        if ((getParams(paramInt)[0] < 0) && (!this.defeated))
        {
          setAnimation(paramInt, 0, 0);
          this.defeated = true;
          int k = getX(paramInt);
          int n1 = getY(paramInt);
          spawn(k, n1, (short)36, (byte)0, (byte)0, false, "", (byte)0, (byte)0, (byte)0);
          return;
        }
        if (this.defeated) {
          return;
        }
        // Boss states: 0 idle, 1 rise, 2 drop, 3 wind-up, 4 chase while firing, 5 and 7 move to a
        // corner, 6 and 8 beam. Only state 0 picks among 1, 3, 5 and 7 at random.
        switch (this.bossState)
        {
        case 0: 
          if (this.wait > 0)
          {
            this.wait -= 1;
          }
          else
          {
            // h is cleared here so that any coming beam starts at zero length.
            this.bossState = this.allowedBossState[this.world.navigator.randomInRange(0, 3)];
            this.h = 0;
          }
          if (getAnim(paramInt) != 0)
          {
            setAnimation(paramInt, 0, 0);
            this.first = false;
          }
          break;
        case 1: 
          if (getAnim(paramInt) != 2) {
            setAnimation(paramInt, 2, 0);
          }
          // Rises at 5 per step. When the tile at (x, y + boxY) reads 4, it idles for 50 steps if
          // it has already dropped, otherwise it drops in state 2.
          setVelocity(paramInt, (byte)this.vSpeedX[paramInt], (byte)-5);
          if (TileMap.get(x, y + boxY) == 4) {
            if (this.first)
            {
              this.bossState = 0;
              this.wait = 50;
            }
            else
            {
              this.bossState = 2;
            }
          }
          break;
        case 2: 
          if (getAnim(paramInt) != 1) {
            setAnimation(paramInt, 1, 0);
          }
          // Drops at 10 per step until TileMap.get(x, y + vx) reads 4, then goes back to state 1
          // with first set, so the next rise ends in idle.
          if (TileMap.get(x, y + vx) == 4)
          {
            this.bossState = 1;
            this.first = true;
          }
          setVelocity(paramInt, (byte)this.vSpeedX[paramInt], (byte)10);
          break;
        case 3: 
          // State 3 only plays animation 7; activate moves the boss on to state 4 with fire set to
          // 200 when it sees that animation.
          if (getAnim(paramInt) != 7) {
            setAnimation(paramInt, 7, 0);
          }
          break;
        case 4: 
          // While fire lasts, the boss creeps toward the player at 1 per axis with the same 5-unit
          // dead zone, or in animation 4 follows the collision codes as type 14 does. When fire
          // reaches 0 it plays animation 9, which activate turns into state 2.
          if (this.fire > 0)
          {
            if (getAnim(paramInt) != 4)
            {
              if ((getX(paramInt) - this.world.player.getX(0) >= -5) && (getX(paramInt) - this.world.player.getX(0) <= 5))
              {
                this.vSpeedX[paramInt] = 0;
              }
              else if (getX(paramInt) > this.world.player.getX(0))
              {
                this.vSpeedX[paramInt] = -1;
              }
              else if (getX(paramInt) < this.world.player.getX(0))
              {
                this.vSpeedX[paramInt] = 1;
              }
              if ((getY(paramInt) - this.world.player.getY(0) >= -5) && (getY(paramInt) - this.world.player.getY(0) <= 5))
              {
                this.vSpeedY[paramInt] = 0;
              }
              else if (getY(paramInt) > this.world.player.getY(0))
              {
                this.vSpeedY[paramInt] = -1;
              }
              else if (getY(paramInt) < this.world.player.getY(0))
              {
                this.vSpeedY[paramInt] = 1;
              }
            }
            else if ((this.world.navigator.checkCollision(x + boxX, y + boxY, boxW, boxH, vx, vy, 4) != 0)
                && ((this.world.navigator.checkCollision(x + boxX, y + boxY, boxW, boxH, vx, vy, 4) != 4) || (getAnim(paramInt) == 6)))
            {
              if ((this.world.navigator.checkCollision(x + boxX, y + boxY, boxW, boxH, vx, vy, 4) != 8)
                  && ((this.world.navigator.checkCollision(x + boxX, y + boxY, boxW, boxH, vx, vy, 4) != 12) || (getAnim(paramInt) == 6)))
              {
                if ((this.world.navigator.checkCollision(x + boxX, y + boxY, boxW, boxH, vx, vy, 4) != 3)
                    && ((this.world.navigator.checkCollision(x + boxX, y + boxY, boxW, boxH, vx, vy, 4) != 7) || (getAnim(paramInt) == 6)))
                {
                  if ((this.world.navigator.checkCollision(x + boxX, y + boxY, boxW, boxH, vx, vy, 4) == 11)
                      || (this.world.navigator.checkCollision(x + boxX, y + boxY, boxW, boxH, vx, vy, 4) == 15) && (getAnim(paramInt) != 6)) {
                    this.vSpeedX[paramInt] = ((byte)vx);
                  }
                }
                else
                {
                  this.vSpeedY[paramInt] = ((byte)vy);
                }
              }
              else
              {
                this.vSpeedX[paramInt] = 0;
                if (this.world.navigator.pickRandomDirection(x + boxX, y + boxY, boxW, boxH, vx, vy, s) < 0) {
                  setFlipped(paramInt, true);
                } else {
                  setFlipped(paramInt, false);
                }
              }
            }
            else
            {
              this.vSpeedY[paramInt] = 0;
            }
            setVelocity(paramInt, (byte)this.vSpeedX[paramInt], (byte)this.vSpeedY[paramInt]);
          }
          else if (getAnim(paramInt) != 9)
          {
            setAnimation(paramInt, 9, 0);
          }
          break;
        case 5: 
          if (getAnim(paramInt) != 4) {
            setAnimation(paramInt, 4, 0);
          }
          // Moves left and up at 3 until x is at most 64 and y at most 128, then starts the beam
          // state 6. An axis already in range keeps its zero speed, so x 70 with y 128 gives
          // velocity (-3, 0) and no state change yet.
          if (getX(paramInt) > 64) {
            this.vSpeedX[paramInt] = -3;
          }
          if (getY(paramInt) > 128) {
            this.vSpeedY[paramInt] = -3;
          }
          if ((getX(paramInt) <= 64) && (getY(paramInt) <= 128)) {
            this.bossState = 6;
          }
          setVelocity(paramInt, (byte)this.vSpeedX[paramInt], (byte)this.vSpeedY[paramInt]);
          break;
        case 7: 
          if (getAnim(paramInt) != 5) {
            setAnimation(paramInt, 5, 0);
          }
          // At exactly x 320 or y 128 the unit both gets speed 3 on that axis and meets the exit
          // test, so at (320, 128) it switches to state 8 with (3, -3) still set.
          if (getX(paramInt) <= 320) {
            this.vSpeedX[paramInt] = 3;
          }
          if (getY(paramInt) >= 128) {
            this.vSpeedY[paramInt] = -3;
          }
          if ((getX(paramInt) >= 320) && (getY(paramInt) <= 128)) {
            this.bossState = 8;
          }
          setVelocity(paramInt, (byte)this.vSpeedX[paramInt], (byte)this.vSpeedY[paramInt]);
          break;
        case 6: 
          // Beam state facing unflipped; paintBeam draws animation 6. No new velocity is set, and
          // the boss returns to idle for 50 steps once the tile 64 to the right of x + vx reads 4.
          if (getAnim(paramInt) != 6)
          {
            setFlipped(paramInt, false);
            setAnimation(paramInt, 6, 0);
          }
          if (TileMap.get(x + vx + 64, y) == 4)
          {
            this.bossState = 0;
            this.wait = 50;
          }
          break;
        case 8: 
          // Mirror of state 6: flipped, and testing the tile 64 to the left of x + vx.
          if (getAnim(paramInt) != 6)
          {
            setFlipped(paramInt, true);
            setAnimation(paramInt, 6, 0);
          }
          if (TileMap.get(x + vx - 64, y) == 4)
          {
            this.bossState = 0;
            this.wait = 50;
          }
          break;
        }
        // Runs for every boss state, including those that set no velocity on this step.
        applyMove(paramInt);
      }
      if (s == 20)
      {
        // No dead zone: when its x or y equals the player's, the unit counts as below on that axis
        // and gets +5. Sharing the player's tile row and column triggers animation 4, which
        // activate turns into removal plus a player effect.
        if (getX(paramInt) > this.world.player.getX(0)) {
          this.vSpeedX[paramInt] = -5;
        } else {
          this.vSpeedX[paramInt] = 5;
        }
        if (getY(paramInt) > this.world.player.getY(0)) {
          this.vSpeedY[paramInt] = -5;
        } else {
          this.vSpeedY[paramInt] = 5;
        }
        setVelocity(paramInt, (byte)this.vSpeedX[paramInt], (byte)this.vSpeedY[paramInt]);
        applyMove(paramInt);
        if ((TileMap.toRow(getY(paramInt)) == TileMap.toRow(this.world.player.getY(0))) && 
        
          (TileMap.toCol(getX(paramInt)) == TileMap.toCol(this.world.player.getX(0))) && 
          
          (getAnim(paramInt) != 4)) {
          setAnimation(paramInt, 4, 0);
        }
      }
      // On the step when its timer reads 10, the unit takes animation 1 if randomInRange(0, 3)
      // returns 1, otherwise 2. activate turns 1 into bombs and 2 into reinforcements.
      if ((s == 24) && (this.iTimer[paramInt] == 10))
      {
        if (this.world.navigator.randomInRange(0, 3) == 1) {
          setAnimation(paramInt, 1, 0);
        } else {
          setAnimation(paramInt, 2, 0);
        }
      }
      // Drops once per updateAi call for any slot, not once per whole-table pass.
      if (this.fire > 0) {
        this.fire -= 1;
      }
      // every 100 ticks the chase mode toggles
      if (this.iTimer[paramInt] < 100)
      {
        this.iTimer[paramInt]++;
      }
      else
      {
        // The counter climbs to 100 and resets on the next call, so chasing flips every 101 calls
        // for that slot.
        this.iTimer[paramInt] = 0;
        this.chasing[paramInt] = (!this.chasing[paramInt]);
      }
      // contact damage to the player
      if ((this.world.navigator.overlaps(x + boxX, y + boxY, boxW, boxH, this.world.player.getX(0) + this.world.player.getHitX(0), this.world.player.getY(0) + this.world.player.getHitY(0), this.world.player.getHitW(0), this.world.player.getHitH(0))) && 
      
        (this.world.player.hurtTimer == 0) && (s != 20))
      {
        // Type 20 units never deal contact damage. A grounded player loses one life; a flying one
        // is instead passed to navigator.resetUnit(0). Either way hurtTimer is set to 50, and no
        // further hit lands while it is nonzero.
        if (!this.world.player.flying)
        {
          this.world.player.lives = ((short)(this.world.player.lives - 1));
          this.world.player.hurtTimer = 50;
        }
        else
        {
          this.world.navigator.resetUnit(0);
        }
        this.world.player.hurtTimer = 50;
      }
    }
  }
  
  /**
   * Acts only for a type 28 unit in animation 6. It tests the player against two beam boxes, 24
   * wide and h tall from the boss y, then grows h and draws both beams, so beam damage happens
   * only when this runs.
   */
  public final void paintBeam(Graphics paramGraphics, int paramInt)
  {
    short s = getType(paramInt);
    int j = getX(paramInt);
    int k = getY(paramInt);
    
    if ((s != 28) || (getAnim(paramInt) != 6)) {
      return;
    }
    // Damage uses h from before this call's growth, so on the first beam call after state 0
    // cleared h the box is 0 tall. The damage outcomes match contact damage in updateAi.
    if ((this.world.navigator.overlaps(j + this.hBeam2, k, 24, this.h, this.world.player.getX(0) + this.world.player.getHitX(0), this.world.player.getY(0) + this.world.player.getHitY(0), this.world.player.getHitW(0), this.world.player.getHitH(0))) && 
    
      (this.world.player.hurtTimer == 0))
    {
      if (!this.world.player.flying)
      {
        this.world.player.lives = ((short)(this.world.player.lives - 1));
        this.world.player.hurtTimer = 50;
      }
      else
      {
        this.world.navigator.resetUnit(0);
      }
      this.world.player.hurtTimer = 50;
    }
    if ((this.world.navigator.overlaps(j + this.hBeam, k, 24, this.h, this.world.player.getX(0) + this.world.player.getHitX(0), this.world.player.getY(0) + this.world.player.getHitY(0), this.world.player.getHitW(0), this.world.player.getHitH(0))) && 
    
      (this.world.player.hurtTimer == 0))
    {
      if (!this.world.player.flying)
      {
        this.world.player.lives = ((short)(this.world.player.lives - 1));
        this.world.player.hurtTimer = 50;
      }
      else
      {
        this.world.navigator.resetUnit(0);
      }
      this.world.player.hurtTimer = 50;
    }
    // h grows by 40 per call and stops at exactly 400, reached on the tenth call from 0.
    if (this.h < 400) {
      this.h += 40;
    }
    // Each beam is drawn as 1-wide columns: blue edges at offsets 0 and 25, light blue at 1 and
    // 24, and white across 2..23. All start 6 above the boss's converted y and are h long, so the
    // drawn span is 26 wide while the hit box is 24.
    paramGraphics.setColor(80, 112, 232);
    paramGraphics.fillRect(TileMap.toPixelX(getX(paramInt) + this.hBeam2), TileMap.toPixelY(getY(paramInt)) - 6, 1, this.h);
    paramGraphics.fillRect(TileMap.toPixelX(getX(paramInt) + this.hBeam2 + 25), TileMap.toPixelY(getY(paramInt)) - 6, 1, this.h);
    paramGraphics.setColor(96, 216, 248);
    paramGraphics.fillRect(TileMap.toPixelX(getX(paramInt) + this.hBeam2 + 1), TileMap.toPixelY(getY(paramInt)) - 6, 1, this.h);
    paramGraphics.fillRect(TileMap.toPixelX(getX(paramInt) + this.hBeam2 + 24), TileMap.toPixelY(getY(paramInt)) - 6, 1, this.h);
    paramGraphics.setColor(80, 112, 232);
    paramGraphics.fillRect(TileMap.toPixelX(getX(paramInt) + this.hBeam), TileMap.toPixelY(getY(paramInt)) - 6, 1, this.h);
    paramGraphics.fillRect(TileMap.toPixelX(getX(paramInt) + this.hBeam + 25), TileMap.toPixelY(getY(paramInt)) - 6, 1, this.h);
    paramGraphics.setColor(96, 216, 248);
    paramGraphics.fillRect(TileMap.toPixelX(getX(paramInt) + this.hBeam + 1), TileMap.toPixelY(getY(paramInt)) - 6, 1, this.h);
    paramGraphics.fillRect(TileMap.toPixelX(getX(paramInt) + this.hBeam + 24), TileMap.toPixelY(getY(paramInt)) - 6, 1, this.h);
    
    paramGraphics.setColor(255, 255, 255);
    
    for (int i5 = 2; i5 < 24; i5++)
    {
      paramGraphics.fillRect(TileMap.toPixelX(getX(paramInt) + this.hBeam2 + i5), TileMap.toPixelY(getY(paramInt)) - 6, 1, this.h);
      paramGraphics.fillRect(TileMap.toPixelX(getX(paramInt) + this.hBeam + i5), TileMap.toPixelY(getY(paramInt)) - 6, 1, this.h);
    }
  }
  
  /**
   * Reacts to a slot's type, kind and current animation by spawning units, placing bombs, changing
   * boss state or removing units. Most branches test the animation first and do nothing for
   * animations they don't list.
   */
  public final void activate(int paramInt)
  {
    short s = getType(paramInt);
    byte b1 = getKind(paramInt);
    int j = getX(paramInt);
    int k = getY(paramInt);
    if (s == 14)
    {
      int m = 0;
      if (getAnim(paramInt) == 6)
      {
        // With a positive first parameter, it counts active world.enemies slots and, if there are
        // fewer than 8, adds four type 14 kind 1 units offset by 5 on each axis (the x + 5 one
        // flipped) before switching to animation 4. Otherwise the type 36 unit is spawned only
        // once, guarded by init.
        if (getParams(paramInt)[0] > 0)
        {
          for (int n = 0; n < this.world.enemies.size(); n++) {
            if (this.world.enemies.isActive(n)) {
              m++;
            }
          }
          if (m < 8)
          {
            this.world.enemies.spawn(getX(paramInt), getY(paramInt) + 5, (short)14, (byte)1, (byte)0, false, "", (byte)0, (byte)0, (byte)10);
            
            this.world.enemies.spawn(getX(paramInt), getY(paramInt) - 5, (short)14, (byte)1, (byte)0, false, "", (byte)0, (byte)0, (byte)11);
            
            this.world.enemies.spawn(getX(paramInt) - 5, getY(paramInt), (short)14, (byte)1, (byte)0, false, "", (byte)0, (byte)0, (byte)12);
            
            this.world.enemies.spawn(getX(paramInt) + 5, getY(paramInt), (short)14, (byte)1, (byte)0, true, "", (byte)0, (byte)0, (byte)12);
          }
          setAnimation(paramInt, 4, 0);
        }
        else if (this.init)
        {
          spawn(getX(paramInt), getY(paramInt), (short)36, (byte)0, (byte)0, false, "", (byte)0, (byte)0, (byte)0);
          this.init = false;
        }
      }
    }
    if (s == 19)
    {
      if (getAnim(paramInt) == 0)
      {
        setAnimation(paramInt, 2, 0);
      }
      else if (getAnim(paramInt) == 2)
      {
        // For y + 64, y + 96 and y + 128, a bomb goes in the first of columns j or j + 32 whose
        // tile reads 0, otherwise in column j - 32 without testing it. Each place point is the
        // column or row index times 32 plus 16, so column 3 gives x 112.
        for (int n = 2; n < 5; n++) {
          if (TileMap.get(j, k + n * 32) == 0)
          {
            this.world.bombs.place(0, (byte)3, TileMap.toCol(j) * 32 + 16, 
              TileMap.toRow(k + n * 32) * 32 + 16, 1);
          }
          else if (TileMap.get(j + 32, k + n * 32) == 0)
          {
            this.world.bombs.place(0, (byte)3, TileMap.toCol(j + 32) * 32 + 16, 
              TileMap.toRow(k + n * 32) * 32 + 16, 1);
          }
          else
          {
            this.world.bombs.place(0, (byte)3, TileMap.toCol(j - 32) * 32 + 16, 
              TileMap.toRow(k + n * 32) * 32 + 16, 1);
          }
        }
        setAnimation(paramInt, 1, 0);
      }
      else if (getAnim(paramInt) == 3)
      {
        // With a positive first parameter it spawns a type 20 unit and returns to animation 1;
        // otherwise it spawns a type 36 unit and stays in animation 3.
        if (getParams(paramInt)[0] > 0)
        {
          spawn(j, k, (short)20, (byte)0, (byte)0, false, "", (byte)0, (byte)0, (byte)2);
          setAnimation(paramInt, 1, 0);
        }
        else
        {
          spawn(getX(paramInt), getY(paramInt), (short)36, (byte)0, (byte)0, false, "", (byte)0, (byte)0, (byte)0);
        }
      }
    }
    if (s == 28)
    {
      // Animation 7 from state 3 leads to animation 8, state 4 and 200 steps of fire. Animation 9,
      // played by state 4 once fire ends, sends the boss to drop in state 2 with first set, so it
      // rises and then idles.
      if (getAnim(paramInt) == 7)
      {
        setAnimation(paramInt, 8, 0);
        this.bossState = 4;
        this.fire = 200;
      }
      if (getAnim(paramInt) == 9)
      {
        this.bossState = 2;
        this.first = true;
      }
    }
    if (s == 20) {
      if (getAnim(paramInt) == 4)
      {
        // Removes the homing unit and gives the player effect 1 with a timer of 50.
        setRemoved(paramInt, true);
        this.world.player.effectTimer = 50;
        this.world.player.effect = 1;
      }
    }
    if (s == 24)
    {
      // Tested before the animation checks, so a type 24 without a positive first parameter spawns
      // a type 36 unit on every activate call and still handles animations 1 and 2 below.
      if (getParams(paramInt)[0] <= 0) {
        spawn(getX(paramInt), getY(paramInt), (short)36, (byte)0, (byte)0, false, "", (byte)0, (byte)0, (byte)0);
      }
      if (getAnim(paramInt) == 1)
      {
        // Seven bombs at fixed world positions, then back to animation 0.
        this.world.bombs.place(0, (byte)3, 240, 208, 1);
        this.world.bombs.place(0, (byte)3, 304, 208, 1);
        this.world.bombs.place(0, (byte)3, 304, 240, 1);
        this.world.bombs.place(0, (byte)3, 304, 304, 1);
        this.world.bombs.place(0, (byte)3, 176, 304, 1);
        this.world.bombs.place(0, (byte)3, 368, 304, 1);
        this.world.bombs.place(0, (byte)3, 176, 368, 1);
        setAnimation(paramInt, 0, 0);
      }
      if (getAnim(paramInt) == 2)
      {
        // Counts active world.enemies slots. If there are fewer than 15, four type 24 units go to
        // x 112 and 436 at y 242 and 359, with a type 36 unit at each spot in levelMap.
        int m = 0;
        for (int i1 = 0; i1 < this.world.enemies.size(); i1++) {
          if (this.world.enemies.isActive(i1)) {
            m++;
          }
        }
        if (m < 15)
        {
          this.world.enemies.spawn(112, 242, (short)24, (byte)3, (byte)0, false, "", (byte)1, (byte)0, (byte)2);
          this.world.enemies.spawn(436, 242, (short)24, (byte)3, (byte)0, false, "", (byte)1, (byte)0, (byte)2);
          
          this.world.enemies.spawn(112, 359, (short)24, (byte)3, (byte)0, false, "", (byte)1, (byte)0, (byte)3);
          this.world.enemies.spawn(436, 359, (short)24, (byte)3, (byte)0, false, "", (byte)1, (byte)0, (byte)3);
          
          this.world.levelMap.spawn(112, 242, (short)36, (byte)0, (byte)0, false, "", (byte)1, (byte)0, (byte)0);
          this.world.levelMap.spawn(436, 242, (short)36, (byte)0, (byte)0, false, "", (byte)1, (byte)0, (byte)0);
          this.world.levelMap.spawn(112, 359, (short)36, (byte)0, (byte)0, false, "", (byte)1, (byte)0, (byte)0);
          this.world.levelMap.spawn(436, 359, (short)36, (byte)0, (byte)0, false, "", (byte)1, (byte)0, (byte)0);
        }
        setAnimation(paramInt, 0, 0);
      }
    }
    if (s == 36) {
      // Each kind spawns the next kind 5 units off along one axis and removes itself: 0 gives 1 at
      // y + 5, 1 gives 2 at x - 5, 2 gives 3 at x + 5, and 3 gives 4 at y - 5.
      switch (b1)
      {
      case 0: 
        spawn(getX(paramInt), getY(paramInt) + 5, (short)36, (byte)1, (byte)0, false, "", (byte)0, (byte)0, (byte)0);
        
        setRemoved(paramInt, true);
        break;
      case 1: 
        spawn(getX(paramInt) - 5, getY(paramInt), (short)36, (byte)2, (byte)0, false, "", (byte)0, (byte)0, (byte)0);
        
        setRemoved(paramInt, true);
        break;
      case 2: 
        spawn(getX(paramInt) + 5, getY(paramInt), (short)36, (byte)3, (byte)0, false, "", (byte)0, (byte)0, (byte)0);
        
        setRemoved(paramInt, true);
        break;
      case 3: 
        spawn(getX(paramInt), getY(paramInt) - 5, (short)36, (byte)4, (byte)0, false, "", (byte)0, (byte)0, (byte)0);
        
        setRemoved(paramInt, true);
        break;
      case 4: 
        setRemoved(paramInt, true);
        
        // Kind 4 ends the chain by removing every slot of types 14, 19, 28 and 24 in this table
        // and zeroing world.enemies.enemiesLeft.
        for (int m = 0; m < size(); m++) {
          if ((getType(m) == 14) || (getType(m) == 19) || (getType(m) == 28) || (getType(m) == 24)) {
            setRemoved(m, true);
          }
        }
        this.world.enemies.enemiesLeft = 0;
      }
    }
  }
}
