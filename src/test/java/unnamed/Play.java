package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

// Starts the MIDlet in a headless MicroEmulator, as its host does, with the jar's own attributes,
// then stops its game thread so that a test drives the ticks and keys itself.
final class Play {
    static final int UP = 1, DOWN = 2, LEFT = 3, RIGHT = 4, FIRE = 50, ZERO = 10, SOFT_LEFT = 21, SOFT_RIGHT = 22;

    static GameMidlet midlet;
    static GameCanvas game;
    static Image screen;

    static GameCanvas start(boolean keepSave) throws InterruptedException {
        // Clears the statics so a fresh MIDlet is built and found.
        GameMidlet.startCount = 0;
        GameCanvas.owner = null;
        GameCanvas.gameThread = null;
        // The manifest supplies the jar's attributes, so isTampered0 and isTampered1 see the
        // game's own name and vendor.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "file", "unnamed.GameMidlet", "--propertiesjad", "src/main/resources/META-INF/MANIFEST.MF"});
        // Waits up to 100 × 50 ms = 5 s for the canvas to be shown with its loop running.
        for (int i = 0; i < 100 && !shown(); i++) {
            Thread.sleep(50);
        }
        midlet = GameCanvas.owner;
        game = midlet.canvas;
        // With the loop stopped, only the test calls tick.
        stopThread();
        if (!keepSave) {
            // Starts from an empty store unless keepSave is set.
            game.saveManager.deleteStore();
        }
        return game;
    }

    static boolean shown() {
        GameMidlet m = GameCanvas.owner;
        return m != null && m.canvas != null && GameCanvas.gameThread != null && javax.microedition.lcdui.Display.getDisplay(m).getCurrent() == m.canvas;
    }

    static GameCanvas start() throws InterruptedException {
        return start(false);
    }

    static void stopThread() throws InterruptedException {
        Thread thread = GameCanvas.gameThread;
        GameCanvas.stopGameThread();
        if (thread != null) {
            // Waits up to 2 s for the loop to end.
            thread.join(2000);
        }
    }

    /**
     * Inverse of GameCanvas.toKey; any other key gives the right soft key.
     */
    static int code(int key) {
        switch (key) {
            case UP:
                return Canvas.KEY_NUM2;
            case DOWN:
                return Canvas.KEY_NUM8;
            case LEFT:
                return Canvas.KEY_NUM4;
            case RIGHT:
                return Canvas.KEY_NUM6;
            case FIRE:
                return Canvas.KEY_NUM5;
            case ZERO:
                return Canvas.KEY_NUM0;
            case SOFT_LEFT:
                return -6;
            default:
                return -7;
        }
    }

    static void press(int key) {
        // Press and release at once; releasing a direction stops the walk, so use walk to hold
        // one.
        game.keyPressed(code(key));
        game.keyReleased(code(key));
    }

    // holds a direction for n ticks, then lets go
    static void walk(int key, int n) {
        game.keyPressed(code(key));
        ticks(n);
        game.keyReleased(code(key));
    }

    static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            game.tick();
        }
    }

    static void paint() {
        if (screen == null) {
            // 240 × 320 matches the canvas's screen size.
            screen = Image.createImage(240, 320);
        }
        game.paint(screen.getGraphics());
    }

    // the level-select map, the way Continue opens it, then fire on the level
    static void startLevel(int level) {
        game.screenState = 1;
        game.menu.loadImages(3);
        game.menu.phase = 7;
        game.menu.chapter = level / 6;
        game.menu.column = level % 6;
        press(FIRE);
    }

    // puts the hero on a cell, standing
    static void heroAt(int column, int row) {
        game.player.setX(0, column * 32 + 16);
        game.player.setY(0, row * 32 + 16);
        game.player.setStatus(0, 0, 0);
    }

    // level 0 emptied: walls round its edge only, no units but the hero, one enemy left to clear
    static void emptyLevel() {
        startLevel(0);
        // Assumes a grid of 13 rows by 17 columns.
        for (int row = 0; row < 13; row++) {
            for (int column = 0; column < 17; column++) {
                com.action.TileMap.setTile(row, column, (byte) (row == 0 || row == 12 || column == 0 || column == 16 ? 1 : 0));
            }
        }
        game.levelMap.release();
        game.enemies.release();
        game.bosses.release();
        game.enemies.enemiesLeft = 1;
        game.random = new java.util.Random(7);
    }

    // a block on a cell, as a level file puts one
    static int block(int type, int column, int row, int kind, int dropId) {
        com.action.TileMap.setTile(row, column, (byte) 3);
        int index = game.levelMap.spawn(column * 32 + 16, row * 32 + 16, (short) type, (byte) kind, (byte) dropId, false, "", (byte) 0, (byte) 0, (byte) 0);
        // Records the block's index, as loadLevel does for units on 'o' cells.
        game.bombs.cellIds[row][column] = index;
        return index;
    }

    static int enemy(int type, int column, int row) {
        return game.enemies.spawn(column * 32 + 16, row * 32 + 16, (short) type, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
    }

    // the index of the first live unit of a type in a table, or -1
    static int find(com.action.UnitTable table, int type) {
        for (int i = 0; i < table.count(); i++) {
            if (!table.isRemoved(i) && table.getType(i) == type) {
                return i;
            }
        }
        return -1;
    }
}
