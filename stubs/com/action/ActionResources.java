/*
 * Stand-in for com.action.ActionResources, the type and action data of the "com.action" phone game
 * engine, which no registry serves. Written from the game's calls: for each unit type of a table
 * group, its actions (frame count, velocity, hit box), its start data and the colour the stand-in
 * renderer draws it in. ActionLoader fills it from /actions.txt; clear drops it.
 */
package com.action;

import java.util.Hashtable;

public final class ActionResources {
	/** frames, velocity x, velocity y, box x, box y, box width, box height */
	static final int[] DEFAULT_ACTION = {1, 0, 0, -16, -16, 32, 32};
	static final byte[] NO_DATA = {0};

	static Hashtable actions;
	static Hashtable startData;
	static Hashtable colours;

	private ActionResources() {
	}

	public static void clear(boolean all) {
		actions = null;
		startData = null;
		colours = null;
	}

	static Integer key(int group, int type, int action) {
		return new Integer((group << 24) | ((type & 0xFFFF) << 8) | (action & 0xFF));
	}

	/** The action's row; an action the file does not list takes the type's "*" row. */
	static int[] action(int group, int type, int action) {
		if (actions == null) {
			return DEFAULT_ACTION;
		}
		int[] row = (int[]) actions.get(key(group, type, action));
		if (row == null) {
			row = (int[]) actions.get(key(group, type, 0xFF));
		}
		return row == null ? DEFAULT_ACTION : row;
	}

	static byte[] startData(int group, int type) {
		byte[] data = startData == null ? null : (byte[]) startData.get(key(group, type, 0));
		if (data == null) {
			data = NO_DATA;
		}
		byte[] copy = new byte[data.length];
		System.arraycopy(data, 0, copy, 0, data.length);
		return copy;
	}

	static int colour(int group, int type) {
		Integer colour = colours == null ? null : (Integer) colours.get(key(group, type, 0));
		return colour == null ? 0xFF00FF : colour.intValue();
	}
}
