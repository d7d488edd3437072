/*
 * Answers movement questions for units on a 32-pixel tile grid read through TileMap: corner-based
 * blocking, bomb pushing and kicking, camera scrolling that keeps a unit inside a screen window,
 * box overlap, alignment and neighbour searches. checkCollision and checkMoved share one result
 * code: a direction base (0 down, 4 up, 8 right, 12 left) plus 0 to 3 for which of the two leading
 * corners are blocked. Most methods read or change state held by the GameCanvas passed in, such as
 * the player table, the bomb table and the level map. The class also keeps a reusable direction
 * buffer and an event cooldown counter of its own.
 */
package unnamed;

import com.action.TileMap;
import com.action.UnitTable;
import javax.microedition.lcdui.Graphics;

// Tile collision, camera clamping and bomb helpers for the play field.
// Tile values of 50 and above stand for bombs, indexed from 50.
public final class Navigator
{
	/**
	 * The scroll window keeps a unit between 80 and 160 horizontally and between 136 and 200
	 * vertically on screen. The direction buffer holds four candidates, one for each side tested
	 * in pickRandomDirection.
	 */
	public Navigator(GameCanvas gameCanvas)
	{
		maxX = 160;
		minX = 80;
		maxY = 200;
		minY = 136;
		canvas = gameCanvas;
		directions = new byte[4];
	}

	/**
	 * Tests the two corners on the leading edge of the moved box against one tile value. Vertical
	 * movement wins, so dx is looked at only when dy is 0, and when both are 0 the result is 0.
	 * The offset is +0 when both corners match, +1 when only the first corner (left or top)
	 * matches, +2 when only the second matches and +3 when neither does. Example: moving up with
	 * only the top-left corner on the tile gives 4 + 1 = 5.
	 */
	public final byte checkCollision(int x, int y, int width, int height, int dx, int dy, int tile)
	{
		byte result = 0;
		if(dy >  0)
		{
			if(TileMap.tileAt(x, (y + height) + dy) == tile && TileMap.tileAt(x + width, (y + height) + dy) == tile)
				result = 0;
			else
			if(TileMap.tileAt(x, (y + height) + dy) == tile)
				result = 1;
			else
			if(TileMap.tileAt(x + width, (y + height) + dy) == tile)
				result = 2;
			else
				result = 3;
		} else
		if(dy < 0)
			if(TileMap.tileAt(x, y + dy) == tile && TileMap.tileAt(x + width, y + dy) == tile)
				result = 4;
			else
			if(TileMap.tileAt(x, y + dy) == tile)
				result = 5;
			else
			if(TileMap.tileAt(x + width, y + dy) == tile)
				result = 6;
			else
				result = 7;
		else
		if(dx > 0)
			if(TileMap.tileAt(x + width + dx, y) == tile && TileMap.tileAt(x + width + dx, y + height) == tile)
				result = 8;
			else
			if(TileMap.tileAt(x + width + dx, y) == tile)
				result = 9;
			else
			if(TileMap.tileAt(x + width + dx, y + height) == tile)
				result = 10;
			else
				result = 11;
		else
		if(dx < 0)
			if(TileMap.tileAt(x + dx, y) == tile && TileMap.tileAt(x + dx, y + height) == tile)
				result = 12;
			else
			if(TileMap.tileAt(x + dx, y) == tile)
				result = 13;
			else
			if(TileMap.tileAt(x + dx, y + height) == tile)
				result = 14;
			else
				result = 15;
		return result;
	}

	/**
	 * Uses the same code layout as checkCollision, but any non-zero tile blocks and tiles of 50
	 * and above are bombs. When both leading corners are blocked and the current leading edge
	 * already sits on bombs, the unit overlaps a bomb. It gets the free code if the player is in
	 * that cell and the cell beyond is empty; otherwise it is blocked only while pushing. A single
	 * blocked corner blocks only when the unit's current tile at that corner is not a bomb, so a
	 * unit can walk off a bomb it stands on.
	 */
	public final byte checkMoved(int x, int y, int width, int height, int dx, int dy, boolean pushing, boolean kicking)
	{
		byte result = 0;
		if(dy >  0)
		{
			if(TileMap.tileAt(x, (y + height) + dy) != 0 && TileMap.tileAt(x + width, (y + height) + dy) != 0)
			{
				if(TileMap.tileAt(x, y + height) >= 50 && TileMap.tileAt(x + width, y + height) >= 50)
				{
					// Example: with a bottom edge at 100 the unit is in row 3, so the player must
					// be in row 3 and both tiles at 132 must be 0 for the free code 3.
					if(canvas.player.tileColumn == x / 32 && canvas.player.tileRow == (y + height) / 32 && TileMap.tileAt(x, (y + height) + 32) == 0 && TileMap.tileAt(x + width, (y + height) + 32) == 0)
						result = 3;
					else
					if(pushing)
						result = 0;
					else
						result = 3;
				} else
				{
					// Player states 11 to 13 set the fuse of the bomb ahead to 60. The bomb slot
					// is the tile value minus 50, read at the first corner, so tile 52 is bomb 2.
					if(canvas.player.getState(0) > 10 && canvas.player.getState(0) < 14 && TileMap.tileAt(x, (y + height) + dy) >= 50 && TileMap.tileAt(x + width, (y + height) + dy) >= 50)
						canvas.bombs.fuse[TileMap.tileAt(x, (y + height) + dy) - 50] = 60;
					// A kick needs both flags, and a bomb in state 16 is left alone. Otherwise the
					// bomb gets a slide speed of 6 in the move direction, and its tile is cleared
					// so it stops blocking the grid while it slides.
					if(pushing && kicking && TileMap.tileAt(x, (y + height) + dy) >= 50 && TileMap.tileAt(x + width, (y + height) + dy) >= 50)
						if(canvas.bombs.getState(TileMap.tileAt(x, (y + height) + dy) - 50) != 16)
						{
							canvas.bombs.slideY[TileMap.tileAt(x, (y + height) + dy) - 50] = 6;
							TileMap.setTile(TileMap.toRow(1L * ((y + height) + dy)), TileMap.toColumn(1L * x), (byte)0);
						}
					// The move is blocked whether or not a kick happened.
					result = 0;
				}
			} else
			if(TileMap.tileAt(x, (y + height) + dy) != 0 && TileMap.tileAt(x, y + height) < 50)
				result = 1;
			else
			if(TileMap.tileAt(x + width, (y + height) + dy) != 0 && TileMap.tileAt(x + width, y + height) < 50)
				result = 2;
			else
				result = 3;
		} else
		if(dy < 0)
			if(TileMap.tileAt(x, y + dy) != 0 && TileMap.tileAt(x + width, y + dy) != 0)
			{
				// Mirrors the down case, using the top edge, the row above (y - 32) and a slide
				// speed of -6.
				if(TileMap.tileAt(x, y) >= 50 && TileMap.tileAt(x + width, y) >= 50)
				{
					if(canvas.player.tileColumn == x / 32 && canvas.player.tileRow == y / 32 && TileMap.tileAt(x, y - 32) == 0 && TileMap.tileAt(x + width, y - 32) == 0)
						result = 7;
					else
					if(pushing)
						result = 4;
					else
						result = 7;
				} else
				{
					if(canvas.player.getState(0) > 10 && canvas.player.getState(0) < 14 && TileMap.tileAt(x, y + dy) >= 50 && TileMap.tileAt(x + width, y + dy) >= 50)
						canvas.bombs.fuse[TileMap.tileAt(x, y + dy) - 50] = 60;
					if(pushing && kicking && TileMap.tileAt(x, y + dy) >= 50 && TileMap.tileAt(x + width, y + dy) >= 50)
						if(canvas.bombs.getState(TileMap.tileAt(x, y + dy) - 50) != 16)
						{
							canvas.bombs.slideY[TileMap.tileAt(x, y + dy) - 50] = -6;
							TileMap.setTile(TileMap.toRow(1L * (y + dy)), TileMap.toColumn(1L * x), (byte)0);
						}
					result = 4;
				}
			} else
			if(TileMap.tileAt(x, y + dy) != 0 && TileMap.tileAt(x, y) < 50)
				result = 5;
			else
			if(TileMap.tileAt(x + width, y + dy) != 0 && TileMap.tileAt(x + width, y) < 50)
				result = 6;
			else
				result = 7;
		else
		if(dx > 0)
		{
			if(TileMap.tileAt((x + width) + dx, y) != 0 && TileMap.tileAt((x + width) + dx, y + height) != 0)
			{
				// Mirrors the down case on the right edge, with the column to the right and a
				// horizontal slide of 6.
				if(TileMap.tileAt(x + width, y) >= 50 && TileMap.tileAt(x + width, y + height) >= 50)
				{
					if(canvas.player.tileColumn == (x + width) / 32 && canvas.player.tileRow == y / 32 && TileMap.tileAt((x + width) + 32, y) == 0 && TileMap.tileAt((x + width) + 32, y + height) == 0)
						result = 11;
					else
					if(pushing)
						result = 8;
					else
						result = 11;
				} else
				{
					if(canvas.player.getState(0) > 10 && canvas.player.getState(0) < 14 && TileMap.tileAt((x + width) + dx, y) >= 50 && TileMap.tileAt((x + width) + dx, y + height) >= 50)
						canvas.bombs.fuse[TileMap.tileAt((x + width) + dx, y) - 50] = 60;
					if(pushing && kicking && TileMap.tileAt((x + width) + dx, y) >= 50 && TileMap.tileAt((x + width) + dx, y + height) >= 50)
						if(canvas.bombs.getState(TileMap.tileAt((x + width) + dx, y) - 50) != 16)
						{
							canvas.bombs.slideX[TileMap.tileAt((x + width) + dx, y) - 50] = 6;
							TileMap.setTile(TileMap.toRow(1L * y), TileMap.toColumn(1L * ((x + width) + dx)), (byte)0);
						}
					result = 8;
				}
			} else
			if(TileMap.tileAt((x + width) + dx, y) != 0 && TileMap.tileAt(x, y) < 50)
				result = 9;
			else
			if(TileMap.tileAt((x + width) + dx, y + height) != 0 && TileMap.tileAt(x, y + height) < 50)
				result = 10;
			else
				result = 11;
		} else
		if(dx < 0)
			if(TileMap.tileAt(x + dx, y) != 0 && TileMap.tileAt(x + dx, y + height) != 0)
			{
				// Mirrors the right case on the left edge, with x - 32 and a slide of -6.
				if(TileMap.tileAt(x, y) >= 50 && TileMap.tileAt(x, y + height) >= 50)
				{
					if(canvas.player.tileColumn == x / 32 && canvas.player.tileRow == y / 32 && TileMap.tileAt(x - 32, y) == 0 && TileMap.tileAt(x - 32, y + height) == 0)
						result = 15;
					else
					if(pushing)
						result = 12;
					else
						result = 15;
				} else
				{
					result = 12;
					if(canvas.player.getState(0) > 10 && canvas.player.getState(0) < 14 && TileMap.tileAt(x + dx, y) >= 50 && TileMap.tileAt(x + dx, y + height) >= 50)
					{
						canvas.bombs.fuse[TileMap.tileAt(x + dx, y) - 50] = 60;
					}
					if(pushing && kicking && TileMap.tileAt(x + dx, y) >= 50 && TileMap.tileAt(x + dx, y + height) >= 50)
					{
						if(canvas.bombs.getState(TileMap.tileAt(x + dx, y) - 50) != 16)
						{
							canvas.bombs.slideX[TileMap.tileAt(x + dx, y) - 50] = -6;
							TileMap.setTile(TileMap.toRow(1L * y), TileMap.toColumn(1L * (x + dx)), (byte)0);
						}
						result = 12;
					}
				}
			} else
			if(TileMap.tileAt(x + dx, y) != 0 && TileMap.tileAt(x, y) < 50)
				result = 13;
			else
			if(TileMap.tileAt(x + dx, y + height) != 0 && TileMap.tileAt(x, y + height) < 50)
				result = 14;
			else
				result = 15;
		return result;
	}

	/**
	 * Scrolls the map so unit index stays inside the screen window, each axis moving at most one
	 * step: the unit's speed, or 4 when it has none. Example: a right edge at 170 with maxX 160
	 * and speed 6 scrolls 6, while a right edge at 163 scrolls only 3 and lands on the bound. The
	 * left test uses screenX without offsetX, while the other three edges include the offset.
	 * Inside the window the scroll is set to 0.
	 */
	public final void clampMove(UnitTable table, int index)
	{
		short screenX = TileMap.toScreenX(table.getX(index));
		short screenY = TileMap.toScreenY(table.getY(index));
		int stepX =  table.getSpeedX(index) != 0 ? Math.abs(table.getSpeedX(index)) : 4;
		int stepY = table.getSpeedY(index) != 0 ? Math.abs(table.getSpeedY(index)) : 4;
		byte offsetX = table.getOffsetX(index);
		byte offsetY = table.getOffsetY(index);
		byte width = table.getWidth(index);
		byte height = table.getHeight(index);
		if(screenX + offsetX + width > maxX && Math.abs((screenX + offsetX + width) - maxX) > stepX)
			TileMap.setScrollX(stepX);
		else
		if(screenX + offsetX + width > maxX && Math.abs((screenX + offsetX + width) - maxX) <= stepX)
			TileMap.setScrollX(Math.abs((screenX + offsetX + width) - maxX));
		else
		if(screenX < minX && Math.abs(screenX - minX) > stepX)
			TileMap.setScrollX(-stepX);
		else
		if(screenX < minX && Math.abs(screenX - minX) <= stepX)
			TileMap.setScrollX(-Math.abs(screenX - minX));
		else
			TileMap.setScrollX(0);
		if(screenY + offsetY + height > maxY && Math.abs((screenY + offsetY + height) - maxY) > stepY)
			TileMap.setScrollY(stepY);
		else
		if(screenY + offsetY + height > maxY && Math.abs((screenY + offsetY + height) - maxY) <= stepY)
			TileMap.setScrollY(Math.abs((screenY + offsetY + height) - maxY));
		else
		if(screenY + offsetY < minY && Math.abs((screenY + offsetY) - minY) > stepY)
			TileMap.setScrollY(-stepY);
		else
		if(screenY + offsetY < minY && Math.abs((screenY + offsetY) - minY) <= stepY)
			TileMap.setScrollY(-Math.abs((screenY + offsetY) - minY));
		else
			TileMap.setScrollY(0);
	}

	/**
	 * Boxes overlap when their centres are closer than half their summed sizes on both axes.
	 * Integer halves and the strict < mean boxes that only touch do not overlap. Example: x 0
	 * width 10 and x 10 width 10 have centres 5 and 15, a distance of 10, which is not below 10.
	 */
	public final boolean overlaps(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2)
	{
		boolean result = false;
		if(Math.abs((x1 + width1 / 2) - (x2 + width2 / 2)) < Math.abs((width1 + width2) / 2) && Math.abs((y1 + height1 / 2) - (y2 + height2 / 2)) < Math.abs((height1 + height2) / 2))
			result = true;
		return result;
	}

	/**
	 * Returns base when first is above second in nearly the same column, base + 1 when it is
	 * below, base + 2 when they are in nearly the same row, and -10 otherwise. Nearly means offset
	 * positions within 4 pixels, and the gap is limited to range tiles measured from the raw
	 * positions. The row case does not tell left from right. A column match with equal y yields
	 * -10 without trying the row case.
	 */
	public final byte relativeDirection(UnitTable first, UnitTable second, int firstIndex, int secondIndex, byte range, byte base)
	{
		byte result = -10;
		int firstX = first.getX(firstIndex) + first.getOffsetX(firstIndex);
		int firstY = first.getY(firstIndex) + first.getOffsetY(firstIndex);
		int secondX = second.getX(secondIndex) + second.getOffsetX(secondIndex);
		int secondY = second.getY(secondIndex) + second.getOffsetY(secondIndex);
		if(firstX - secondX >= -4 && firstX - secondX <= 4)
		{
			if(TileMap.toRow(1L * first.getY(firstIndex)) - TileMap.toRow(1L * second.getY(secondIndex)) >= -range && TileMap.toRow(1L * first.getY(firstIndex)) - TileMap.toRow(1L * second.getY(secondIndex)) <= range)
				if(first.getY(firstIndex) < second.getY(secondIndex))
					result = base;
				else
				if(first.getY(firstIndex) > second.getY(secondIndex))
					result = (byte)(base + 1);
		} else
		if(firstY - secondY >= -4 && firstY - secondY <= 4)
			if(TileMap.toColumn(1L * first.getX(firstIndex)) - TileMap.toColumn(1L * second.getX(secondIndex)) >= -range && TileMap.toColumn(1L * first.getX(firstIndex)) - TileMap.toColumn(1L * second.getX(secondIndex)) <= range)
				result = (byte)(base + 2);
		return result;
	}

	public final int randomInRange(int min, int max)
	{
		// Yields a value from min to max - 1, since the -1 and +1 cancel. max must exceed min:
		// when they are equal the modulo divides by zero. Example: min 2 and max 5 take the
		// magnitude modulo 3, giving 2, 3 or 4.
		return (((Math.abs(canvas.random.nextInt()) % (max - min)) + min) - 1) + 1;
	}

	/**
	 * Writes each side whose probe tile is not 1 into the shared buffer, in this order: right 5,
	 * left -5, up 4, down 3. It then picks one of them with the canvas random, or returns 0 when
	 * all four probes hit 1. Only the first count entries are read, because older values stay in
	 * the buffer. Example: if only left and down are open, the buffer starts with -5 and 3, and
	 * nextInt(2) picks between them.
	 */
	public final byte pickRandomDirection(int x, int y, int width, int height, int dx, int dy, int tile)
	{
		if(GameCanvas.isTampered1())
		{
			return 0;
		} else
		{
			byte count = 0;
			short direction = 0;
			if(TileMap.tileAt(x + width + dx, y) != 1)
			{
				directions[0] = 5;
				count++;
			}
			if(TileMap.tileAt(x + dx, y) != 1)
			{
				directions[count] = -5;
				count++;
			}
			if(TileMap.tileAt(x, y + dy) != 1)
			{
				directions[count] = 4;
				count++;
			}
			if(TileMap.tileAt(x, (y + dy) + height) != 1)
			{
				directions[count] = 3;
				count++;
			}
			if(count != 0)
				direction = directions[Math.abs(canvas.random.nextInt(count))];
			else
				direction = 0;
			return (byte)direction;
		}
	}

	/**
	 * Finds targets inside a cross centred on the source. The horizontal strip is one cell high
	 * and reaches rangeLeft cells left and rangeRight cells right; the vertical strip is one cell
	 * wide and reaches rangeUp up and rangeDown down. Hit indices fill the front of the array in
	 * ascending order, every other slot holds -10, and inactive targets are skipped. Example:
	 * cellSize 32 with both horizontal ranges 2 gives a strip starting at x - 80 that is 138
	 * pixels wide.
	 */
	public final byte[] collectNearby(UnitTable source, UnitTable targets, byte rangeLeft, byte rangeUp, byte rangeRight, byte rangeDown, byte index, byte cellSize)
	{
		byte found[] = new byte[targets.size()];
		byte count = 0;
		int centerY = source.getY(index) - cellSize / 2;
		int centerX = source.getX(index) - cellSize / 2;
		int boxX = (source.getX(index) - rangeLeft * cellSize) - cellSize / 2;
		int boxWidth = (rangeLeft + rangeRight) * cellSize + 10;
		int boxY = (source.getY(index) - rangeUp * cellSize) - cellSize / 2;
		int boxHeight = (rangeUp + rangeDown) * cellSize + cellSize / 2;
		for(int n = 0; n < targets.size(); n++)
		{
			// Clearing slot n before the test cannot erase an earlier hit, because count never
			// exceeds n.
			found[n] = -10;
			if(targets.isInactive(n))
				continue;
			if(overlaps(boxX, centerY, boxWidth, cellSize, targets.getX(n) + targets.getOffsetX(n), targets.getY(n) + targets.getOffsetY(n), targets.getWidth(n), targets.getHeight(n)) || overlaps(centerX, boxY, cellSize, boxHeight, targets.getX(n) + targets.getOffsetX(n), targets.getY(n) + targets.getOffsetY(n), targets.getWidth(n), targets.getHeight(n)))
			{
				found[count] = (byte)n;
				count++;
			}
		}

		return found;
	}

	/**
	 * Puts player unit 0 onto level object index. The player's pose is saved for resetUnit, and an
	 * object of kind 36 is spawned at (x, y). The player is then placed at the centre of the tile
	 * holding (x, y) with the object's kind. Afterwards it is flying with two ride lives, in pose
	 * 8 for kind 7 and pose 0 otherwise.
	 */
	public final void placeUnit(int x, int y, int index)
	{
		canvas.player.nextPose = canvas.player.pose;
		canvas.levelMap.spawn(x, y, (short)36, (byte)0, (byte)0, false, "", (byte)0, (byte)0, (byte)0);
		// The object's kind is read here, before setRemoved marks the object removed.
		canvas.player.place(0, TileMap.toColumn(1L * x) * 32 + 16, TileMap.toRow(1L * y) * 32 + 16, canvas.levelMap.getKind(index), (byte)0, (byte)0, false, "", (byte)0, (byte)0, (byte)0);
		canvas.levelMap.setRemoved(index, true);
		canvas.player.flying = true;
		canvas.player.rideLives = 2;
		if(canvas.levelMap.getKind(index) == 7)
			canvas.player.pose = 8;
		else
			canvas.player.pose = 0;
		for(int n = 0; n < canvas.bombs.size(); n++)
			if(!canvas.bombs.isInactive(n))
				canvas.bombs.fuse[n] = 60;

	}

	/**
	 * Draws white text with a one-pixel black outline: four black copies shifted left, right, up
	 * and down, then the white copy on top. The clip is widened to 240 by 320 first so an earlier
	 * clip cannot cut the outline, and it stays that way for later drawing.
	 */
	public final void drawOutlinedString(Graphics graphics, String text, int x, int y, int anchor)
	{
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(0x000000);
		graphics.drawString(text, x - 1, y, anchor);
		graphics.drawString(text, x + 1, y, anchor);
		graphics.drawString(text, x, y - 1, anchor);
		graphics.drawString(text, x, y + 1, anchor);
		graphics.setColor(0xffffff);
		graphics.drawString(text, x, y, anchor);
	}

	/**
	 * Undoes placeUnit: it clears flying and waitTicks, restores the pose saved there, spawns kind
	 * 36 at the player's position and re-places player 0 there with kind 0.
	 */
	public final void resetUnit(int index)
	{
		canvas.player.flying = false;
		canvas.player.waitTicks = 0;
		canvas.player.pose = canvas.player.nextPose;
		canvas.levelMap.spawn(canvas.player.getX(index), canvas.player.getY(index), (short)36, (byte)0, (byte)0, false, "", (byte)0, (byte)0, (byte)0);
		canvas.player.place(0, canvas.player.getX(index), canvas.player.getY(index), (short)0, (byte)0, (byte)0, false, "", (byte)0, (byte)0, (byte)0);
	}

	/**
	 * Maps an event kind to an event code at most once per cooldown, and only while count is below
	 * 3. Kinds without a case, calls during the cooldown and calls with count 3 or more return
	 * -10. A trigger sets time to 100 and the same call decrements it, so the next trigger can
	 * come 100 qualifying calls later. Example: kind 3 with time 0 returns 13.
	 */
	public final int triggerEvent(int kind, int count)
	{
		int result = -10;
		if(count < 3)
		{
			switch(kind)
			{
			case 7: // '\007'
				if(time == 0)
				{
					result = 16;
					time = 100;
				}
				break;

			case 14: // '\016'
				if(time == 0)
				{
					result = 23;
					time = 100;
				}
				break;

			case 3: // '\003'
				if(time == 0)
				{
					result = 13;
					time = 100;
				}
				break;

			case 9: // '\t'
				if(time == 0)
				{
					result = 18;
					time = 100;
				}
				break;

			case 2: // '\002'
				if(time == 0)
				{
					result = 11;
					time = 100;
				}
				break;

			case 19: // '\023'
				if(time == 0)
				{
					result = 26;
					time = 100;
				}
				break;

			case 20: // '\024'
				if(time == 0)
				{
					result = 27;
					time = 100;
				}

			case 21: // '\025'
				if(time == 0)
				{
					result = 25;
					time = 100;
				}
				break;
			}
			if(time > 0)
				time--;
		}
		return result;
	}

	GameCanvas canvas;
	/**
	 * Scratch buffer shared by every pickRandomDirection call.
	 */
	byte directions[];
	/**
	 * Cooldown counter for triggerEvent; at 0 a new event can fire.
	 */
	public byte time;
	/**
	 * Screen-space bounds of the window used by clampMove.
	 */
	int maxX;
	int minX;
	int maxY;
	int minY;
}
