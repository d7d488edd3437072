/*
 * Runs the whole game on one canvas. The constructor that takes a mode builds only a loading
 * screen, whose thread calls the MIDlet's setup and then showCanvas; the other constructor builds
 * every unit table and helper. A game thread repeats tick, repaint and serviceRepaints about every
 * TICK_MILLIS until gameThread no longer names it. screenState chooses the path: 2 plays a level,
 * ticking the player, bomb, tile, enemy and boss tables in that order, and any other value hands
 * keys and painting to the menu. The key handlers, tick and paint are all synchronized on the
 * canvas, so input never interleaves with a tick or a frame. startLevel fills the tables from a
 * level text file, and leaveLevel returns to the level map and saves progress.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDletStateChangeException;

import com.action.ActionLoader;
import com.action.TileMap;
import com.action.UnitTable;

// The canvas and game loop: the start (loading) canvas, the menus, and a level's play.
public final class GameCanvas extends Canvas implements Runnable {
    /**
     * isTampered0 and isTampered1 compare these two constants with the MIDlet-Name and
     * MIDlet-Vendor attributes.
     */
    static final String GAME_NAME = "AstroBoy Bomb";
    static final String GAME_VENDOR = "Xinghe Game Studio";
    /**
     * This is the target frame length; run sleeps for whatever is left of it, but never less than
     * 5 ms.
     */
    static final int TICK_MILLIS = 60;
    /**
     * This is the capacity given both to the BombManager constructor and to its allocate call.
     */
    static final int BOMB_SLOTS = 30;
    /**
     * Fire sets player.waitTicks to this while flying in mode 9; while it counts down, type-199
     * player units move, and they are removed when it reaches zero.
     */
    static final int NOTE_TICKS = 30;
    // the tutorial steps at which the player has a task to do before the script goes on
    static final int[] TASK_STEPS = {3, 5, 7, 9, 11, 13, 15, 17, 19};
    // the blocks that hold items, by chapter
    static final int[] ITEM_BLOCKS = {102, 109, 114, 120};
    // the grid values of a level file's cell characters "#.o+x"
    static final byte[] CELLS = {1, 0, 3, 4, 20};

    /**
     * The next tick that finds this set clears it and calls player.refreshMode once.
     */
    public static boolean ready;
    /**
     * The full constructor sets this, so that the static isTampered checks can read the MIDlet's
     * attributes.
     */
    static GameMidlet owner;
    /**
     * The loop in run continues only while this names the running thread, so setting it to null
     * ends the loop after the current tick.
     */
    static Thread gameThread;

    GameMidlet midlet;
    /**
     * This is true only on the loading canvas; there keys are ignored and paint draws only the
     * loading text.
     */
    boolean starting;

    public MenuScreen menu;
    public PlayerActor player;
    public BombManager bombs;
    public TileEventHandler levelMap;
    public Enemy enemies;
    public EnemyAi bosses;
    public MapView mapView;
    public SaveManager saveManager;
    public ScriptRunner levelScript;
    public Navigator navigator;
    public Random random = new Random();

    public int level;
    /**
     * This is the in-level pause menu; menuCursor 0 is the continue row and 1 is the return-to-map
     * row.
     */
    public boolean menuOpen;
    public int menuCursor;
    /**
     * This holds the direction key (1 to 4) last pressed during play; only releasing that same key
     * stops the walk.
     */
    int walkKey;
    /**
     * The value 2 means a level is being played, and any other value gives keys and painting to
     * the menu; leaveLevel sets it to 1.
     */
    public int screenState;
    public boolean loaded = true;
    public boolean needLoad = true;
    public Image logoImage;
    public Image[] hudImages;
    public String[] hintImageNames = {"tip0.png", "tip1.png", "tip2.png", "tip3.png", "tip4.png", "tip5.png", "tip6.png", "tip7.png", "tip8.png"};
    public Image gameOverImage;
    public String currentTrack = "menu";
    public boolean musicOn;
    public Player music;
    public int screenWidth = 240;
    public int screenHeight = 320;
    public int tutorialStep;
    /**
     * A value of 0 puts the dialog box at the bottom of the screen; any other value puts it near
     * the top.
     */
    public int bridgeIndex;
    public String dialogText;
    /**
     * While itemPopup is set, paint shows hudImages[itemIndex], and fire or the left soft key
     * closes it.
     */
    public int itemIndex;
    public boolean itemPopup;
    /**
     * This is the x of the level-title banner. Each tick moves it 8 px left until it reaches
     * -screenWidth, and at that point paint stops drawing it.
     */
    public int sideSlide;

    // the start canvas: a loading screen while the game is set up
    public GameCanvas(GameMidlet midlet, int mode) {
        this.midlet = midlet;
        starting = true;
        setFullScreenMode(true);
    }

    public GameCanvas(GameMidlet midlet) {
        this.midlet = midlet;
        owner = midlet;
        setFullScreenMode(true);
        PageFormatter.init((byte) 3, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        navigator = new Navigator(this);
        saveManager = new SaveManager(this);
        menu = new MenuScreen(this);
        player = new PlayerActor(this);
        bombs = new BombManager((byte) BOMB_SLOTS, this);
        levelMap = new TileEventHandler(this);
        enemies = new Enemy(this);
        bosses = new EnemyAi(this);
        mapView = new MapView(this);
        // These calls reserve slots in the player (30), bomb (BOMB_SLOTS) and tile (150) tables
        // before any level spawns units into them.
        player.allocate(30, (byte) 0);
        bombs.allocate(BOMB_SLOTS, (byte) 3);
        levelMap.allocate(150, (byte) 4);
        menu.loadImages(1);
    }

    /**
     * On the loading canvas, run returns after setup because starting is true. On a play canvas,
     * this thread would not be gameThread, so its loop would exit at once.
     */
    public void startThread() {
        Display.getDisplay(midlet).setCurrent(this);
        new Thread(this).start();
    }

    public void startGameThread() {
        // A loop is started only when none is alive, so a second call, such as after a resume,
        // never adds another loop.
        if (gameThread == null || !gameThread.isAlive()) {
            gameThread = new Thread(this);
            gameThread.start();
        }
    }

    public static void stopGameThread() {
        // The loop sees the change at its next check and returns; the thread is neither
        // interrupted nor joined here.
        gameThread = null;
    }

    // pauses play: the in-game menu opens
    public void hideNotify() {
        // The pause menu opens only during play on the play canvas, and not on the game-over
        // screen; menu screens are left as they are.
        if (!starting && screenState == 2 && !player.gameOver) {
            menuOpen = true;
            menuCursor = 0;
        }
    }

    // the MIDlet's own attributes are not the game's own
    public static boolean isTampered0() {
        // This returns true when no full canvas has set owner yet, or when the name attribute
        // differs from GAME_NAME.
        return owner == null || !GAME_NAME.equals(owner.getAppProperty("MIDlet-Name"));
    }

    public static boolean isTampered1() {
        return owner == null || !GAME_VENDOR.equals(owner.getAppProperty("MIDlet-Vendor"));
    }

    public void run() {
        if (starting) {
            // The loading text is drawn before the slow setup runs, because this thread stays busy
            // until setup returns.
            repaint();
            serviceRepaints();
            midlet.setup();
            try {
                midlet.showCanvas();
            } catch (MIDletStateChangeException e) {
                e.printStackTrace();
            }
            return;
        }
        while (gameThread == Thread.currentThread()) {
            long start = System.currentTimeMillis();
            tick();
            repaint();
            serviceRepaints();
            // The tick's and frame's own time is subtracted from TICK_MILLIS. For example, a 45 ms
            // pass sleeps 15 ms, and a pass of 55 ms or more sleeps the 5 ms floor.
            long wait = TICK_MILLIS - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 5 ? wait : 5);
            } catch (InterruptedException e) {
            }
        }
    }

    // up/2 1, down/8 2, left/4 3, right/6 4, fire/5 50, 0 10, left soft 21, right soft 22
    int toKey(int keyCode) {
        // Numeric keys are matched by code first, so they win over any game action the device also
        // maps them to.
        switch (keyCode) {
            case KEY_NUM2:
                return 1;
            case KEY_NUM8:
                return 2;
            case KEY_NUM4:
                return 3;
            case KEY_NUM6:
                return 4;
            case KEY_NUM5:
                return 50;
            case KEY_NUM0:
                return 10;
            // The raw codes -6 and -7 are taken as the left and right soft keys.
            case -6:
                return 21;
            case -7:
                return 22;
        }
        int action = 0;
        // getGameAction throws for a code that is not a valid key; such a code keeps action 0 and
        // maps to 0.
        try {
            action = getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
        }
        switch (action) {
            case UP:
                return 1;
            case DOWN:
                return 2;
            case LEFT:
                return 3;
            case RIGHT:
                return 4;
            case FIRE:
                return 50;
        }
        // Any unmatched key gives 0, which keyPressed drops.
        return 0;
    }

    protected synchronized void keyPressed(int keyCode) {
        int key = toKey(keyCode);
        if (starting || key == 0) {
            return;
        }
        // Outside play, the menu handles the key. When the key moves the menu from phase 0 to
        // phase 7, the level map, the save is loaded so that the map shows stored progress.
        if (screenState != 2) {
            int phase = menu.phase;
            menu.handleKey(key);
            if (phase == 0 && menu.phase == 7) {
                saveManager.load();
            }
            return;
        }
        // On game over, any key leaves the level uncleared.
        if (player.gameOver) {
            leaveLevel(false);
        } else if (menuOpen) {
            // Up or down toggles between the two rows: 1 - 0 = 1 and 1 - 1 = 0.
            if (key == 1 || key == 2) {
                menuCursor = 1 - menuCursor;
            } else if (key == 21 || key == 50) {
                menuOpen = false;
                if (menuCursor == 1) {
                    leaveLevel(false);
                }
            }
        } else if (key == 22) {
            menuOpen = true;
            menuCursor = 0;
        } else if (key == 21 && level == -1) {
            leaveLevel(false);
        } else if (itemPopup) {
            if (key == 50 || key == 21) {
                itemPopup = false;
            }
        } else if (dialogText != null) {
            if (key == 50) {
                dialogText = null;
            }
        } else if (key == 10) {
            // The 0 key sets the fuse of each live kind-12 bomb owned by unit 0 to 60, the value
            // BossTest uses to set a bomb off on the next tick.
            for (int i = 0; i < bombs.count(); i++) {
                if (!bombs.isRemoved(i) && bombs.getKind(i) == 12 && bombs.getOwner(i) == 0) {
                    bombs.fuse[i] = 60;
                }
            }
        } else if (key == 50 && player.flying && player.mode == 9) {
            // Standing statuses 0 and 3 give 9, 1 and 4 give 10, and 2 and 5 give 11. A status of
            // 6 or more, or a running waitTicks, ignores the key.
            int status = player.getStatus(0);
            if (player.waitTicks == 0 && status < 6) {
                player.setStatus(0, status == 0 || status == 3 ? 9 : status == 1 || status == 4 ? 10 : 11, 0);
                player.waitTicks = NOTE_TICKS;
            }
        } else {
            // Only direction keys are remembered in walkKey; fire and the other keys go to onKey
            // alone.
            if (key <= 4) {
                walkKey = key;
            }
            player.onKey(key);
        }
    }

    // letting go of the direction the hero walks in stops it
    protected synchronized void keyReleased(int keyCode) {
        int key = toKey(keyCode);
        // The check key >= 1 stops an unmapped key (0) from matching an unset walkKey.
        if (!starting && screenState == 2 && key >= 1 && key == walkKey) {
            walkKey = 0;
            // Release codes are the press codes plus 4, so 5, 6, 7 and 8 stand for releasing up,
            // down, left and right.
            player.onKey(key + 4);
        }
    }

    synchronized void tick() {
        // Off the play screen, on game over, or while a pause menu, item popup or dialog shows,
        // the tick does nothing, so the level freezes.
        if (screenState != 2 || player.gameOver || menuOpen || itemPopup || dialogText != null) {
            return;
        }
        // The tutorial script advances only while tutorialStep is not one of TASK_STEPS. Once its
        // engine has finished, the tutorial ends back on the map.
        if (level == -1 && !taskPending()) {
            if (levelScript.engine.isFinished()) {
                leaveLevel(false);
                return;
            }
            levelScript.engine.run();
        }
        if (player.waitTicks > 0) {
            player.waitTicks--;
            // The loop starts at 1, so the hero in slot 0 is never touched. On the tick waitTicks
            // reaches 0, the type-199 units are removed instead of moved.
            for (int i = 1; i < player.count(); i++) {
                if (!player.isRemoved(i) && player.getType(i) == 199) {
                    if (player.waitTicks > 0) {
                        player.updateMotion(i);
                    } else {
                        player.setRemoved(i, true);
                    }
                }
            }
        }
        // Within a tick, the hero moves first, then bombs, tiles, enemies and bosses act, each
        // seeing what the earlier tables did.
        updateUnits(player, 0);
        updateUnits(bombs, 1);
        updateUnits(levelMap, 2);
        updateUnits(enemies, 3);
        updateUnits(bosses, 4);
        if (ready) {
            ready = false;
            player.refreshMode();
        }
        // This is checked after all updates, so a level cleared during this tick is left at once,
        // skipping the timers below.
        if (player.levelCleared) {
            leaveLevel(true);
            return;
        }
        if (player.hurtTimer > 0) {
            player.hurtTimer--;
        }
        if (sideSlide > -screenWidth) {
            sideSlide -= 8;
        }
    }

    /**
     * This is a linear search of TASK_STEPS: for example, step 4 lets the script run, while step 5
     * holds it.
     */
    boolean taskPending() {
        for (int i = 0; i < TASK_STEPS.length; i++) {
            if (tutorialStep == TASK_STEPS[i]) {
                return true;
            }
        }
        return false;
    }

    // each live unit's update, then its table's end handler when its action has ended
    void updateUnits(UnitTable table, int which) {
        // count() is read on every pass, so the loop follows any change that the updates make to
        // the table's size.
        for (int i = 0; i < table.count(); i++) {
            if (table.isRemoved(i)) {
                continue;
            }
            switch (which) {
                case 0:
                    player.updatePlayer(i);
                    break;
                case 1:
                    bombs.update(i);
                    break;
                case 2:
                    levelMap.onTileStep(i);
                    break;
                case 3:
                    enemies.update(i);
                    break;
                default:
                    bosses.updateAi(i);
                    break;
            }
            // The end handler runs right after the unit's own update, in the same pass.
            if (table.actionEnded(i)) {
                switch (which) {
                    case 0:
                        player.handleSpecialTile(i);
                        break;
                    case 1:
                        bombs.remove(i);
                        break;
                    case 2:
                        levelMap.onTileInteract(i);
                        break;
                    case 3:
                        enemies.spawnEffect(i);
                        break;
                    default:
                        bosses.activate(i);
                        break;
                }
            }
        }
    }

    // starts the level in level: its grid and units, the hero, the items in the blocks
    public void startLevel() {
        new ActionLoader();
        // Every table is emptied before the new level's grid and units are loaded.
        player.release();
        bombs.release();
        levelMap.release();
        enemies.release();
        bosses.release();
        bombs.loadImages();
        menu.loadImages(5);
        // The tutorial starts the hero on cell (1, 1); other levels look up the column and row in
        // startCells by level.
        int column = level < 0 ? 1 : player.startCells[0][level];
        int row = level < 0 ? 1 : player.startCells[1][level];
        // A cell is 32 pixels and units sit at its centre, so column 3 gives x = 3 * 32 + 16 =
        // 112.
        player.place(0, column * 32 + 16, row * 32 + 16, (short) 0, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
        // For the tutorial this reads /level-1.txt.
        loadLevel("/level" + level + ".txt");
        // Only the tutorial resets lives, bomb count and power; a normal level keeps what the hero
        // has.
        if (level == -1) {
            player.lives = 3;
            player.maxBombs = 2;
            player.bombPower = 2;
            player.pose = 0;
            player.pushed = false;
            tutorialStep = 0;
        }
        player.reset();
        player.flying = false;
        player.ended = false;
        player.effect = 0;
        player.effectTimer = 0;
        player.freezeTime = 0;
        player.waitTicks = 0;
        ready = false;
        if (level >= 0) {
            // The chapter is level / 6, so levels 0 to 5 use ITEM_BLOCKS[0] = 102 and level 17
            // uses ITEM_BLOCKS[2] = 114.
            player.spawnObjects(ITEM_BLOCKS[level / 6]);
        }
        levelScript = new ScriptRunner(level == -1 ? "teach" : "event", "teach", "commands", this);
        // This centres the view on the hero; for example, x = 112 on a 240-wide screen gives a
        // scroll x of 112 - 120 = -8.
        TileMap.setScrollX(player.getX(0) - screenWidth / 2);
        TileMap.setScrollY(player.getY(0) - screenHeight / 2);
        screenState = 2;
        needLoad = false;
        menuOpen = false;
        itemPopup = false;
        dialogText = null;
        // The track name is set even with music off, so a later resumeMusic starts the game track.
        currentTrack = "game";
        if (musicOn) {
            stopMusic();
            playMusic(currentTrack);
        }
    }

    // A level file: the grid, a line a row ('.' free, '#' wall, 'o' an object's cell,
    // '+' arena border, 'x' no bomb), a blank line, then a unit a line:
    // "table type column row [kind] [tag] [event]" with table m (tiles), e (enemies),
    // b (bosses) or p (items).
    void loadLevel(String name) {
        String text = readText(name);
        // The first blank line separates the grid from the unit lines. The text needs \n line
        // ends; without a blank line, indexOf gives -1 and substring throws.
        int gridEnd = text.indexOf("\n\n");
        String grid = text.substring(0, gridEnd);
        // There is one row more than there are line breaks, since the last grid row ends at the
        // blank line.
        int rows = 1;
        for (int i = 0; i < grid.length(); i++) {
            if (grid.charAt(i) == '\n') {
                rows++;
            }
        }
        // Columns come from the length of the first row, so every row must be that long.
        int columns = grid.indexOf('\n');
        TileMap.create(columns, rows);
        bombs.cellIds = new int[rows][columns];
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                // Cells are read at row * (columns + 1) + column to step over each row's \n; with
                // 17 columns, row 2, column 3 is character 39. A character outside "#.o+x" gives
                // index -1 and throws.
                TileMap.setTile(row, column, CELLS["#.o+x".indexOf(grid.charAt(row * (columns + 1) + column))]);
            }
        }
        int enemyCount = 0;
        boolean boss = false;
        // Adding 2 skips the two line breaks of the blank line.
        int start = gridEnd + 2;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            // v holds up to six numbers (type, column, row, kind, tag, event), and any that are
            // missing stay 0.
            int[] v = new int[6];
            char table = text.charAt(start);
            // at points at the space before each number, and the number runs to the next space
            // found after it; for "e 14 3 4", the first number is "14".
            int at = start + 1;
            for (int k = 0; k < v.length && at < end; k++) {
                int next = text.indexOf(' ', at + 1);
                // A space found past this line's end belongs to the next line, so the number ends
                // at the line end.
                if (next < 0 || next > end) {
                    next = end;
                }
                v[k] = Integer.parseInt(text.substring(at + 1, next));
                at = next;
            }
            start = end + 1;
            int x = v[1] * 32 + 16;
            int y = v[2] * 32 + 16;
            if (table == 'm') {
                int index = levelMap.spawn(x, y, (short) v[0], (byte) v[3], (byte) 0, false, "", (byte) v[4], (byte) v[5], (byte) 0);
                // A tile unit on an 'o' cell (grid value 3) has its index stored in bombs.cellIds
                // at [row][column].
                if (TileMap.tileAt(x, y) == 3) {
                    bombs.cellIds[v[2]][v[1]] = index;
                }
            } else if (table == 'e') {
                enemies.spawn(x, y, (short) v[0], (byte) v[3], (byte) 0, false, "", (byte) v[4], (byte) 0, (byte) 0);
                enemyCount++;
            } else if (table == 'b') {
                bosses.spawn(x, y, (short) v[0], (byte) v[3], (byte) 0, false, "", (byte) v[4], (byte) 0, (byte) 0);
                boss = true;
            } else if (table == 'p') {
                // Items go into the player table as type 6, with kind also passed as the last
                // argument.
                player.spawn(x, y, (short) 6, (byte) v[3], (byte) 0, false, "", (byte) 0, (byte) 0, (byte) v[3]);
            }
        }
        // a boss level is cleared by the boss's death, not by its minions' deaths
        enemies.enemiesLeft = boss ? Byte.MAX_VALUE : (byte) enemyCount;
    }

    static String readText(String name) {
        // The whole resource is read by growing an array with each chunk, then decoded as UTF-8.
        // An IOException becomes a RuntimeException that carries only the resource name.
        InputStream in = GameCanvas.class.getResourceAsStream(name);
        try {
            byte[] all = new byte[0];
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                byte[] grown = new byte[all.length + n];
                System.arraycopy(all, 0, grown, 0, all.length);
                System.arraycopy(buffer, 0, grown, all.length, n);
                all = grown;
            }
            in.close();
            return new String(all, "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(name);
        }
    }

    // back to the level map; a cleared level opens the next one and the progress is saved
    void leaveLevel(boolean cleared) {
        // The bomb count is zeroed so the next level starts with no bombs laid.
        player.bombsLaid = 0;
        if (player.gameOver) {
            player.lives = 3;
        }
        if (cleared && level >= 0) {
            int chapter = level / 6;
            int column = level % 6;
            // levelCounts holds how many levels of a chapter are open, and clearing column c opens
            // one more only when c is the last open one. For example, with a count of 3, clearing
            // column 2 gives 4, while replaying column 0 changes nothing.
            if (column < 5 && menu.levelCounts[chapter] == column + 1) {
                menu.levelCounts[chapter]++;
            }
            // Clearing the last level of chapter 0, 1 or 2 opens chapter 3, but only once the
            // first three chapters each have all 6 open and chapter 3 has none.
            if (column == 5 && chapter < 3 && menu.levelCounts[0] == 6 && menu.levelCounts[1] == 6 && menu.levelCounts[2] == 6 && menu.levelCounts[3] == 0) {
                menu.levelCounts[3] = 1;
            }
            saveManager.save();
        }
        player.gameOver = false;
        player.levelCleared = false;
        menuOpen = false;
        itemPopup = false;
        dialogText = null;
        // Phase 7 with screenState 1 shows the level map, the same state Play.startLevel sets
        // before pressing fire.
        screenState = 1;
        menu.loadImages(3);
        menu.phase = 7;
    }

    public void playMusic(String name) {
        try {
            // A loop count of -1 loops until stopped. Any failure, such as a missing resource,
            // leaves music null and play silent.
            music = Manager.createPlayer(getClass().getResourceAsStream("/" + name + ".mid"), "audio/midi");
            music.setLoopCount(-1);
            music.start();
        } catch (Exception e) {
            music = null;
        }
    }

    // brings the music in line with musicOn
    public void resumeMusic() {
        try {
            // With music off, the player is only stopped, not closed; with music on, a closed
            // player (null) is rebuilt from currentTrack, and otherwise it restarts.
            if (!musicOn) {
                if (music != null) {
                    music.stop();
                }
            } else if (music == null) {
                playMusic(currentTrack);
            } else {
                music.start();
            }
        } catch (Exception e) {
            music = null;
        }
    }

    public void stopMusic() {
        if (music != null) {
            music.close();
            // The field is cleared so that resumeMusic builds a new player instead of starting a
            // closed one.
            music = null;
        }
    }

    protected synchronized void paint(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        if (starting) {
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(0xFFFFFF);
            g.drawString("载入中...", screenWidth >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
            return;
        }
        if (screenState != 2) {
            menu.paint(g);
            return;
        }
        // Layers are painted in this order: map, tiles, bombs, enemies, bosses, with the hero on
        // top.
        mapView.paintLayer(g);
        levelMap.paint(g);
        bombs.paint(g);
        enemies.paint(g);
        bosses.paint(g);
        player.paint(g);
        // The clip is reset so that effects and beams are not cut by any clip left by the table
        // drawing.
        g.setClip(0, 0, screenWidth, screenHeight);
        bombs.drawEffects(g);
        for (int i = 0; i < bosses.count(); i++) {
            if (!bosses.isRemoved(i)) {
                bosses.paintBeam(g, i);
            }
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        // The HUD shows lives, and bombs left as maxBombs minus bombsLaid.
        navigator.drawOutlinedString(g, "生命 " + player.lives + "  炸弹 " + (player.maxBombs - player.bombsLaid), 2, 2, Graphics.TOP | Graphics.LEFT);
        if (itemPopup && hudImages != null && hudImages[itemIndex] != null) {
            g.drawImage(hudImages[itemIndex], screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
        }
        if (dialogText != null) {
            int top = bridgeIndex == 0 ? screenHeight - 100 : 20;
            g.setColor(0x202040);
            g.fillRect(0, top, screenWidth, 100);
            PageFormatter.drawPages(0, g, dialogText, 10, top + 8, screenWidth - 20, 75, 25, 0xFFFFFF, false);
            g.setClip(0, 0, screenWidth, screenHeight);
        }
        if (sideSlide > -screenWidth) {
            g.setColor(0x000080);
            g.fillRect(sideSlide, 140, screenWidth, 30);
            g.setColor(0xFFFFFF);
            // The title shows the tutorial, or chapter level / 6 + 1 and stage level % 6 + 1; for
            // example, level 11 is chapter 2, stage 6.
            g.drawString(level < 0 ? "教学关" : "第" + (level / 6 + 1) + "章 第" + (level % 6 + 1) + "关", sideSlide + (screenWidth >> 1), 146, Graphics.TOP | Graphics.HCENTER);
        }
        if (menuOpen) {
            g.setColor(0x202040);
            g.fillRect(50, 110, 140, 80);
            navigator.drawOutlinedString(g, (menuCursor == 0 ? "> " : "  ") + "继续游戏", 70, 125, Graphics.TOP | Graphics.LEFT);
            navigator.drawOutlinedString(g, (menuCursor == 1 ? "> " : "  ") + "返回地图", 70, 155, Graphics.TOP | Graphics.LEFT);
        }
        // The game-over image is drawn last, over the pause menu and everything else.
        if (player.gameOver && gameOverImage != null) {
            g.drawImage(gameOverImage, screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
        }
    }
}
