/*
 * Stand-in for com.action.TileMap, the tile grid of the "com.action" phone game engine, which no
 * registry serves. Written from the game's calls: the level's grid of bytes in 32-pixel cells and
 * the camera over it. Values the game reads: 0 free, 1 wall, 3 an object's cell, 4 boss-arena
 * border, 20 no bomb, 50 + i bomb i. Outside the grid every cell reads as a wall.
 */
package com.action;

public final class TileMap {
	static final int CELL = 32;

	static byte[][] grid;
	static int rows;
	static int columns;
	static int scrollX;
	static int scrollY;
	static int viewWidth = 240;
	static int viewHeight = 320;

	private TileMap() {
	}

	/** Makes an empty (all free) grid of the given size and puts the camera at its top left. */
	public static void create(int columnCount, int rowCount) {
		columns = columnCount;
		rows = rowCount;
		grid = new byte[rows][columns];
		scrollX = 0;
		scrollY = 0;
	}

	/** Drops the grid (the game only ever drops it whole) and resets the camera. */
	public static void clear(boolean dropGrid) {
		grid = null;
		rows = 0;
		columns = 0;
		scrollX = 0;
		scrollY = 0;
	}

	/** The cell under the pixel (x, y). */
	public static int tileAt(int x, int y) {
		if (grid == null || x < 0 || y < 0) {
			return 1;
		}
		int row = y / CELL;
		int column = x / CELL;
		if (row >= rows || column >= columns) {
			return 1;
		}
		return grid[row][column];
	}

	public static int getTile(int x, int y) {
		return tileAt(x, y);
	}

	public static int get(int x, int y) {
		return tileAt(x, y);
	}

	public static void setTile(int row, int column, byte value) {
		if (grid != null && row >= 0 && column >= 0 && row < rows && column < columns) {
			grid[row][column] = value;
		}
	}

	public static int toRow(long y) {
		return (int) (y >> 5);
	}

	public static int toColumn(long x) {
		return (int) (x >> 5);
	}

	public static int toCol(long x) {
		return toColumn(x);
	}

	public static short toScreenX(int x) {
		return (short) (x - scrollX);
	}

	public static short toScreenY(int y) {
		return (short) (y - scrollY);
	}

	public static short toPixelX(int x) {
		return toScreenX(x);
	}

	public static short toPixelY(int y) {
		return toScreenY(y);
	}

	/** Moves the camera by d pixels, kept inside the map. */
	public static void setScrollX(int d) {
		scrollX = clamp(scrollX + d, columns * CELL - viewWidth);
	}

	public static void setScrollY(int d) {
		scrollY = clamp(scrollY + d, rows * CELL - viewHeight);
	}

	private static int clamp(int value, int max) {
		if (value > max) {
			value = max;
		}
		return value < 0 ? 0 : value;
	}
}
