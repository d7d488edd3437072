/*
 * Runs the game's front-end screens on a Java ME canvas: the main menu, the help and about pages,
 * an animated story intro, a level-select map, and two notice screens. The byte `phase` decides
 * what paint draws and how handleKey reacts. handleKey changes `phase` and calls loadImages and
 * releaseImages to swap the shared `images` array, so the set loaded must match the new phase
 * before the next paint. Selection state (selected, cursor, chapter, column, scrollOffset) and the
 * story timers persist between frames and are reset at specific transitions. Leaving the menu
 * hands control to GameCanvas by setting canvas.level and calling startLevel.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.action.ActionResources;
import com.action.TileMap;

public final class MenuScreen {
    /**
     * Owning canvas; screen size, music flags and the save manager are read from it, and level,
     * screenState, loaded, needLoad and logoImage are written back to it.
     */
    GameCanvas canvas;
    /**
     * Main-menu item, kept in 0..5 by wrap-around on keys 3 and 4; items other than 4 draw
     * images[selected], so the first six menu images line up with the items.
     */
    public byte selected;
    /**
     * Story timer. It starts at 150 and drops by one every third paint while above 100, so the
     * story screen ends after about 150 paints; every path into the story sets it back to 150.
     */
    public int countdown = 150;
    /**
     * Frame divider for the story countdown; counts 0, 1, 2 and then lets one countdown step
     * through.
     */
    public int tick = 0;
    /**
     * Current screen: 0 main menu, 3 help, 4 about, 5 single image, 6 story, 7 level map, 8
     * no-save notice, 9 overwrite confirmation.
     */
    public byte phase;
    /**
     * Animation index in 0..4, advanced once per paint and used to index bobOffsets, which has
     * exactly five entries.
     */
    public int frame;
    /**
     * Counts drawBubble calls; phaseTimer steps on every third one.
     */
    int frameCount = 0;
    /**
     * Story animation stage, also used for its parity to alternate between two frames.
     */
    int phaseTimer = 0;
    /**
     * How far bubbleImages[7] has slid in from the right, in pixels; grows by 10 per call and is
     * clamped at that image's width plus 20.
     */
    int slideX = 0;
    /**
     * Upward travel of the rising sprite once the slide has finished; grows by 2 per call.
     */
    int dropY = 0;
    /**
     * Story animation frames DM_0 to DM_9, loaded only by loadImages(2).
     */
    public Image[] bubbleImages;
    /**
     * Per-frame offsets 1,2,3,2,1 that make arrows, labels and the map marker bob by up to 3 px
     * over a five-frame cycle.
     */
    public byte[] bobOffsets = {1, 2, 3, 2, 1};
    public Image background;
    /**
     * Number of slots drawn in each of the four chapter rows on the map; it also bounds column and
     * decides whether key 1 may move up to the next chapter.
     */
    public int[] levelCounts = {1, 1, 1, 0};
    /**
     * Selected slot within the chapter, kept in 0..levelCounts[chapter]-1.
     */
    public int column;
    /**
     * Selected chapter row, 0..3; the level index is chapter * 6 + column.
     */
    public int chapter;
    /**
     * Help list item 0..4; once a page is open it also indexes helpTexts.
     */
    public byte cursor;
    /**
     * Vertical page of the item help, kept in -3..0; each step shifts the laid-out text by one
     * full screen height.
     */
    public int scrollOffset;

    /**
     * True while the help screen shows its five-item list, false while it shows the text for the
     * item under the cursor.
     */
    public boolean showingList = true;
    /**
     * Row 0 holds x and row 1 holds y for 24 map slots, indexed chapter * 6 + column; for example
     * chapter 1, column 2 gives index 8, which is drawn at (46, 263).
     */
    public int[][] slotPositions = {{140, 158, 176, 158, 176, 194, 10, 28, 46, 28, 46, 64, 15, 33, 51, 33, 51, 69, 140, 158, 176,
                158, 176, 194}, {183, 183, 183, 203, 203, 203, 263, 263, 263, 283, 283, 283, 135, 135, 135, 155, 155, 155, 85, 85, 85, 105,
                105, 105}};
    /**
     * Image set of the current screen, replaced whole by loadImages(1), (2) or (3); what a given
     * index shows depends on which of those ran last.
     */
    public Image[] images;
    /**
     * Text shown on the about screen through PageFormatter.
     */
    public String creditsText = "#W#s#r开发商:#r星河游戏工作室#r蓝海网络代理发行#r客服联系人:张明#r电话:4000000000#remail: support@publisher.example#s";
    /**
     * Intro text scrolled by PageFormatter.drawMoveString on the story screen.
     */
    public String storyText = "大坏蛋GUISS博士将莎拉绑架了！为了营救妹妹，阿童木需要先探索丛林、海岛、雪山三个地方才能找到进入GUISS博士飞船的办法，故事从此开始了——";
    /**
     * Entries 0 to 3 are the single pages for help items 0 to 3; item 4 shows entry 4 followed by
     * entries 5 to 12, paired two per block across four screen-height pages.
     */
    public String[] helpTexts = {
        "#W#s#r游戏规则:#r游戏中利用炸弹消灭敌人,估计好炸弹的爆炸时间和敌人行动的时间差，就能消灭敌人。消灭敌人之后就会出现过关的提示，走到提示处就能过关.#s",
        "#W#s#r按键说明:#r行走方向键上下左右或者数字键2468#r放雷:按开火键或者数字键5引爆放置定时雷之后按数字键0引爆. #r右软键:打开游戏菜单#r左软键:确定/跳过教学#s",
        "#W#s#r关卡介绍:#r1、游戏中一共安排了4大关 24小关 每一大关卡中包含5个小关和一个BOSS关卡，游戏前期可以任意选择前三大关的第一小关开始游戏，当前三大关所有关卡通过之后，第四大关就会开启。#r#r2、每个小关都需要消灭掉关卡内所有的敌人，这样就会出现过关的漩涡，进入漩涡就会过关。#s",
        "#W#s#r骑乘介绍：关卡中绿色的龙释放威力炸弹.#r红色的龙能够飞跃障碍物.#r蓝色的龙能吐出让敌人静止的音符，并且骑上它们都会增加阿童木3次生命#s",
        "#W#s#r道具使用:#s",
        "#W#s#r定时炸弹：按5放置之后，可以在任意时间按0键引爆。#s",
        "#W#s#r吸附炸弹：敌人接触之后就会被吸附在炸弹旁边无法走动，直到炸弹爆炸。#s",
        "#W#s#r威力炸弹：爆炸能穿透复数的障碍物。#s",
        "#W#s#r速度鞋:获得后可以加快走路的速度。#s",
        "#W#s#r推力鞋：可以把前方的雷直线推开。#s",
        "#W#s#r阿童木之心:能够补充满阿童木的血。#s",
        "#W#s#r火焰：获得之后能够加长火焰的长度，最大可以增长8次。#s",
        "#W#s#r时间静止：能够让关卡中所有的敌人静止不动10秒。#s"
    };
    /**
     * File names for loadImages screens 1, 2 and 3, in order; paint relies on their positions, for
     * example set 0 index 6 is the arrow, 7 and 8 the music on/off marks, and 9 a strip of item
     * icons.
     */
    public String[][] imageNames = {
        {"new.png", "jixu.png", "about.png", "help.png", "music.png", "ext.png", "jiantou.png", "kai.png", "guan.png", "ic.png", "kuan.png", "tiaoguo.png", "queren.png", "tiaoguo.png", "queren.png", "fanhui.png"},
        {"open.png", "queren.png", "tiaoguo.png"},
        {"xing.png", "xing2.png", "quxiao.png", "touxiang.png", "queren.png", "tiaoguo.png", "back1.png"}
    };

    /**
     * The ActionLoader instance is created and then dropped; only the constructor's side effects
     * remain.
     */
    public MenuScreen(GameCanvas g) {
        canvas = g;
        new com.action.ActionLoader();
    }

    /**
     * Restores the initial unlock layout (one slot in each of the first three chapters, none in
     * the fourth) and moves the map selection to the first slot.
     */
    public final void reset() {
        levelCounts[0] = 1;
        levelCounts[1] = 1;
        levelCounts[2] = 1;
        levelCounts[3] = 0;
        column = 0;
        chapter = 0;
    }

    /**
     * Screen 1 loads the main-menu set, 2 the story set, 3 the map set, 4 the HUD images into the
     * canvas, and 5 the game-over image into the canvas; any other value loads nothing.
     */
    public final void loadImages(int screen) {
        switch (screen) {
            case 1:
                // The menu track name is set only when the canvas menu is not already open.
                if (!canvas.menuOpen) {
                    canvas.currentTrack = "menu";
                }
                // A single try wraps the whole loop, so one missing file stops the loop and leaves
                // that image and every later entry null.
                try {
                    background = Image.createImage("/DH_0.png");
                    // The logo is cached on the canvas and reloaded only after another path has
                    // cleared it to null.
                    if (canvas.logoImage == null) {
                        canvas.logoImage = Image.createImage("/logo.png");
                    }
                    int i;
                    images = new Image[imageNames[0].length];
                    for (i = 0; i < imageNames[0].length; i++) {
                        images[i] = Image.createImage("/" + imageNames[0][i]);
                    }
                } catch (IOException e) {
                }
                images[0].getWidth();
                images[0].getHeight();
                break;
            case 2:
                images = new Image[imageNames[1].length];
                // Ten slots, because drawBubble reads bubbleImages indexes 0 through 9.
                bubbleImages = new Image[10];
                // Each menu image has its own try, so a missing file leaves only that entry null;
                // the bubble loop below stops at its first failure.
                for (int i = 0; i < imageNames[1].length; i++) {
                    try {
                        images[i] = Image.createImage("/" + imageNames[1][i]);
                    } catch (IOException e) {
                        System.out.println("出错了");
                    }
                }
                try {
                    for (int i = 0; i < bubbleImages.length; i++) {
                        bubbleImages[i] = Image.createImage("/DM_" + i + ".png");
                    }
                } catch (Exception e) {
                    System.out.println(e);
                }
                break;
            case 3:
                images = new Image[imageNames[2].length];
                for (int i = 0; i < imageNames[2].length; i++) {
                    try {
                        images[i] = Image.createImage("/" + imageNames[2][i]);
                    } catch (IOException e) {
                        System.out.println("出错了");
                    }
                }
                break;
            case 4:
                // Writes into the canvas-owned hudImages rather than `images`, so it can run after
                // loadImages(3) without replacing the map set.
                canvas.hudImages = new Image[canvas.hintImageNames.length];
                for (int i = 0; i < canvas.hintImageNames.length; i++) {
                    try {
                        canvas.hudImages[i] = Image.createImage("/" + canvas.hintImageNames[i]);
                    } catch (IOException e) {
                        System.out.println(e);
                    }
                }
                break;
            case 5:
                try {
                    canvas.gameOverImage = Image.createImage("/jieshu.png");
                } catch (IOException e) {
                }
                break;
        }
    }

    /**
     * The argument is not read; whatever `background`, `images` entries and `bubbleImages` are
     * current get dropped. An exception, such as `images` being null, is printed and ignored, and
     * the animation counters are still cleared.
     */
    public final void releaseImages(int screen) {
        try {
            int i;
            background = null;
            for (i = 0; i < images.length; i++) {
                if (images[i] != null) {
                    images[i] = null;
                }
                if (bubbleImages != null) {
                    bubbleImages = null;
                }
            }
        } catch (Exception e) {
            System.out.println("释放这里");
        }
        // Zeroing the bubble counters makes the story animation start from its first stage the
        // next time it is shown.
        phaseTimer = slideX = dropY = frameCount = 0;
    }

    /**
     * Steps the shared animation frame, then draws the screen selected by `phase`; phases without
     * a case draw nothing.
     */
    public final void paint(Graphics g) {
        if (frame < 4) {
            frame++;
        } else {
            frame = 0;
        }
        switch (phase) {
            case 0:
                g.drawImage(canvas.logoImage, 0, 0, 0);
                // Two arrows on each side of the label, at 60 and 69 px from the centre; the right
                // pair moves outward by the bob offset and the mirrored left pair moves the
                // opposite way.
                g.drawImage(images[6], (canvas.screenWidth >> 1) + 60 + bobOffsets[frame], 290, Graphics.VCENTER | Graphics.HCENTER);
                g.drawImage(images[6], (canvas.screenWidth >> 1) + 60 + 9 + bobOffsets[frame], 290, Graphics.VCENTER | Graphics.HCENTER);
                g.drawRegion(images[6], 0, 0, images[6].getWidth(), images[6].getHeight(), Sprite.TRANS_MIRROR, (canvas.screenWidth >> 1) - 60 - bobOffsets[frame], 290, Graphics.VCENTER | Graphics.HCENTER);
                g.drawRegion(images[6], 0, 0, images[6].getWidth(), images[6].getHeight(), Sprite.TRANS_MIRROR, (canvas.screenWidth >> 1) - 60 - 9 - bobOffsets[frame], 290, Graphics.VCENTER | Graphics.HCENTER);
                // The music item draws its label 20 px left of centre and an on or off mark 30 px
                // right of centre, instead of one centred image.
                if (selected != 4) {
                    g.drawImage(images[selected], canvas.screenWidth >> 1, 290 + bobOffsets[frame], Graphics.VCENTER | Graphics.HCENTER);
                } else {
                    g.drawImage(images[4], (canvas.screenWidth >> 1) - 20, 290 + bobOffsets[frame], Graphics.VCENTER | Graphics.HCENTER);
                    if (canvas.musicOn) {
                        g.drawImage(images[7], (canvas.screenWidth >> 1) + 30, 290 + bobOffsets[frame], Graphics.VCENTER | Graphics.HCENTER);
                    } else {
                        g.drawImage(images[8], (canvas.screenWidth >> 1) + 30, 290 + bobOffsets[frame], Graphics.VCENTER | Graphics.HCENTER);
                    }
                }
                break;
            case 3:
                g.drawImage(background, 0, 0, 0);
                g.drawImage(images[3], 120, 10, Graphics.TOP | Graphics.HCENTER);

                g.setClip(0, 0, canvas.screenWidth, canvas.screenHeight);
                canvas.navigator.drawOutlinedString(g, "返回", canvas.screenWidth, canvas.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
                if (showingList) {
                    // Five items spaced 30 px apart around the vertical centre; on a 320 px high
                    // screen they sit at y 100 to 220.
                    canvas.navigator.drawOutlinedString(g, "游戏规则", canvas.screenWidth >> 1, (canvas.screenHeight >> 1) - 60, Graphics.TOP | Graphics.HCENTER);
                    canvas.navigator.drawOutlinedString(g, "按键说明", canvas.screenWidth >> 1, (canvas.screenHeight >> 1) - 30, Graphics.TOP | Graphics.HCENTER);
                    canvas.navigator.drawOutlinedString(g, "关卡设计", canvas.screenWidth >> 1, canvas.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
                    canvas.navigator.drawOutlinedString(g, "骑乘说明", canvas.screenWidth >> 1, (canvas.screenHeight >> 1) + 30, Graphics.TOP | Graphics.HCENTER);
                    canvas.navigator.drawOutlinedString(g, "道具说明", canvas.screenWidth >> 1, (canvas.screenHeight >> 1) + 60, Graphics.TOP | Graphics.HCENTER);

                    g.setClip(0, 0, canvas.screenWidth, canvas.screenHeight);
                    // Arrow y is cursor * 30 + 100, which matches the list rows when half the
                    // screen height is 160; for example cursor 2 gives y 160, the middle item.
                    g.drawImage(images[6], 80, cursor * 30 + 100, 0);
                } else {
                    if (cursor != 4) {
                        // Items 0 to 3 use page state 0, which handleKey steps with nextPage and
                        // previousPage and clears with resetPage.
                        PageFormatter.drawPages(0, g, helpTexts[cursor], 50, 50, canvas.screenWidth - 90, 225, 25, 0, true);
                    } else {
                        // Item 4 is laid out on a strip four screen heights tall; scrollOffset
                        // shifts the whole strip, so at -1 the blocks marked scrollOffset + 1 land
                        // on the visible screen.
                        PageFormatter.drawPages(0, g, helpTexts[4], (canvas.screenWidth / 2) - 40, scrollOffset * canvas.screenHeight + 50, canvas.screenWidth - 90, 225, 25, 0, true);
                        // 绘制图标
                        g.setClip(0, 0, canvas.screenWidth, canvas.screenHeight);
                        g.drawImage(images[10], 7, 97, 0);
                        g.drawImage(images[10], 7, 197, 0);

                        // 绘制后续文本
                        PageFormatter.drawPages(1, g, helpTexts[5], 50, scrollOffset * canvas.screenHeight + 50 + (PageFormatter.getMaxRow(0) - 1) * 25, canvas.screenWidth - 90, 225, 25, 0, true);
                        // Each icon is drawn through a 15 x 15 clip at x 10 with the image shifted
                        // left in steps of 15 px (10, -5, -20 ... -110), so one cell of the icon
                        // strip shows per item, cells 0 to 8 in order.
                        g.setClip(10, scrollOffset * canvas.screenHeight + 100, 15, 15);
                        g.drawImage(images[9], 10, scrollOffset * canvas.screenHeight + 100, 0);
                        PageFormatter.drawPages(2, g, helpTexts[6], 50, scrollOffset * canvas.screenHeight + 175, canvas.screenWidth - 90, 225, 25, 0, true);
                        g.setClip(10, scrollOffset * canvas.screenHeight + 200, 15, 15);
                        g.drawImage(images[9], -5, scrollOffset * canvas.screenHeight + 200, 0);

                        PageFormatter.drawPages(1, g, helpTexts[7], 50, (scrollOffset + 1) * canvas.screenHeight + 50 + (PageFormatter.getMaxRow(0) - 1) * 25, canvas.screenWidth - 90, 225, 25, 0, true);
                        g.setClip(10, (scrollOffset + 1) * canvas.screenHeight + 100, 15, 15);
                        g.drawImage(images[9], -20, (scrollOffset + 1) * canvas.screenHeight + 100, 0);
                        PageFormatter.drawPages(2, g, helpTexts[8], 50, (scrollOffset + 1) * canvas.screenHeight + 175, canvas.screenWidth - 90, 225, 25, 0, true);
                        g.setClip(10, (scrollOffset + 1) * canvas.screenHeight + 200, 15, 15);
                        g.drawImage(images[9], -50, (scrollOffset + 1) * canvas.screenHeight + 200, 0);

                        PageFormatter.drawPages(1, g, helpTexts[9], 50, (scrollOffset + 2) * canvas.screenHeight + 50 + (PageFormatter.getMaxRow(0) - 1) * 25, canvas.screenWidth - 90, 225, 25, 0, true);
                        g.setClip(10, (scrollOffset + 2) * canvas.screenHeight + 100, 15, 15);
                        g.drawImage(images[9], -65, (scrollOffset + 2) * canvas.screenHeight + 100, 0);
                        PageFormatter.drawPages(2, g, helpTexts[10], 50, (scrollOffset + 2) * canvas.screenHeight + 175, canvas.screenWidth - 90, 225, 25, 0, true);
                        g.setClip(10, (scrollOffset + 2) * canvas.screenHeight + 200, 15, 15);
                        g.drawImage(images[9], -80, (scrollOffset + 2) * canvas.screenHeight + 200, 0);

                        PageFormatter.drawPages(1, g, helpTexts[11], 50, (scrollOffset + 3) * canvas.screenHeight + 50 + (PageFormatter.getMaxRow(0) - 1) * 25, canvas.screenWidth - 90, 225, 25, 0, true);
                        g.setClip(10, (scrollOffset + 3) * canvas.screenHeight + 100, 15, 15);
                        g.drawImage(images[9], -95, (scrollOffset + 3) * canvas.screenHeight + 100, 0);
                        PageFormatter.drawPages(2, g, helpTexts[12], 50, (scrollOffset + 3) * canvas.screenHeight + 175, canvas.screenWidth - 90, 225, 25, 0, true);
                        g.setClip(10, (scrollOffset + 3) * canvas.screenHeight + 200, 15, 15);
                        g.drawImage(images[9], -110, (scrollOffset + 3) * canvas.screenHeight + 200, 0);
                        // Full-screen clip restored so the page hint below is not cut off by the
                        // last icon clip.
                        g.setClip(0, 0, canvas.screenWidth, canvas.screenHeight);

                        g.setColor(0);
                        g.drawString("上页/下页", canvas.screenWidth >> 1, 305, Graphics.TOP | Graphics.HCENTER);

                    }
                }
                break;
            case 4:
                g.drawImage(background, 0, 0, 0);
                g.drawImage(images[2], 120, 10, Graphics.TOP | Graphics.HCENTER);
                //绘制内容
                PageFormatter.drawPages(0, g, creditsText, 20, 50, canvas.screenWidth - 40, 225, 25, 0, true);
                g.setClip(0, 0, canvas.screenWidth, canvas.screenHeight);
                canvas.navigator.drawOutlinedString(g, "返回", canvas.screenWidth, canvas.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
                break;
            case 5:
                // Shows only images[4] from whichever set is currently loaded; no key path in
                // handleKey sets this phase.
                g.drawImage(images[4], 120, 50, Graphics.VCENTER | Graphics.HCENTER);
                break;
            case 6:
                // Story screen: black fill, then the bubble animation at (0, 70) and the scrolling
                // intro text in white.
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                drawBubble(g, 0, 70);
                PageFormatter.drawMoveString(0, g, storyText, 40, 220, canvas.screenWidth - 80, 75, 25, 0xFFFFFF, -1, 30);
                g.setClip(0, 0, canvas.screenWidth, canvas.screenHeight);
                g.setColor(0);
                canvas.navigator.drawOutlinedString(g, "返回", canvas.screenWidth, canvas.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
                canvas.navigator.drawOutlinedString(g, "跳过", 0, canvas.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
                // the story screen moves on by itself once the countdown has run down
                if (tick < 2) {
                    tick++;
                    break;
                }
                tick = 0;
                if (countdown > 100) {
                    countdown--;
                    System.out.println(countdown);
                    break;
                }
                // At the end of the countdown, canvas.loaded decides whether play starts at once
                // with level -1 or the level map opens.
                releaseImages(2);
                if (canvas.loaded) {
                    loadImages(4);
                    canvas.level = -1;
                    canvas.startLevel();
                    break;
                }
                // Map path: unlock layout reset, map images loaded, phase 7, timer restored for
                // the next visit.
                reset();
                canvas.screenState = 1;
                loadImages(3);
                phase = 7;
                countdown = 150;
                canvas.loaded = false;
                break;
            case 7:
                // White fill, then images[6] of the map set as the backdrop.
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, 240, 320);
                g.drawImage(images[6], 0, 0, 0);

                // Draws levelCounts[row] slots per chapter row, each at index row * 6 + col in
                // slotPositions.
                for (int row = 0; row < 4; row++) {
                    for (int col = 0; col < levelCounts[row]; col++) {
                        int index = row * 6 + col;
                        // Indexes 5, 11, 17 and 23 are the sixth slot of each chapter and use
                        // images[1]; the rest use images[0].
                        if (index == 5 || index == 11 || index == 17 || index == 23) {
                            g.drawImage(images[1], slotPositions[0][index], slotPositions[1][index], 0);
                        } else {
                            g.drawImage(images[0], slotPositions[0][index], slotPositions[1][index], 0);
                        }
                    }
                }

                // Marker placed 13 px left and 55 px above the selected slot, bobbing with the
                // frame.
                g.drawImage(images[3], slotPositions[0][chapter * 6 + column] - 13, slotPositions[1][chapter * 6 + column] - 55 + bobOffsets[frame], 0);
                g.setClip(0, 0, canvas.screenWidth, canvas.screenHeight);
                // Chapter name for the header; it stays a single space if chapter is outside 0..3.
                String label = " ";
                if (chapter == 0) {
                    label = "热带雨林";
                }
                if (chapter == 1) {
                    label = "海中岛屿";
                }
                if (chapter == 2) {
                    label = "冰冷雪山";
                }
                if (chapter == 3) {
                    label = "博士飞船";
                }
                canvas.navigator.drawOutlinedString(g, "返回", canvas.screenWidth, canvas.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
                canvas.navigator.drawOutlinedString(g, "确定", 0, canvas.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
                // Header reads chapter name plus the one-based column, so column 2 shows as 3.
                canvas.navigator.drawOutlinedString(g, label + (column + 1) + "层", (canvas.screenWidth >> 1) + 1, 0, Graphics.HCENTER | Graphics.TOP);
                break;
            case 8:
                // Notice shown when Continue is chosen with no saved records.
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.setColor(255, 255, 255);
                g.drawString("暂无数据", canvas.screenWidth >> 1, canvas.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
                g.drawString("返回", canvas.screenWidth + 1, canvas.screenHeight + 1, Graphics.RIGHT | Graphics.BOTTOM);
                break;
            case 9:
                // Confirmation shown when New Game is chosen while saved records exist.
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.setColor(255, 255, 255);
                g.drawString("是否覆盖原游戏存档", canvas.screenWidth >> 1, canvas.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
                g.drawString("继续新的游戏?", canvas.screenWidth >> 1, (canvas.screenHeight >> 1) + 30, Graphics.TOP | Graphics.HCENTER);
                g.drawString("返回", canvas.screenWidth + 1, canvas.screenHeight + 1, Graphics.RIGHT | Graphics.BOTTOM);
                g.drawString("确定", 0, canvas.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
                break;
        }
    }

    // keys 1-4 move up, down, left and right
    public final void handleKey(int key) {
        // Keys 1 to 4 move, 21 and 50 confirm, 22 goes back. The two confirm keys differ in two
        // cases: on the help screen only 50 toggles between list and page, and only 21 handles the
        // overwrite confirmation.
        switch (key) {
            case 1:
                // Outside the map and main menu, key 1 moves the help cursor up with wrap from 0
                // to 4, scrolls the item help, or turns back one page.
                if (phase != 7) {
                    if (phase != 0) {
                        if (showingList) {
                            if (cursor > 0) {
                                cursor--;
                            } else {
                                cursor = 4;
                            }
                        } else {
                            // Scrolling wraps: at 0, key 1 jumps to -3.
                            if (cursor == 4) {
                                if (scrollOffset < 0) {
                                    scrollOffset++;
                                } else {
                                    scrollOffset = -3;
                                }

                            } else {
                                PageFormatter.previousPage(0);
                            }
                        }
                    }
                    break;
                }
                // On the map, key 1 climbs a chapter only if the next chapter has at least one
                // slot; column goes back to 0 so it stays in range. After reset the fourth chapter
                // has none, so chapter 2 cannot go up.
                if (chapter < 3 && levelCounts[chapter + 1] > 0) {
                    column = 0;
                    chapter++;
                }
                break;
            case 2:
                if (phase != 7) {
                    if (phase != 0) {
                        if (showingList) {
                            // Key 2 moves the help cursor down, wrapping from 4 to 0.
                            if (cursor < 4) {
                                cursor++;
                            } else {
                                cursor = 0;
                            }
                        } else {
                            if (cursor == 4) {
                                // Scrolls towards -3, then wraps back to 0.
                                if (scrollOffset > -3) {
                                    scrollOffset--;
                                } else {
                                    scrollOffset = 0;
                                }

                            } else {
                                PageFormatter.nextPage(0);
                            }
                        }

                    }
                    break;
                }
                // On the map, key 2 drops a chapter with no slot-count check and resets column to
                // 0.
                if (chapter > 0) {
                    column = 0;
                    chapter--;
                }
                break;
            case 3:
                if (phase != 7) {
                    if (phase == 0) {
                        // Left and right act only on the main menu, wrapping selected within 0..5.
                        if (selected > 0) {
                            selected--;
                        } else {
                            selected = 5;
                        }
                    }
                    break;
                }
                // Column is clamped at 0 and at the last drawn slot of the chapter; it does not
                // wrap.
                if (column > 0) {
                    column--;
                }
                break;
            case 4:
                if (phase != 7) {
                    if (phase == 0) {
                        if (selected < 5) {
                            selected++;
                        } else {
                            selected = 0;
                        }
                    }
                    break;
                }
                if (column < levelCounts[chapter] - 1) {
                    column++;
                }
                break;
            case 21:
                switch (phase) {
                    case 3:
                        break;
                    // Skipping the story takes the same two paths as the countdown ending in
                    // paint.
                    case 6:
                        releaseImages(2);
                        if (!canvas.loaded) {
                            reset();
                            canvas.screenState = 1;
                            loadImages(3);
                            phase = 7;
                            countdown = 150;
                            canvas.loaded = false;
                            break;
                        }
                        loadImages(4);
                        canvas.level = -1;
                        canvas.startLevel();
                        break;
                    case 7:
                        // Starts the chosen level; for example chapter 2, column 4 gives level 16.
                        releaseImages(3);
                        canvas.level = chapter * 6 + column;
                        canvas.startLevel();
                        break;
                    case 9:
                        // Deletes the save store, then opens the story with canvas.loaded set to
                        // true, so the story's end starts play directly instead of opening the
                        // map.
                        reset();
                        canvas.saveManager.deleteStore();
                        releaseImages(1);
                        loadImages(2);
                        phase = 6;
                        canvas.needLoad = true;
                        canvas.logoImage = null;
                        canvas.level = -1;
                        canvas.loaded = true;
                        break;
                    default:
                        // Main-menu action chosen by selected: 0 new game, 1 continue, 2 about, 3
                        // help, 4 music, 5 quit.
                        switch (selected) {
                            case 0:
                                // With saved records present, a new game asks for confirmation
                                // first; otherwise the story opens at once.
                                if (canvas.saveManager.hasRecords()) {
                                    phase = 9;
                                } else {
                                    releaseImages(1);
                                    loadImages(2);
                                    countdown = 150;
                                    canvas.logoImage = null;
                                    phase = 6;
                                }
                                break;
                            case 1:
                                //一是判断有无存档，二是加载界面信息

                                if (canvas.saveManager.hasRecords()) {
                                    // Loads the map set into `images` and the HUD into the canvas,
                                    // then opens the map with needLoad set.
                                    canvas.screenState = 1;
                                    loadImages(3);
                                    loadImages(4);
                                    phase = 7;
                                    countdown = 150;
                                    canvas.needLoad = true;
                                    canvas.loaded = false;
                                    canvas.logoImage = null;
                                } else {
                                    phase = 8;
                                }
                                break;
                            case 2:
                                phase = 4;
                                // Page state 0 is reset so the text opens on its first page.
                                PageFormatter.resetPage(0);
                                break;
                            case 3:
                                phase = 3;
                                PageFormatter.resetPage(0);
                                break;
                            case 4:
                                // Turning music on starts the current track when no player exists
                                // yet and resumes the existing one otherwise.
                                if (canvas.musicOn) {
                                    canvas.musicOn = false;
                                    canvas.resumeMusic();
                                } else {
                                    canvas.musicOn = true;
                                    if (canvas.music == null) {
                                        canvas.playMusic(canvas.currentTrack);
                                    } else {
                                        canvas.resumeMusic();
                                    }
                                }
                                break;
                            case 5:
                                canvas.midlet.quit();
                                break;
                        }
                        break;
                }
                break;
            case 50:
                // Same confirm handling as key 21, except that on the help screen it toggles list
                // and page view, and with no case for phase 9 the default branch acts on the
                // main-menu selection.
                switch (phase) {
                    case 3:
                        PageFormatter.resetPage(0);
                        showingList = !showingList;
                        break;
                    case 6:
                        releaseImages(2);
                        if (!canvas.loaded) {
                            reset();
                            canvas.screenState = 1;
                            loadImages(3);
                            phase = 7;
                            countdown = 150;
                            canvas.loaded = false;
                            break;
                        }
                        loadImages(4);
                        canvas.level = -1;
                        canvas.startLevel();
                        break;
                    case 7:
                        releaseImages(3);
                        canvas.level = chapter * 6 + column;
                        canvas.startLevel();
                        break;
                    default:
                        switch (selected) {
                            case 0:
                                if (canvas.saveManager.hasRecords()) {
                                    phase = 9;
                                } else {
                                    releaseImages(1);
                                    loadImages(2);
                                    countdown = 150;
                                    canvas.logoImage = null;
                                    phase = 6;
                                }
                                break;
                            case 1:
                                if (canvas.saveManager.hasRecords()) {
                                    canvas.screenState = 1;
                                    loadImages(3);
                                    loadImages(4);
                                    phase = 7;
                                    countdown = 150;
                                    canvas.needLoad = true;
                                    canvas.loaded = false;
                                    canvas.logoImage = null;
                                } else {
                                    phase = 8;
                                }
                                break;
                            case 2:
                                phase = 4;
                                PageFormatter.resetPage(0);
                                break;
                            case 3:
                                phase = 3;
                                PageFormatter.resetPage(0);
                                break;
                            case 4:
                                if (canvas.musicOn) {
                                    canvas.musicOn = false;
                                    canvas.resumeMusic();
                                } else {
                                    canvas.musicOn = true;
                                    if (canvas.music == null) {
                                        canvas.playMusic(canvas.currentTrack);
                                    } else {
                                        canvas.resumeMusic();
                                    }
                                }
                                break;
                            case 5:
                                canvas.midlet.quit();
                                break;
                        }
                        break;
                }
                break;
            case 22:
                // Back from the story releases its frames and returns to the main menu with the
                // timers restored.
                if (phase == 6) {
                    releaseImages(2);
                    loadImages(1);
                    phase = 0;
                    canvas.needLoad = true;
                    slideX = 0;
                    countdown = 150;
                } else if (phase == 7) {
                    releaseImages(3);
                    loadImages(1);
                    if (!canvas.needLoad) {
                        TileMap.clear(true);
                        canvas.enemies.release();
                        canvas.player.release();
                        canvas.bombs.release();
                        canvas.levelMap.release();
                        canvas.mapView.release();
                        canvas.bosses.release();
                        canvas.bombs.images = null;
                        ActionResources.clear(true);
                    }
                    if (canvas.musicOn) {
                        canvas.stopMusic();
                        canvas.currentTrack = "menu";
                        canvas.playMusic(canvas.currentTrack);
                    }
                    phase = 0;
                } else if (phase == 3) {
                    // On the help screen, back first leaves an open page for the list, and only
                    // from the list returns to the main menu.
                    if (showingList) {
                        PageFormatter.resetPage(0);
                        scrollOffset = 0;
                        cursor = 0;
                        phase = 0;
                    } else {
                        showingList = true;
                        scrollOffset = 0;
                    }
                } else {
                    // Any other phase, the main menu included, returns to the main menu with the
                    // help position cleared.
                    PageFormatter.resetPage(0);
                    scrollOffset = 0;
                    cursor = 0;
                    phase = 0;
                }
                break;
        }
    }

    private void drawBubble(Graphics g, int x, int y) {
        // The clip confines drawing to the size of bubbleImages[0] at (x, y), so the sliding and
        // rising sprites are cut at its edges.
        g.setClip(x, y, bubbleImages[0].getWidth(), bubbleImages[0].getHeight());
        g.drawImage(bubbleImages[0], x, y, 0);
        g.drawImage(bubbleImages[1], x + bubbleImages[0].getWidth() - bubbleImages[1].getWidth(), y + bubbleImages[0].getHeight()
                - bubbleImages[1].getHeight(), 0);
        // Stages 0 to 3 (the first 12 calls) show a still frame; later stages run the slide and
        // the rise.
        switch (phaseTimer) {
            case 0:
            case 1:
            case 2:
            case 3:
                g.drawImage(bubbleImages[4], x + 18, y + 64, 0);
                break;
            default:
                slideX += 10;
                // The slide stops at the image width plus 20; for a 100 px image that is 120,
                // reached after 12 calls of this branch. Only then do the rising sprites and the
                // alternating top-right images appear.
                if (slideX > bubbleImages[7].getWidth() + 20) {
                    slideX = bubbleImages[7].getWidth() + 20;
                    // The rising sprite alternates between frames 2 and 3, climbing 2 px per call
                    // and drifting left by a quarter of its climb.
                    g.drawImage(bubbleImages[2 + phaseTimer % 2], x + 60 - dropY / 4, y + 100 - dropY, 0);
                    dropY += 2;
                    if (phaseTimer % 2 == 0) {
                        g.drawImage(bubbleImages[8], x + 180, y + 10, 0);
                    } else {
                        g.drawImage(bubbleImages[9], x + 190, y + 20, 0);
                    }
                }
                // Even stages draw the base frame, odd stages add bubbleImages[6]; the overlays
                // are redrawn after it so they stay on top.
                if (phaseTimer % 2 == 0) {
                    g.drawImage(bubbleImages[5], x, y + bubbleImages[0].getHeight() - bubbleImages[5].getHeight(), 0);
                    g.drawImage(bubbleImages[1], x + bubbleImages[0].getWidth() - bubbleImages[1].getWidth(), y + bubbleImages[0].getHeight()
                            - bubbleImages[1].getHeight(), 0);
                    g.drawImage(bubbleImages[4], x + 18, y + 64, 0);
                } else {
                    g.drawImage(bubbleImages[5], x, y + bubbleImages[0].getHeight() - bubbleImages[5].getHeight(), 0);
                    g.drawImage(bubbleImages[6], x + 10, y + bubbleImages[0].getHeight() - bubbleImages[6].getHeight(), 0);
                    g.drawImage(bubbleImages[1], x + bubbleImages[0].getWidth() - bubbleImages[1].getWidth(), y + bubbleImages[0].getHeight()
                            - bubbleImages[1].getHeight(), 0);
                    g.drawImage(bubbleImages[4], x + 18, y + 64, 0);
                }
                // Bottom-left anchored at the bubble's lower edge, so increasing slideX moves it
                // left from the right edge.
                g.drawImage(bubbleImages[7], x + bubbleImages[0].getWidth() - slideX, y + bubbleImages[0].getHeight(), Graphics.LEFT | Graphics.BOTTOM);
                break;
        }
        // Three calls per stage, so each stage lasts three painted frames.
        frameCount++;
        if (frameCount % 3 == 0) {
            phaseTimer++;
        }
    }

}
