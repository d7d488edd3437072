/*
 * Stand-in for com.action.UnitTable of the "com.action" phone game engine, which no registry
 * serves. Written from the game's calls: a table of units, each with a position, type, kind, drop
 * id, facing, name, owner (tag), event id, action and frame, velocity, hit box, visibility,
 * removed flag and its own data bytes (hit points and the like). Actions come from
 * ActionResources for the table's group. Where the game calls one thing by several names, one
 * member does the work and the others hand on to it. The renderer is not rebuilt: paint draws
 * each unit as a flat box of its type's colour.
 */
package com.action;

import javax.microedition.lcdui.Graphics;

public class UnitTable {
	private final boolean looping;
	private byte group;
	private int capacity;

	private int[] x;
	private int[] y;
	private short[] type;
	private byte[] kind;
	private byte[] dropId;
	private boolean[] flipped;
	private String[] name;
	private byte[] owner;
	private byte[] eventId;
	private int[] action;
	private int[] frame;
	private boolean[] visible;
	private boolean[] removed;
	private byte[][] data;
	private int[] velocityX;
	private int[] velocityY;
	private boolean[] velocitySet;
	private boolean[] moving;
	private int[] targetX;
	private boolean[] targeting;
	private boolean[] stepped;
	private boolean[] ended;

	/** looping: an action that played its last frame starts over, else it holds its last frame. */
	public UnitTable(boolean looping) {
		this.looping = looping;
	}

	/** Makes room for n units whose actions are those of group g; every slot starts free. */
	public final void allocate(int n, byte g) {
		group = g;
		capacity = n;
		x = new int[n];
		y = new int[n];
		type = new short[n];
		kind = new byte[n];
		dropId = new byte[n];
		flipped = new boolean[n];
		name = new String[n];
		owner = new byte[n];
		eventId = new byte[n];
		action = new int[n];
		frame = new int[n];
		visible = new boolean[n];
		removed = new boolean[n];
		data = new byte[n][];
		velocityX = new int[n];
		velocityY = new int[n];
		velocitySet = new boolean[n];
		moving = new boolean[n];
		targetX = new int[n];
		targeting = new boolean[n];
		stepped = new boolean[n];
		ended = new boolean[n];
		release();
	}

	public final void init(int n, byte g) {
		allocate(n, g);
	}

	/** Frees every unit. */
	public final void release() {
		for (int i = 0; i < capacity; i++) {
			removed[i] = true;
		}
	}

	public final int count() {
		return capacity;
	}

	public final int size() {
		return count();
	}

	public final int getCount() {
		return count();
	}

	/** Puts a unit in the first free slot; its index, or -1 when the table is full. */
	public final int spawn(int ux, int uy, short utype, byte ukind, byte udropId, boolean uflipped, String uname, byte uowner, byte ueventId, byte uaction) {
		for (int i = 0; i < capacity; i++) {
			if (removed[i]) {
				place(i, ux, uy, utype, ukind, udropId, uflipped, uname, uowner, ueventId, uaction);
				return i;
			}
		}
		return -1;
	}

	/** Puts a unit in slot i, whatever was there. */
	public final void place(int i, int ux, int uy, short utype, byte ukind, byte udropId, boolean uflipped, String uname, byte uowner, byte ueventId, byte uaction) {
		x[i] = ux;
		y[i] = uy;
		type[i] = utype;
		kind[i] = ukind;
		dropId[i] = udropId;
		flipped[i] = uflipped;
		name[i] = uname;
		owner[i] = uowner;
		eventId[i] = ueventId;
		visible[i] = true;
		removed[i] = false;
		data[i] = ActionResources.startData(group, utype);
		moving[i] = false;
		targeting[i] = false;
		stepped[i] = false;
		setState(i, uaction, 0);
	}

	public final void spawnOnCell(int i, int ux, int uy, short utype, byte ukind, byte udropId, boolean uflipped, String uname, byte uowner, byte ueventId, byte uaction) {
		place(i, ux, uy, utype, ukind, udropId, uflipped, uname, uowner, ueventId, uaction);
	}

	public final int getX(int i) {
		return x[i];
	}

	public final int getY(int i) {
		return y[i];
	}

	public final void setX(int i, int v) {
		x[i] = v;
	}

	public final void setY(int i, int v) {
		y[i] = v;
	}

	public final short getType(int i) {
		return type[i];
	}

	public final byte getKind(int i) {
		return kind[i];
	}

	public final byte getDropId(int i) {
		return dropId[i];
	}

	public final void setDropId(int i, byte v) {
		dropId[i] = v;
	}

	public final byte getOwner(int i) {
		return owner[i];
	}

	public final byte getTag(int i) {
		return getOwner(i);
	}

	public final byte getEventId(int i) {
		return eventId[i];
	}

	public final byte[] getData(int i) {
		return data[i];
	}

	public final byte[] getParams(int i) {
		return getData(i);
	}

	public final int getState(int i) {
		return action[i];
	}

	public final int getStatus(int i) {
		return getState(i);
	}

	public final int getAnimation(int i) {
		return getState(i);
	}

	public final int getAnim(int i) {
		return getState(i);
	}

	/** Starts action a at frame f; the velocity goes back to the action's own. */
	public final void setState(int i, int a, int f) {
		action[i] = a;
		frame[i] = f;
		ended[i] = false;
		velocitySet[i] = false;
	}

	public final void setStatus(int i, int a, int f) {
		setState(i, a, f);
	}

	public final void setAnimation(int i, int a, int f) {
		setState(i, a, f);
	}

	public final boolean isFlipped(int i) {
		return flipped[i];
	}

	public final void setFlipped(int i, boolean b) {
		flipped[i] = b;
	}

	public final void setVisible(boolean b, int i) {
		visible[i] = b;
	}

	public final boolean isRemoved(int i) {
		return removed[i];
	}

	public final boolean isDead(int i) {
		return isRemoved(i);
	}

	public final void setRemoved(int i, boolean b) {
		removed[i] = b;
	}

	public final void setDead(int i, boolean b) {
		setRemoved(i, b);
	}

	/** The slot holds a unit. */
	public final boolean isActive(int i) {
		return !removed[i];
	}

	public final boolean isInactive(int i) {
		return !isActive(i);
	}

	private int[] row(int i) {
		return ActionResources.action(group, type[i], action[i]);
	}

	public final byte getBoxX(int i) {
		int[] r = row(i);
		return (byte) (flipped[i] ? -(r[3] + r[5]) : r[3]);
	}

	public final byte getOffsetX(int i) {
		return getBoxX(i);
	}

	public final byte getHitX(int i) {
		return getBoxX(i);
	}

	public final byte getBoxY(int i) {
		return (byte) row(i)[4];
	}

	public final byte getOffsetY(int i) {
		return getBoxY(i);
	}

	public final byte getHitY(int i) {
		return getBoxY(i);
	}

	public final byte getBoxWidth(int i) {
		return (byte) row(i)[5];
	}

	public final byte getWidth(int i) {
		return getBoxWidth(i);
	}

	public final byte getHitW(int i) {
		return getBoxWidth(i);
	}

	public final byte getBoxHeight(int i) {
		return (byte) row(i)[6];
	}

	public final byte getHeight(int i) {
		return getBoxHeight(i);
	}

	public final byte getHitH(int i) {
		return getBoxHeight(i);
	}

	/** The velocity set for the next move, else the action's own (x turned round when flipped). */
	public final int getVelocityX(int i) {
		if (velocitySet[i]) {
			return velocityX[i];
		}
		int v = row(i)[1];
		return flipped[i] ? -v : v;
	}

	public final int getSpeedX(int i) {
		return getVelocityX(i);
	}

	public final int getVelocityY(int i) {
		return velocitySet[i] ? velocityY[i] : row(i)[2];
	}

	public final int getSpeedY(int i) {
		return getVelocityY(i);
	}

	/** Sets the velocity of the unit's next move. */
	public final void setVelocity(int i, int vx, int vy) {
		velocityX[i] = vx;
		velocityY[i] = vy;
		velocitySet[i] = true;
	}

	public final void setSpeed(int i, int vx, int vy) {
		setVelocity(i, vx, vy);
	}

	/** From now on the unit's moves take it across to x = tx instead of by its x velocity. */
	public final void setTargetX(int i, int tx) {
		targetX[i] = tx;
		targeting[i] = true;
	}

	public final void moveBy(int i, int dx, int dy) {
		x[i] += dx;
		y[i] += dy;
	}

	/** Moves the unit by its velocity and steps its frame. */
	public final void updateMotion(int i) {
		int dx = getVelocityX(i);
		int dy = getVelocityY(i);
		if (targeting[i]) {
			int step = dx != 0 ? Math.abs(dx) : 4;
			dx = targetX[i] - x[i];
			if (dx > step) {
				dx = step;
			} else if (dx < -step) {
				dx = -step;
			}
		}
		moveBy(i, dx, dy);
		moving[i] = dx != 0 || dy != 0;
		velocitySet[i] = false;
		updateFrame(i);
	}

	public final void move(int i) {
		updateMotion(i);
	}

	public final void applyMove(int i) {
		updateMotion(i);
	}

	/** The unit's last move took it somewhere. */
	public final boolean isMoving(int i) {
		return moving[i];
	}

	/** Steps the unit's frame, at most once a tick. */
	public final void updateFrame(int i) {
		if (stepped[i]) {
			return;
		}
		stepped[i] = true;
		int frames = row(i)[0];
		if (++frame[i] >= frames) {
			frame[i] = looping ? 0 : frames - 1;
			ended[i] = true;
		}
	}

	/**
	 * Ends the unit's tick: steps its frame if its update did not, and tells whether its action
	 * played its last frame, so that the game can run the table's end handler.
	 */
	public final boolean actionEnded(int i) {
		updateFrame(i);
		stepped[i] = false;
		boolean end = ended[i];
		ended[i] = false;
		return end && !removed[i];
	}

	/** Draws every visible unit as a flat box of its type's colour. */
	public final void paint(Graphics g) {
		for (int i = 0; i < capacity; i++) {
			if (removed[i] || !visible[i]) {
				continue;
			}
			int left = TileMap.toScreenX(x[i]) + getBoxX(i);
			int top = TileMap.toScreenY(y[i]) + getBoxY(i);
			int w = getBoxWidth(i);
			int h = getBoxHeight(i);
			if (left + w < 0 || top + h < 0 || left > TileMap.viewWidth || top > TileMap.viewHeight) {
				continue;
			}
			g.setColor(ActionResources.colour(group, type[i]));
			g.fillRect(left, top, w, h);
			g.setColor(0);
			g.drawRect(left, top, w - 1, h - 1);
		}
	}
}
