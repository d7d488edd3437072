/*
 * Stand-in for com.sest.ScriptEngine, the script engine the game uses, which no registry serves.
 * Written from the game's calls. A script (/name.sct) is plain text, a command a line:
 * a command name from the names file (/name.stn, one name a line, the first is command 0) or its
 * number, then its whole-number parameters. Lines after "event N" make up event N, which trigger
 * runs; the lines before the first event are the main script, which run carries out one command
 * a call. A command that returns false, or whose status (getStatus) is not 0, is tried again on
 * the next call. Strings (/name.str) are one a line; elsewhere '#' starts a comment.
 */
package com.sest;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class ScriptEngine {
	private final ScriptCallback callback;
	private boolean debug;
	private final int maxParams;
	private final int maxEvents;
	private String scriptText = "";
	private Vector strings = new Vector();
	private Vector names = new Vector();
	private int[][] main;
	private int[][][] events;
	private int next;
	private int[] current;

	public ScriptEngine(ScriptCallback callback, boolean debug, int maxParams, int maxEvents) {
		this.callback = callback;
		this.debug = debug;
		this.maxParams = maxParams;
		this.maxEvents = maxEvents;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void loadScript(String name) throws IOException {
		scriptText = read(name);
		main = null;
		next = 0;
	}

	public void loadStrings(String name) throws IOException {
		strings = lines(read(name), false);
	}

	public void loadNames(String name) throws IOException {
		names = lines(read(name), true);
		main = null;
	}

	/** Carries out the main script's next command. */
	public void run() {
		compile();
		if (next < main.length && carryOut(main[next])) {
			next++;
		}
	}

	/** The main script has no command left. */
	public boolean isFinished() {
		compile();
		return next >= main.length;
	}

	/** Carries out event id's commands in order, up to one that is not done. */
	public void trigger(int id) {
		compile();
		if (id < 0 || id >= events.length || events[id] == null) {
			return;
		}
		for (int i = 0; i < events[id].length && carryOut(events[id][i]); i++) {
		}
	}

	public int getParam(int i) {
		return i + 1 < current.length ? current[i + 1] : 0;
	}

	public String getString(int i) {
		return i >= 0 && i < strings.size() ? (String) strings.elementAt(i) : "";
	}

	private boolean carryOut(int[] command) {
		current = command;
		if (debug) {
			System.out.println("script command " + command[0]);
		}
		return callback.getStatus(command[0]) == 0 && callback.runCommand(command[0]);
	}

	private void compile() {
		if (main != null) {
			return;
		}
		Vector lines = lines(scriptText, true);
		Vector mainCommands = new Vector();
		Vector[] eventCommands = new Vector[maxEvents];
		Vector target = mainCommands;
		for (int i = 0; i < lines.size(); i++) {
			Vector words = words((String) lines.elementAt(i));
			if (words.size() == 0) {
				continue;
			}
			String first = (String) words.elementAt(0);
			if (first.equals("event")) {
				int id = Integer.parseInt((String) words.elementAt(1));
				target = eventCommands[id] = new Vector();
				continue;
			}
			int[] command = new int[Math.min(words.size(), maxParams + 1)];
			command[0] = names.indexOf(first) >= 0 ? names.indexOf(first) : Integer.parseInt(first);
			for (int k = 1; k < command.length; k++) {
				command[k] = Integer.parseInt((String) words.elementAt(k));
			}
			target.addElement(command);
		}
		main = toArray(mainCommands);
		events = new int[maxEvents][][];
		for (int id = 0; id < maxEvents; id++) {
			if (eventCommands[id] != null) {
				events[id] = toArray(eventCommands[id]);
			}
		}
	}

	private static int[][] toArray(Vector commands) {
		int[][] array = new int[commands.size()][];
		commands.copyInto(array);
		return array;
	}

	private static String read(String name) throws IOException {
		InputStream in = ScriptEngine.class.getResourceAsStream(name);
		if (in == null) {
			throw new IOException("missing " + name);
		}
		byte[] buffer = new byte[1024];
		byte[] all = new byte[0];
		int n;
		while ((n = in.read(buffer)) > 0) {
			byte[] grown = new byte[all.length + n];
			System.arraycopy(all, 0, grown, 0, all.length);
			System.arraycopy(buffer, 0, grown, all.length, n);
			all = grown;
		}
		in.close();
		return new String(all, "UTF-8");
	}

	private static Vector lines(String text, boolean comments) {
		Vector lines = new Vector();
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			String line = text.substring(start, end);
			int comment = line.indexOf('#');
			if (comments && comment >= 0) {
				line = line.substring(0, comment);
			}
			lines.addElement(line.trim());
			start = end + 1;
		}
		return lines;
	}

	private static Vector words(String line) {
		Vector words = new Vector();
		int i = 0;
		while (i < line.length()) {
			while (i < line.length() && line.charAt(i) == ' ') {
				i++;
			}
			int begin = i;
			while (i < line.length() && line.charAt(i) != ' ') {
				i++;
			}
			if (i > begin) {
				words.addElement(line.substring(begin, i));
			}
		}
		return words;
	}
}
