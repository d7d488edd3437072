/*
 * Stand-in for com.action.MapLayer, the tile layer of the "com.action" phone game engine, which
 * no registry serves. It walks the cells under the camera, draws each as a flat box (the renderer
 * is not rebuilt) and hands it to the subclass's paint(g, column, row). Cell types it gives:
 * 0 free, 1 wall or border, 3 an object's cell, 4 a bomb (its id is the bomb's index).
 */
package com.action;

import javax.microedition.lcdui.Graphics;

public abstract class MapLayer {
	private static final int[] COLOURS = {0x2E6B2E, 0x7A7A7A, 0x2E6B2E, 0x8B5A2B, 0x2E6B2E};

	private final int maxColumns;
	private final int maxRows;
	private final int width;
	private final int height;

	/** At most maxColumns x maxRows cells of a width x height view are walked. */
	public MapLayer(int maxColumns, int maxRows, int width, int height) {
		this.maxColumns = maxColumns;
		this.maxRows = maxRows;
		this.width = width;
		this.height = height;
	}

	public abstract void paint(Graphics g, int column, int row);

	public final byte getCellType(int column, int row) {
		int v = TileMap.tileAt(column * TileMap.CELL, row * TileMap.CELL);
		if (v >= 50) {
			return 4;
		}
		return (byte) (v == 0 || v == 3 ? v : 1);
	}

	public final short getCellId(int column, int row) {
		int v = TileMap.tileAt(column * TileMap.CELL, row * TileMap.CELL);
		return (short) (v >= 50 ? v - 50 : -1);
	}

	/** Draws the cells under the camera. */
	public final void paintLayer(Graphics g) {
		int firstColumn = TileMap.scrollX / TileMap.CELL;
		int firstRow = TileMap.scrollY / TileMap.CELL;
		int lastColumn = Math.min((TileMap.scrollX + width) / TileMap.CELL, firstColumn + maxColumns - 1);
		int lastRow = Math.min((TileMap.scrollY + height) / TileMap.CELL, firstRow + maxRows - 1);
		for (int row = firstRow; row <= lastRow && row < TileMap.rows; row++) {
			for (int column = firstColumn; column <= lastColumn && column < TileMap.columns; column++) {
				byte cell = getCellType(column, row);
				int sx = TileMap.toScreenX(column * TileMap.CELL);
				int sy = TileMap.toScreenY(row * TileMap.CELL);
				g.setClip(0, 0, width, height);
				g.setColor(COLOURS[cell]);
				g.fillRect(sx, sy, TileMap.CELL, TileMap.CELL);
				if (cell == 1) {
					g.setColor(0x4A4A4A);
					g.drawRect(sx, sy, TileMap.CELL - 1, TileMap.CELL - 1);
				}
				paint(g, column, row);
			}
		}
		g.setClip(0, 0, width, height);
	}

	/** Lets go of the layer's cells. */
	public final void release() {
		TileMap.clear(true);
	}
}
