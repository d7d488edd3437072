/*
 * Draws map cells on the layer. A type 0 cell only sets the colour to black, and a type 4 cell
 * draws a bomb explosion for its cell id.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.action.MapLayer;

public final class MapView extends MapLayer{
	GameCanvas game;
	
	public MapView (GameCanvas g) {
		super(10,30,240,320);
		game = g;
	}

	public final void paint(Graphics g,int x,int y) {
		byte tileBg = getCellType(x,y);
		short id = getCellId(x,y);
		
		switch (tileBg) {
		case 0: {
			g.setColor (0);
		}
		break;
		case 1: {
		
		}
		break;
		case 3: {
			
		}
		break;
		case 4: {
			// Any exception from the explosion drawer is caught and printed, so paint still
			// returns normally.
			try {
				game.bombs.drawExplosion (g,id);
			} catch (Exception ex) {
				System.out.println ("有个小姑娘");
			}
		}
		break;
		}
	}
}
