/*
 * Stand-in for com.action.ActionLoader of the "com.action" phone game engine, which no registry
 * serves. Creating one reads /actions.txt into ActionResources unless it is loaded already.
 * Each line is "group type action frames vx vy boxX boxY boxWidth boxHeight" (action "*" for
 * every action the type does not list), "group type data d0 d1 ..." or
 * "group type colour RRGGBB"; '#' starts a comment.
 */
package com.action;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public final class ActionLoader {
	public ActionLoader() {
		if (ActionResources.actions != null) {
			return;
		}
		Hashtable actions = new Hashtable();
		Hashtable startData = new Hashtable();
		Hashtable colours = new Hashtable();
		String text = read("/actions.txt");
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			String line = text.substring(start, end);
			start = end + 1;
			int comment = line.indexOf('#');
			if (comment >= 0) {
				line = line.substring(0, comment);
			}
			Vector words = split(line);
			if (words.size() < 3) {
				continue;
			}
			int group = Integer.parseInt((String) words.elementAt(0));
			int type = Integer.parseInt((String) words.elementAt(1));
			String what = (String) words.elementAt(2);
			if (what.equals("data")) {
				byte[] data = new byte[words.size() - 3];
				for (int i = 0; i < data.length; i++) {
					data[i] = (byte) Integer.parseInt((String) words.elementAt(i + 3));
				}
				startData.put(ActionResources.key(group, type, 0), data);
			} else if (what.equals("colour")) {
				colours.put(ActionResources.key(group, type, 0), new Integer(Integer.parseInt((String) words.elementAt(3), 16)));
			} else {
				int[] row = new int[7];
				for (int i = 0; i < row.length; i++) {
					row[i] = Integer.parseInt((String) words.elementAt(i + 3));
				}
				int action = what.equals("*") ? 0xFF : Integer.parseInt(what);
				actions.put(ActionResources.key(group, type, action), row);
			}
		}
		ActionResources.actions = actions;
		ActionResources.startData = startData;
		ActionResources.colours = colours;
	}

	static String read(String name) {
		InputStream in = ActionLoader.class.getResourceAsStream(name);
		if (in == null) {
			throw new RuntimeException("missing resource " + name);
		}
		StringBuffer text = new StringBuffer();
		try {
			int c;
			while ((c = in.read()) >= 0) {
				text.append((char) c);
			}
			in.close();
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
		return text.toString();
	}

	static Vector split(String line) {
		Vector words = new Vector();
		int i = 0;
		while (i < line.length()) {
			while (i < line.length() && line.charAt(i) <= ' ') {
				i++;
			}
			int begin = i;
			while (i < line.length() && line.charAt(i) > ' ') {
				i++;
			}
			if (i > begin) {
				words.addElement(line.substring(begin, i));
			}
		}
		return words;
	}
}
