/*
 * Stand-in for the callback interface of com.sest, the script engine the game uses, which no
 * registry serves: the game object whose commands a ScriptEngine carries out.
 */
package com.sest;

public interface ScriptCallback {
	/** Carries out command number command; false when it is not done yet (it is tried again). */
	boolean runCommand(int command);

	int getStatus(int command);
}
