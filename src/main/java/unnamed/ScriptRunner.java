/*
 * Connects a ScriptEngine to the game. The engine calls runCommand with a command id, and the
 * chosen command reads its parameters back from the engine. The commands move player unit 0,
 * animate it towards a tile, or set dialog text on the canvas.
 */
package unnamed;

import com.action.TileMap;
import com.sest.ScriptCallback;
import com.sest.ScriptEngine;
import java.io.IOException;

public final class ScriptRunner implements ScriptCallback
{
	public ScriptRunner(String scriptName, String stringsName, String namesName, GameCanvas gameCanvas)
	{
		canvas = gameCanvas;
		engine = new ScriptEngine(this, false, 5, 5);
		engine.setDebug(false);
		
		try
		{
			// Resources are read from the root as /name.sct, .str and .stn. A failed load is only
			// printed, and the engine is still run.
			engine.loadScript((new StringBuffer()).append("/").append(scriptName).append(".sct").toString());
			engine.loadStrings((new StringBuffer()).append("/").append(stringsName).append(".str").toString());
			engine.loadNames((new StringBuffer()).append("/").append(namesName).append(".stn").toString());
		}
		catch(IOException ioexception)
		{
			ioexception.printStackTrace();
		}
		engine.run();
	}

	/**
	 * Reports 0 for every command.
	 */
	public final int getStatus(int command)
	{
		int status = 0;
		return 0;
	}

	/**
	 * Ids 0, 1 and 2 go to moveTo, stepOrTurn and setMessage, and any other id returns false. For
	 * stepOrTurn, parameter 1 is the row and parameter 2 the column.
	 */
	public final boolean runCommand(int command)
	{
		boolean result = false;
		switch(command)
		{
			case 0: // '\0'
				result = moveTo((byte)engine.getParam(0), (byte)engine.getParam(1));
				break;

			case 1: // '\001'
				result = stepOrTurn((byte)engine.getParam(0), (byte)engine.getParam(1), (byte)engine.getParam(2));
				break;

			case 2: // '\002'
				// The string is read at the current tutorialStep before setMessage advances it, so
				// successive messages go through the strings in order.
				result = setMessage((byte)engine.getParam(0), engine.getString(canvas.tutorialStep));
				break;
		}
		return result;
	}

	/**
	 * Centres the unit in its 32-pixel tile; for example, column 2 gives x 80.
	 */
	public final boolean moveTo(byte column, byte row)
	{
		canvas.player.setX(0, column * 32 + 16);
		canvas.player.setY(0, row * 32 + 16);
		return true;
	}

	/**
	 * Returns true once player 0 stands in the target tile, and then picks a resting animation for
	 * codes 11 to 13 and -13. Until then it plays the given animation, a negative code meaning the
	 * same animation flipped, and returns false.
	 */
	public final boolean stepOrTurn(byte animation, int row, int column)
	{
		if(TileMap.toRow(1L * canvas.player.getY(0)) == row && TileMap.toColumn(1L * canvas.player.getX(0)) == column)
		{
			switch(animation)
			{
				case 11: // '\013'
					canvas.player.setAnimation(0, 0, 0);
					break;

				case 12: // '\f'
					canvas.player.setAnimation(0, 1, 0);
					break;

				case 13: // '\r'
					canvas.player.setAnimation(0, 2, 0);
					break;

				case -13:
					canvas.player.setAnimation(0, 2, 0);
					break;
			}
			return true;
		} else
		{
			if(animation <  0)
			{
				canvas.player.setFlipped(0, true);
				canvas.player.setAnimation(0, -animation, 0);
			} else
			{
				canvas.player.setFlipped(0, false);
				canvas.player.setAnimation(0, animation, 0);
			}
			return false;
		}
	}

	public final boolean setMessage(byte bridge, String text)
	{
		canvas.bridgeIndex = bridge;
		canvas.dialogText = text;
		canvas.tutorialStep++;
		return true;
	}

	private GameCanvas canvas;
	public ScriptEngine engine;
}
