/*
 * Loads the art, tile map and decoration positions for the current level of the GameCanvas, then
 * draws that level each frame. initLevel reads game.level, loads that level's numbered tile images
 * through collectPins, reads a byte map through loadTileMap, sets the player's start position and
 * fills the spot arrays. paint then draws the layers for a given type from back to front:
 * drawTiles is shared by every type, and the other draw methods add backgrounds and animated
 * decorations for each level. Map items are offset by game.cameraX and cameraY, while some
 * backgrounds stay fixed on screen. Animation state such as frame counters, the platform offset,
 * rain drops and leaf positions lives in fields and advances once per paint call, so initLevel
 * must run for a level before paint draws it.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelView {
    /**
     * Owning canvas. Its level selects the map size and the art, its cameraX and cameraY offset
     * what is drawn, and initLevel writes the player's start position into it.
     */
    private GameCanvas game;
    /**
     * Vertical offset shared by every floating platform. It starts at 0, goes negative as the
     * platforms rise, and drawFloats changes it after each draw.
     */
    public int floatOffset = 0;
    /**
     * Index into backgrounds. It is advanced before use, so level 1 shows frames 1, 2, 0 in turn.
     */
    private int bgFrame = 0;
    /**
     * Rows of {x, y, ...}; drawFires uses only the first two values, as the top-left corner of
     * each fire's 55x77 clip.
     */
    public int[][] fireSpots;
    /**
     * treeSpots, lanternSpots and railingSpots hold {x, y} map points where the bottom-left corner
     * of each image is drawn.
     */
    public int[][] treeSpots;
    public int[][] lanternSpots;
    public int[][] railingSpots;
    /**
     * Each row is {x, y, x2, y2}. drawFloats uses x and y as the rest position, and y2 minus y as
     * the distance a platform may rise.
     */
    public int[][] floatSpots;
    /**
     * Each row is the bottom-left point of a flame, in map coordinates.
     */
    public int[][] flameSpots;
    /**
     * 1 means the platforms are rising (the offset decreases) and 2 means they are sinking.
     */
    private byte bobDirection = 1;
    private int[][] rainSlots = new int[10][4];
    /**
     * Each drop is {x, y, dx, dy} in screen pixels. initLevel fills every row for level 1, and
     * drawRain moves the drops.
     */
    private int[][] rainDrops = new int[100][4];
    private Random random = new Random();
    private int fireFrame = 1;
    private int flameFrame = 1;
    /**
     * Screen y of the first leaf. Leaf i sits 5 px lower per index, so the 34 leaves span y 75 to
     * 240.
     */
    private int leafBaseY = 75;
    /**
     * Row-major cell bytes, one per 24x24 cell, each an index into tileImages; -1 marks an empty
     * cell that drawTiles skips.
     */
    byte[] tileMap;
    Image[] tileImages;
    public Image[] backgrounds = new Image[3];
    public Image skyStrip;
    public Image bgLayer;
    public Image bgFar;
    public Image bgTile;
    public Image[] pinsLevel1;
    public Image[] pinsLevel2;
    public Image[] pinsLevel3;
    public Image[] pinsLevel4;
    public Image groundStrip;
    public Image lanternImage;
    public Image railingImage;
    public Image fireImage;
    private Image[] leafImages = new Image[34];
    public Image moonImage;
    public Image treeImage;
    public Image flameImage;
    public Image floatImage;
    /**
     * {rows, columns} per level, indexed by game.level, with entry 0 unused. loadTileMap reads
     * rows times columns bytes, and drawTiles uses the column count as the row stride.
     */
    public short[][] mapSizes = {{0, 0}, {18, 120}, {19, 100}, {14, 80}, {30, 90}, {18, 30}, {14, 16}};
    /**
     * {x, direction} per leaf. The starting x values step by 2 from 5 to 71, so neighbouring
     * leaves are out of phase.
     */
    private int[][] leafSway = {{5, 0}, {7, 0}, {9, 0}, {11, 0}, {13, 0}, {15, 0}, {17, 0}, {19, 0}, {21, 0}, {23, 0}, {25, 0},
            {27, 0}, {29, 0}, {31, 0}, {33, 0}, {35, 0}, {37, 0}, {39, 0}, {41, 0}, {43, 0}, {45, 0}, {47, 0}, {49, 0},
            {51, 0}, {53, 0}, {55, 0}, {57, 0}, {59, 0}, {61, 0}, {63, 0}, {65, 0}, {67, 0}, {69, 0}, {71, 0}};
    /**
     * initLevel, paint, drawFires, drawGround, drawFarBackground, loadTileMap and collectPins
     * compare guardKey19 with keyTable[19]; the other draw methods compare guardKey18 with
     * keyTable[18].
     */
    public static int guardKey18 = 30679;
    public static int guardKey19 = 18940;

    public LevelView(GameCanvas game) {
        this.game = game;
    }

    /**
     * Needs game.level set beforehand, because the switch, collectPins and loadTileMap all read
     * it. Each case loads the level's tile images, then its extra art, then its map, and sets the
     * player start and the decoration positions. A level outside 1 to 5 changes nothing except
     * fireSpots, which is cleared.
     */
    public final void initLevel() {
        // every method bails out when its guard key does not match the shared key table
        if (guardKey19 != SplashCanvas.keyTable[19]) return;
        fireSpots = null;
        switch (game.level) {
            case 1:
                int i;
                // A pin image that fails to load is printed and left null in this array.
                Image[] pinImages1 = new Image[35];
                for (i = 0; i < 35; i++)
                    try {
                        pinImages1[i] = Image.createImage("/maps/1_pin_" + (i + 1) + ".png");
                    } catch (Exception exception) {
                        System.out.println("xxxxxxxxxxxxxxx" + exception);
                    }
                pinsLevel1 = pinImages1;
                // Level 1 uses 5 by 7, so all 35 pins become tileImages.
                tileImages = collectPins(5, 7);
                for (i = 0; i < backgrounds.length; i++)
                    backgrounds[i] = GameCanvas.loadImage("/beijing1" + i + ".png");
                groundStrip = GameCanvas.loadImage("/1_bg_qian.png");
                floatImage = GameCanvas.loadImage("/1_futai.png");
                loadTileMap("/level01.dat");
                game.player.posX = 12;
                game.player.posY = 100;
                floatSpots = new int[][]{{326, 204, 326, 324}, {425, 324, 425, 436}, {904, 304, 904, 496},
                        {1100, 308, 1100, 448}, {2448, 304, 2448, 424}};
                // The start positions use the same ranges as drawRain's respawn: x from -50 to 249
                // and y from -100 to -1, so the drops enter from above the screen.
                for (i = 0; i < rainDrops.length; i++) {
                    rainDrops[i][0] = Math.abs(this.random.nextInt() % 300) - 50;
                    rainDrops[i][1] = Math.abs(this.random.nextInt() % 100) - 100;
                    rainDrops[i][2] = 10;
                    rainDrops[i][3] = 100;
                }
                return;
            case 2:
                this.skyStrip = GameCanvas.loadImage("/2_di.png");
                Image[] images = new Image[42];
                for (i = 0; i < 42; i++) {
                    try {
                        images[i] = Image.createImage("/maps/2_pin_" + (i + 1) + ".png");
                    } catch (Exception exception) {
                        System.out.println("xxxxxxxxxxxxxxx" + exception);
                    }
                }
                pinsLevel2 = images;
                tileImages = collectPins(6, 7);
                // The tile images stay reachable through tileImages, which collectPins filled with
                // the same references.
                pinsLevel2 = null;
                fireImage = GameCanvas.loadImage("/fire.png");
                moonImage = GameCanvas.loadImage("/yue.png");
                treeImage = GameCanvas.loadImage("/2_shu.png");
                loadTileMap("/level02.dat");
                game.player.posX = 10;
                game.player.posY = 200;
                fireSpots = new int[][]{{420, 360, 0, 70}, {575, 360, 0, 70}, {1400, 360, 0, 70}, {1555, 360, 0, 70}};
                treeSpots = new int[][]{{100, 327}, {1400, 327}, {2240, 327}};
                return;
            case 3:
                Image[] pinImages3 = new Image[42];
                for (i = 0; i < 42; i++) {
                    try {
                        pinImages3[i] = Image.createImage("/maps/3_pin_" + (i + 1) + ".png");
                    } catch (Exception exception) {
                        System.out.println("xxxxxxxxxxxxxxx" + exception);
                    }
                }
                pinsLevel3 = pinImages3;
                tileImages = collectPins(6, 7);
                this.bgLayer = GameCanvas.loadImage("/3_beijing.png");
                this.bgFar = GameCanvas.loadImage("/3_beijing.png");
                this.lanternImage = GameCanvas.loadImage("/3_denglong.png");
                this.railingImage = GameCanvas.loadImage("/3_pingfeng.png");
                loadTileMap("/level03.dat");
                game.player.posX = 10;
                game.player.posY = 130;
                lanternSpots = new int[][]{{235, 104}, {384, 104}, {571, 104}, {752, 104}, {957, 104}, {1102, 104}};
                railingSpots = new int[][]{{86, 246}, {518, 246}, {1010, 246}, {1563, 246}};
                return;
            case 4:
                this.bgTile = GameCanvas.loadImage("/4_beijing.png");
                this.flameImage = GameCanvas.loadImage("/fire_1.png");
                Image[] pinImages4 = new Image[42];
                for (i = 0; i < 42; i++) {
                    try {
                        pinImages4[i] = Image.createImage("/maps/pin_4_" + (i + 1) + ".png");
                    } catch (Exception exception) {
                        System.out.println("xxxxxxxxxxxxxxx" + exception);
                    }
                }
                pinsLevel4 = pinImages4;
                tileImages = collectPins(6, 7);
                loadTileMap("/level04.dat");
                game.player.posX = 5;
                game.player.posY = 619;
                flameSpots = new int[][]{
                        {144, 600}, {144, 432}, {408, 432}, {164, 240},
                        {408, 164}, {648, 216}, {648, 408}, {888, 600},
                        {1032, 600}, {1200, 600}, {912, 360}, {1128, 360},
                        {1046, 168}};
                return;
            case 5:
                for (i = 0; i < this.leafImages.length; i++)
                    this.leafImages[i] = GameCanvas.loadImage("/images/b_" + (i + 1) + ".png");
                this.flameImage = GameCanvas.loadImage("/fire_1.png");
                Image[] pinImages5 = new Image[42];
                for (i = 0; i < 42; i++) {
                    try {
                        pinImages5[i] = Image.createImage("/maps/pin_4_" + (i + 1) + ".png");
                    } catch (Exception exception) {
                        System.out.println("xxxxxxxxxxxxxxx" + exception);
                    }
                }
                // Level 5 loads level 4's pin files and keeps them in pinsLevel4, the array
                // collectPins reads for level 5.
                pinsLevel4 = pinImages5;
                tileImages = collectPins(6, 7);
                loadTileMap("/level05.dat");
                game.player.posX = 250;
                game.player.posY = 350;
                flameSpots = new int[][]{{100, 360}, {300, 360}, {500, 360}};
                break;
        }
    }

    /**
     * Draws one frame of the level art that matches type, from back to front. Each call also
     * advances that level's animation counters, so the animation speed follows the paint rate.
     */
    public final void paint(Graphics graphics, int type) {
        if (guardKey19 != SplashCanvas.keyTable[19]) return;
        switch (type) {
            case 1:
                try {
                    if (this.bgFrame < 2) {
                        this.bgFrame++;
                    } else {
                        this.bgFrame = 0;
                    }
                    graphics.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
                    graphics.drawImage(this.backgrounds[this.bgFrame], 0, 0, 0);
                    drawTiles(graphics);
                } catch (Exception e) {
                    System.out.println("reytuigyukghjkgh = " + e);
                }
                drawGround(graphics);
                drawFloats(graphics);
                drawRain(graphics);
                return;
            case 2:
                drawSky(graphics);
                // The moon is drawn at a fixed screen point that ignores the camera, so it stays
                // put while the map scrolls.
                graphics.setClip(50, 50, this.moonImage.getWidth(), this.moonImage.getHeight());
                graphics.drawImage(this.moonImage, 50, 50, 0);
                drawTiles(graphics);
                drawTrees(graphics);
                drawFires(graphics);
                return;
            case 3:
                drawFarBackground(graphics);
                graphics.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
                // Copies of one image sit at fixed map x positions and move with the camera on
                // both axes.
                graphics.drawImage(this.bgFar, 0 + this.game.cameraX, this.game.cameraY, 0);
                graphics.drawImage(this.bgFar, 240 + this.game.cameraX, this.game.cameraY, 0);
                graphics.drawImage(this.bgFar, 936 + this.game.cameraX, this.game.cameraY, 0);
                graphics.drawImage(this.bgFar, 1200 + this.game.cameraX, this.game.cameraY, 0);
                graphics.drawImage(this.bgFar, 1640 + this.game.cameraX, this.game.cameraY, 0);
                drawTiles(graphics);
                drawLanterns(graphics);
                drawRailings(graphics);
                return;
            case 4:
                drawTiledBackground(graphics);
                drawTiles(graphics);
                drawFlames(graphics);
                return;
            case 5:
                drawLeaves(graphics);
                drawTiles(graphics);
                drawFlames(graphics);
                return;
        }
    }

    /**
     * Draws a 15x15 block of cells from the top-left visible one. Example for level 1 (120
     * columns) with camera (-50, -30): start = 50/24 + 30/24*120 = 2 + 120 = 122. Cell 122 lies at
     * map (48, 24) and is drawn at screen (-2, -6).
     */
    private void drawTiles(Graphics graphics) {
        if (guardKey18 != SplashCanvas.keyTable[18]) return;
        graphics.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
        // index of the top-left visible cell; tiles are 24x24 and a 15x15 block is drawn
        int start = -this.game.cameraX / 24 + -this.game.cameraY / 24 * this.mapSizes[this.game.level][1];
        int row = 0;
        int rowStart = 0;
        int cell = 0;
        int x = 0;
        for (row = 0; row < 15; row++) {
            rowStart = start + row * this.mapSizes[this.game.level][1];
            for (cell = rowStart; cell < rowStart + 15; cell++) {
                // Cells past either end of the map are skipped, so a camera near the map edge
                // never indexes outside tileMap.
                if ((cell >= this.tileMap.length) || (cell < 0) || (this.tileMap[cell] == -1))
                    continue;
                // The position comes from the cell index itself: column = cell mod columns and row
                // = cell div columns, each times 24.
                x = cell % this.mapSizes[this.game.level][1] * 24;
                int y = cell / this.mapSizes[this.game.level][1] * 24;
                // Anchor 20 is TOP|LEFT in MIDP Graphics, so the cell's top-left corner lands at
                // its map position plus the camera offset.
                graphics.drawImage(this.tileImages[this.tileMap[cell]], x + this.game.cameraX, y + this.game.cameraY, 20);
            }
        }
    }

    /**
     * Advances fireFrame from 1 to 2 to 3 and back to 1 before drawing, so the frames shown run 2,
     * 3, 1. Each frame shifts the fire image 80 px further left behind a 55x77 clip at the spot,
     * which exposes a different strip of the image.
     */
    private void drawFires(Graphics graphics) {
        if (guardKey19 != SplashCanvas.keyTable[19]) return;
        int i;
        if (this.fireFrame >= 1) {
            if (this.fireFrame == 3) {
                this.fireFrame = 1;
            } else {
                this.fireFrame++;
            }
            for (i = 0; i < this.fireSpots.length; i++) {
                graphics.setClip(this.fireSpots[i][0] + this.game.cameraX, this.fireSpots[i][1] + this.game.cameraY, 55, 77);
                switch (this.fireFrame) {
                    case 1:
                        graphics.drawImage(this.fireImage, this.fireSpots[i][0] + this.game.cameraX, this.fireSpots[i][1] + this.game.cameraY, 0);
                        break;
                    case 2:
                        graphics.drawImage(this.fireImage, this.fireSpots[i][0] + this.game.cameraX - 80, this.fireSpots[i][1] + this.game.cameraY, 0);
                        break;
                    case 3:
                        graphics.drawImage(this.fireImage, this.fireSpots[i][0] + this.game.cameraX - 160, this.fireSpots[i][1] + this.game.cameraY, 0);
                        break;
                    case 4:
                        graphics.drawImage(this.fireImage, this.fireSpots[i][0] + this.game.cameraX - 240, this.fireSpots[i][1] + this.game.cameraY, 0);
                        break;
                }
            }
        }
        // Leaves the clip at a fixed 240x320 area for the next drawer.
        graphics.setClip(0, 0, 240, 320);
    }

    private void drawTrees(Graphics graphics) {
        if (guardKey18 != SplashCanvas.keyTable[18]) return;
        for (int i = 0; i < this.treeSpots.length; i++) {
            graphics.setClip(0, 0, 240, 320);
            // Anchor 36 is BOTTOM|LEFT, so each spot gives the tree's bottom-left corner.
            graphics.drawImage(this.treeImage, this.treeSpots[i][0] + this.game.cameraX, this.treeSpots[i][1] + this.game.cameraY, 36);
        }
    }

    private void drawGround(Graphics graphics) {
        if (guardKey19 != SplashCanvas.keyTable[19]) return;
        // Twelve copies sit side by side and scroll only horizontally, with cameraX.
        for (int i = 0; i < 12; i++) {
            graphics.setClip(0, this.game.screenHeight - this.groundStrip.getHeight(), this.game.screenWidth, this.groundStrip.getHeight());
            // The strip is drawn 60 px below the top of its clip. Its top rows therefore fill the
            // lowest part of the screen, and its last 60 rows fall below the screen edge.
            graphics.drawImage(this.groundStrip, 0 + this.groundStrip.getWidth() * i + this.game.cameraX, this.game.screenHeight - this.groundStrip.getHeight() + 60, 0);
        }
    }

    /**
     * Draws every platform at its spot, raised by the shared floatOffset, then moves the offset 2
     * px for the next frame.
     */
    private void drawFloats(Graphics graphics) {
        if (guardKey18 != SplashCanvas.keyTable[18]) return;
        for (int i = 0; i < this.floatSpots.length; i++) {
            graphics.setClip(this.floatSpots[i][0] + this.game.cameraX, this.floatSpots[i][1] + this.game.cameraY + this.floatOffset, this.floatImage.getWidth(), this.floatImage.getHeight());
            graphics.drawImage(this.floatImage, this.floatSpots[i][0] + this.game.cameraX, this.floatSpots[i][1] + this.game.cameraY + this.floatOffset, 0);
        }
        // platforms move up until a spot's travel range is reached, then back down to the start
        if (this.floatOffset == 0) {
            this.bobDirection = 1;
        }
        // Reversal happens when the offset equals minus any spot's travel, so the smallest travel
        // decides. The level 1 spots travel 120, 112, 192, 140 and 120, so all platforms rise to
        // -112, sink back to 0 and rise again.
        for (int i = 0; i < this.floatSpots.length; i++) {
            if (this.floatOffset != -(this.floatSpots[i][3] - this.floatSpots[i][1]))
                continue;
            this.bobDirection = 2;
        }
        switch (this.bobDirection) {
            case 1:
                // Because the offset moves in steps of 2 from 0, a spot's travel is matched only
                // when it is even; every level 1 travel is.
                this.floatOffset -= 2;
                break;
            case 2:
                this.floatOffset += 2;
                break;
        }
    }

    /**
     * Goes through the first rainSlots.length (10) drops. Each is drawn as a line slanting 10 px
     * right over 50 px down, reset once it has passed x 240 or y 320, then moved by its dx and dy
     * of 10 and 100 px.
     */
    private void drawRain(Graphics graphics) {
        if (guardKey18 != SplashCanvas.keyTable[18]) return;
        graphics.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
        for (int i = 0; i < this.rainSlots.length; i++) {
            graphics.setColor(16777215);
            graphics.drawLine(this.rainDrops[i][0], this.rainDrops[i][1], this.rainDrops[i][0] + 10, this.rainDrops[i][1] + 50);
            // This check runs after drawing, so a drop is drawn once past the edge before it is
            // reset.
            if ((this.rainDrops[i][0] > 240) || (this.rainDrops[i][1] > 320)) {
                this.rainDrops[i][0] = (Math.abs(this.random.nextInt() % 300) - 50);
                this.rainDrops[i][1] = (Math.abs(this.random.nextInt() % 100) - 100);
                this.rainDrops[i][2] = 10;
                this.rainDrops[i][3] = 100;
            }
            this.rainDrops[i][0] += this.rainDrops[i][2];
            this.rainDrops[i][1] += this.rainDrops[i][3];
        }
    }

    /**
     * Tiles ten copies of the sky strip from the top of the screen, shifted by cameraX only, so
     * the sky ignores vertical scrolling.
     */
    private void drawSky(Graphics graphics) {
        if (guardKey18 != SplashCanvas.keyTable[18]) return;
        graphics.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
        for (int i = 0; i < 10; i++)
            graphics.drawImage(this.skyStrip, i * this.skyStrip.getWidth() + this.game.cameraX, 0, 0);
    }

    /**
     * Draws bgLayer at map x 576, moved with the camera on both axes.
     */
    private void drawFarBackground(Graphics graphics) {
        if (guardKey19 != SplashCanvas.keyTable[19]) return;
        for (int i = 0; i < 8; i++) {
            graphics.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
            graphics.drawImage(this.bgLayer, 576 + this.game.cameraX, this.game.cameraY, 0);
        }
    }

    private void drawLanterns(Graphics graphics) {
        if (guardKey18 != SplashCanvas.keyTable[18]) return;
        for (int i = 0; i < this.lanternSpots.length; i++) {
            graphics.setClip(0, 0, 240, 320);
            graphics.drawImage(this.lanternImage, this.lanternSpots[i][0] + this.game.cameraX, this.lanternSpots[i][1] + this.game.cameraY, 36);
        }
    }

    private void drawRailings(Graphics graphics) {
        if (guardKey18 != SplashCanvas.keyTable[18]) return;
        for (int i = 0; i < this.railingSpots.length; i++) {
            graphics.setClip(0, 0, 240, 320);
            // Railings sit 10 px above their spot, anchored at their bottom-left corner.
            graphics.drawImage(this.railingImage, this.railingSpots[i][0] + this.game.cameraX, this.railingSpots[i][1] + this.game.cameraY - 10, 36);
        }
    }

    /**
     * Covers a 45 by 15 grid of bgTile copies from the screen origin and ignores the camera, so
     * this background does not scroll.
     */
    private void drawTiledBackground(Graphics graphics) {
        if (guardKey18 != SplashCanvas.keyTable[18]) return;
        graphics.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
        for (int i = 0; i < 45; i++)
            for (int j = 0; j < 15; j++)
                graphics.drawImage(this.bgTile, this.bgTile.getWidth() * i, this.bgTile.getHeight() * j, 0);
    }

    private void drawFlames(Graphics graphics) {
        if (guardKey18 != SplashCanvas.keyTable[18]) return;
        int i;
        // The flame frame advances before drawing, so the frames run 2, 3, 4, 1. They sit 24 px
        // apart in the image, and each is shown through a 24x48 clip that ends at the spot, where
        // the image's bottom edge is anchored.
        if (this.flameFrame >= 1) {
            if (this.flameFrame == 4) {
                this.flameFrame = 1;
            } else {
                this.flameFrame++;
            }
            // Example with frame 3, spot {144, 600} and camera (0, 0): the clip spans x 144 to 168
            // and y 552 to 600. The image's left edge is at 96, so its third 24 px column shows.
            for (i = 0; i < this.flameSpots.length; i++) {
                graphics.setClip(this.flameSpots[i][0] + this.game.cameraX, this.flameSpots[i][1] + this.game.cameraY - 48, 24, 48);
                switch (this.flameFrame) {
                    case 1:
                        graphics.drawImage(this.flameImage, this.flameSpots[i][0] + this.game.cameraX, this.flameSpots[i][1] + this.game.cameraY, 36);
                        break;
                    case 2:
                        graphics.drawImage(this.flameImage, this.flameSpots[i][0] + this.game.cameraX - 24, this.flameSpots[i][1] + this.game.cameraY, 36);
                        break;
                    case 3:
                        graphics.drawImage(this.flameImage, this.flameSpots[i][0] + this.game.cameraX - 48, this.flameSpots[i][1] + this.game.cameraY, 36);
                        break;
                    case 4:
                        graphics.drawImage(this.flameImage, this.flameSpots[i][0] + this.game.cameraX - 72, this.flameSpots[i][1] + this.game.cameraY, 36);
                        break;
                    default:
                        break;
                }
            }
        }
        graphics.setClip(0, 0, 240, 320);
    }

    /**
     * Moves each of the 34 leaves one pixel along its swing, turning at the ends. Each leaf is
     * drawn with no camera offset, so the leaves stay fixed on screen.
     */
    private void drawLeaves(Graphics graphics) {
        if (guardKey18 != SplashCanvas.keyTable[18]) return;
        graphics.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
        for (int i = 0; i < this.leafImages.length; i++) {
            // x swings between 5 and 71; the second value holds the current direction
            if (this.leafSway[i][1] == 0) {
                // At 71 a leaf steps back and starts returning, and at 5 it steps forward and
                // turns again, so each end value is shown once per swing.
                if (this.leafSway[i][0] >= 71) {
                    this.leafSway[i][0]--;
                    this.leafSway[i][1] = 1;
                } else {
                    this.leafSway[i][0]++;
                }
            } else if (this.leafSway[i][0] <= 5) {
                this.leafSway[i][0]++;
                this.leafSway[i][1] = 0;
            } else {
                this.leafSway[i][0]--;
            }
            graphics.drawImage(this.leafImages[i], this.leafSway[i][0], this.leafBaseY + i * 5, 0);
        }
    }

    /**
     * Allocates rows times columns bytes for the current level, for example 18 by 120 = 2160 for
     * level 1. It fills them from the resource in row-major order.
     */
    private void loadTileMap(String path) {
        if (guardKey19 != SplashCanvas.keyTable[19]) return;
        int i = this.mapSizes[this.game.level][0] * this.mapSizes[this.game.level][1];
        this.tileMap = new byte[i];
        byte[] data = new byte[i];
        DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(path));
        try {
            // readFully needs the full count. A shorter file ends in an IOException, which is
            // printed, and the unread tail of data stays 0.
            stream.readFully(data);
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("this is load map error " + e);
        }
        try {
            stream.close();
        } catch (IOException e) {
        }
        // tileMap was given the same size above, so the whole buffer fits.
        System.arraycopy(data, 0, this.tileMap, 0, i);
    }

    /**
     * Copies width times 7 pin images from the current level's pin array into a new array. The
     * index i*7+j walks the array in order, so the result is its first width*7 entries. Level 5
     * reads pinsLevel4. Returns null when the guard check fails, which leaves tileImages null.
     */
    private Image[] collectPins(int width, int height) {
        if (guardKey19 != SplashCanvas.keyTable[19]) return null;
        Image[] collectedPins = new Image[width * 7];
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < 7; j++) {
                if (game.level == 1) {
                    collectedPins[(i * 7 + j)] = pinsLevel1[(i * 7 + j)];
                } else if (game.level == 2) {
                    collectedPins[(i * 7 + j)] = pinsLevel2[(i * 7 + j)];
                } else if (game.level == 3) {
                    collectedPins[(i * 7 + j)] = pinsLevel3[(i * 7 + j)];
                } else if (game.level == 4) {
                    collectedPins[(i * 7 + j)] = pinsLevel4[(i * 7 + j)];
                } else if (game.level == 5) {
                    collectedPins[(i * 7 + j)] = pinsLevel4[(i * 7 + j)];
                }
            }
        }
        return collectedPins;
    }
}
