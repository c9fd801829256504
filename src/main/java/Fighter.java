/*
 * Drives the player's fighter. loadImages fills its sprite sheets, render runs once per frame to
 * draw and update it, and releaseImages drops the sheets, so loadImages must come before any
 * render that draws. Each render first ends an attack whose target has run out of health. It then
 * draws the cell chosen by actionState, and the attack states also move the fighter, change the
 * target's animation cell and take its health. Next come the ground check, rising and falling and
 * the held keys, then level end, death, falling off the map and the left edge. Fields carry all of
 * this state from one render to the next.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Positions are world pixels: posX is the sprite's left edge and posY its feet, and every
 * world-space draw adds stage.cameraX and stage.cameraY to get screen coordinates. Each sheet is
 * drawn whole behind a clip the size of one cell, and a row of a frame table decides which part of
 * the sheet falls inside that clip.
 */
public final class Fighter
{

    private int deathTimer = 0;
    /**
     * Cells of standImage as {x, y, width, height}. render shifts the sheet left by x and clips to
     * width by height above the feet, and it copies width and height into spriteWidth and
     * spriteHeight. Draws are anchored at the bottom, so y is not read. Rows 1 to 5 make the walk
     * cycle, rows 7, 8, 1 and 6 the state 26 cycle, row 8 state 27 and row 1 state 28. Guard case
     * 2 borrows row 1 and state 20 takes row 2's height.
     */
    private int[][] bodyFrames = { { 0, 0, 31, 60 }, { 31, 0, 20, 60 }, { 51, 2, 31, 58 }, { 82, 1, 26, 59 }, { 108, 1, 20, 59 }, { 128, 2, 26, 58 }, { 154, 17, 30, 43 }, { 184, 15, 28, 45 }, { 212, 23, 28, 37 } };
    /**
     * Cells of kick1Image in the same {x, y, width, height} form. State 50 plays all nine rows in
     * order through defaultOrder, two renders per row. Row 7 (41 by 52) is the one still pose for
     * states 18, 19 and 21. The widths of rows 0 to 2 (27, 26 and 30) also set how far state 50
     * stands from its target.
     */
    private int[][] strikeFrames = { { 0, 18, 27, 40 }, { 27, 31, 26, 27 }, { 53, 31, 30, 27 }, { 83, 23, 53, 35 }, { 136, 36, 30, 22 }, { 166, 28, 22, 30 }, { 188, 36, 30, 22 }, { 218, 6, 41, 52 }, { 259, 0, 45, 58 } };
    /**
     * Cells of punch1Image, every one 59 px tall. State 51 reaches rows 0 to 5 through hitOrder.
     */
    private int[][] punchFrames = { { 0, 0, 44, 59 }, { 44, 0, 32, 59 }, { 76, 0, 43, 59 }, { 119, 0, 32, 59 }, { 151, 0, 25, 59 }, { 176, 0, 33, 59 }, { 209, 0, 31, 59 } };
    /**
     * Thirteen 67 by 75 cells laid out 67 px apart, so row i starts at x = 67 * i. State 52 takes
     * one row per render for its clip and sprite size, from row 0 up to row 11.
     */
    private int[][] walkFrames = { { 0, 0, 67, 75 }, { 67, 0, 67, 75 }, { 134, 0, 67, 75 }, { 201, 0, 67, 75 }, { 268, 0, 67, 75 }, { 335, 0, 67, 75 }, { 402, 0, 67, 75 }, { 469, 0, 67, 75 }, { 536, 0, 67, 75 }, { 603, 0, 67, 75 }, { 670, 0, 67, 75 }, { 737, 0, 67, 75 }, { 804, 0, 67, 75 } };
    /**
     * Cells of kick2Image, used by states 53 and 54 through kickOrder. Row 2 (56 wide) is the
     * widest.
     */
    private int[][] kickFrames = { { 0, 4, 35, 56 }, { 35, 5, 45, 55 }, { 80, 4, 56, 56 }, { 136, 0, 37, 60 }, { 173, 1, 31, 59 } };
    /**
     * Cells of kick3Image, each 60 px tall, used by state 55 through jumpOrder.
     */
    private int[][] kick3Frames = { { 0, 0, 29, 60 }, { 29, 0, 24, 60 }, { 53, 0, 58, 60 }, { 111, 0, 26, 60 }, { 137, 0, 38, 60 }, { 175, 0, 26, 60 }, { 201, 0, 25, 60 }, { 226, 0, 31, 60 } };
    /**
     * Cells of chopImage. State 56 shows them in the order 0, 1, 0, 2 given by chopOrder, so row 0
     * (35 wide) appears on both cell 1 and cell 3.
     */
    private int[][] chopFrames = { { 0, 1, 35, 58 }, { 35, 0, 45, 59 }, { 80, 0, 31, 59 } };
    /**
     * Cells of spinImage for state 57, shown once each and in order. Row 1 is 55 wide and row 2 is
     * 49 wide, and both widths feed that attack's spacing clamps.
     */
    private int[][] spinFrames = { { 0, 1, 35, 53 }, { 35, 1, 55, 53 }, { 90, 1, 49, 53 }, { 139, 0, 39, 54 } };
    /**
     * Cells of guardImage. Row 0 (33 by 34) is the state 9 pose. State 20 takes x and width from
     * row 2 and height from bodyFrames[2]. Both heights are 58, so the clip still fits row 2
     * exactly.
     */
    private int[][] dodgeFrames = { { 0, 24, 33, 34 }, { 33, 31, 35, 27 }, { 68, 0, 29, 58 } };

    /**
     * World x of the sprite's left edge. Walking moves it 5 px, steering in the air 10 px, and the
     * attack states set it at fixed distances from the target. The last line of render raises it
     * so that posX + stage.cameraX is not below 0 when the render ends.
     */
    public int posX = 0;
    /**
     * World y of the fighter's feet, because every sprite draw uses a bottom anchor. Smaller
     * values are higher on screen, so rising subtracts and falling adds. Standing positions settle
     * on multiples of 24: when the ground check finds ground, the starting 255 becomes 264.
     */
    public int posY = 255;
    /**
     * Width in px of the cell drawn last. The attack states set it from the current cell before
     * their per-cell logic, so the spacing clamps in states 50, 56 and 57 use the width of the
     * cell about to be shown. It keeps its old value in states that draw nothing.
     */
    public int spriteWidth = 0;
    /**
     * Height of the cell drawn last. The fall-off check at the end of render adds it to posY
     * before comparing with the bottom of the map.
     */
    private int spriteHeight = 0;

    /**
     * Every sheet drawn in cells comes as a right-facing image and a mirrored *Flip twin. Mirrored
     * draws compute their offset from the right-facing image's getWidth(), so each twin must be
     * exactly as wide as its partner, or the chosen cell slides out of the clip.
     */
    private Image standImage;
    private Image standImageFlip;
    /**
     * Drawn whole for state 25. The clip takes the image's own size, and the mirrored twin is
     * drawn at the same x because there is no cell offset to mirror.
     */
    private Image hurtImage;
    private Image hurtImageFlip;

    /**
     * Overlay for state 25, cut to a box 19 or 22 px wide and 19 px tall whose bottom is 30 px
     * above the feet. Facing right it draws slashImageFlip, and facing left slashImage.
     */
    private Image slashImage;
    private Image slashImageFlip;
    /**
     * Landing effect for state 19. It is clipped to a third of its width, successive cells sit 21
     * px apart, and it is drawn 5 px right of posX with its bottom 10 px below the feet.
     */
    private Image smokeImage;
    private Image kick1Image;
    private Image kick1ImageFlip;
    private Image punch1Image;
    private Image punch1ImageFlip;
    private Image kick2Image;
    private Image kick2ImageFlip;
    private Image kick3Image;
    private Image kick3ImageFlip;
    private Image chopImage;
    private Image chopImageFlip;
    private Image spinImage;
    private Image spinImageFlip;
    private Image guardImage;
    private Image guardImageFlip;
    /**
     * Hit effect drawn at the target during attack cells, clipped to half its width. Its second
     * part is brought into the clip by shifting the sheet 17 px left.
     */
    private Image dustImage;
    /**
     * Shown centred on a black screen while the fighter is dead on level 5. render loads it again
     * if releaseImages has set it to null.
     */
    private Image faceImage;
    /**
     * Idle sheet with two 30 by 60 cells side by side. State 0 switches between them every four
     * renders.
     */
    private Image breathImage;
    private Image breathImageFlip;
    /**
     * Number images for the combo banner. Slot i is loaded from a path built as "/" + (i + 2) +
     * "X.png", so slot 0 comes from /2X.png. States 53, 55, 57 and 51 show slots 0, 1, 2 and 3 on
     * the first of their two banner cells.
     */
    private Image[] comboDigits = new Image[5];
    /**
     * Twins of comboDigits loaded from paths ending in D.png. Each attack that shows the banner
     * draws its matching slot from here one cell after the comboDigits slot, followed by
     * comboTextD.
     */
    private Image[] comboDigitsAlt = new Image[5];
    /**
     * comboTextX is drawn right of the comboDigits image on the first banner cell; comboTextD
     * follows the comboDigitsAlt image on the next.
     */
    private Image comboTextX;
    private Image comboTextD;

    /**
     * A 1-based counter shared by several states: the walk cycle (1 to 5), the cell number in
     * attack states 50 to 57, the row in state 52, and the count that ends the guard in the input
     * code. Attack draws index their order array with frameIndex - 1. Any change into states 50 to
     * 57 must therefore leave it between 1 and that array's length; a 0 would read row -1 and
     * throw ArrayIndexOutOfBoundsException.
     */
    public int frameIndex = 1;
    public int guardFrame = 1;
    /**
     * Counter for the state 26 draw. It is raised once per draw and wraps from 5 to 1, so
     * successive entries show bodyFrames rows 7, 8, 1 and 6 in turn.
     */
    public int kickFrame = 1;
    /**
     * Idle counter, raised before each draw and wrapped from 9 to 1, so it runs 2 to 8, then 1,
     * and so on. Values 1 to 4 show the first breath cell and 5 to 8 the second.
     */
    private int breathFrame = 1;
    private int slashFrame = 0;
    private int smokeFrame = 0;
    /**
     * Set true by the right key and false by the left key. Besides picking which sheet of each
     * pair is drawn, it decides on which side of the target the attack states place the fighter.
     */
    public boolean facingRight;
    /**
     * Size in px of the last horizontal step set by input: 5 for a walk step, 10 for steering in
     * the air. The camera scroll after each key branch shifts stage.cameraX by this amount.
     */
    private byte moveStep = 0;

    /**
     * Render counter for the rise (state 18) and for state 21. Each ends once it passes 7 and sets
     * it back to 0, as do the idle reset and the blocked cases that enter state 9.
     */
    public byte subState = 0;
    /**
     * render only ever clears attacking and hitStunned: on the idle reset and when the guard state
     * ends.
     */
    public boolean attacking = false;
    public boolean hitStunned = false;
    /**
     * leftHit, rightHit, finisherA and finisherB are written only by their own attack states, from
     * the cell number: leftHit from cell 3 of state 56, rightHit from cell 4 of state 53,
     * finisherA from cell 7 of state 55 and finisherB from cell 3 of state 57. render does not
     * reset them when an attack ends, so each keeps its last value until its state runs again.
     */
    public boolean leftHit = false;
    public boolean rightHit = false;
    public boolean finisherA = false;
    public boolean finisherB = false;

    private int lastPosX = 0;
    private int lastPosY = 0;
    private int lastState = 0;
    private int lastFrame = 0;

    /**
     * Decreases by one on every render while health is at or below zero.
     */
    private int lifeCounter = 2;
    /**
     * Vertical speed in px per render. The rise sets it to 12, 10, 8, 6, 4, 2 and 0 in turn, and
     * the fall adds 2 per render up to 22. Landing and the end of the rise set it to 0. It only
     * takes even values, so the fall reaches 22 exactly and stays there.
     */
    private int fallSpeed = 0;
    /**
     * The player's health. The round ends when it is at or below zero. This class only resets it
     * to 1000.
     */
    public int health = 1000;
    /**
     * Lowered by one on every render while above zero, so a value of n reaches 0 after n renders.
     * render itself only lowers it.
     */
    public int cooldown = 0;
    /**
     * Index into stage.enemies of the enemy under attack, or -1 for none. The kill check at the
     * top of render and attack states 50 to 57 read stage.enemies[targetIndex]. Every attack
     * ending on levels 1 to 4 sets it back to -1, and so do the endings of states 50, 52 and 54 on
     * level 5.
     */
    public int targetIndex = -1;
    /**
     * The order arrays map the cell number minus 1 to a row of the matching frame table, and each
     * array's length is its attack's length in cells. Each cell lasts two renders, so state 50
     * (nine cells) takes 18 renders, state 51 takes 12, states 53 and 54 take 10, and states 56
     * and 57 take 8.
     */
    private int[] defaultOrder = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
    private int[] hitOrder = { 0, 1, 2, 3, 4, 5 };
    private int[] kickOrder = { 0, 1, 2, 3, 4 };
    /**
     * Eight cells for state 55. Levels 1 to 4 end that attack after cell 7, so only level 5 shows
     * the eighth row.
     */
    private int[] jumpOrder = { 0, 1, 2, 3, 4, 5, 6, 7 };
    /**
     * Rows 0, 1, 0, 2 of chopFrames: the first pose comes back as cell 3.
     */
    private int[] chopOrder = { 0, 1, 0, 2 };
    private int[] spinOrder = { 0, 1, 2, 3 };
    /**
     * It is 0 on a cell's first render and 1 on its second. Per-cell logic runs only when it is 0,
     * and the test frameTick++ >= 1 moves to the next cell only on the second render.
     */
    private int frameTick = 0;
    private boolean dirtyFlag = false;
    private boolean pausedFlag = false;
    /**
     * Selects what render draws and how the fighter moves. The values handled here are 0 idle, 1
     * walk, 9 guard, 18 rise, 19 fall, 20 and 21 air states, 25 hurt, 26 and 27 one-render
     * lead-ins to the rise and the fall, 28 standing, 50 to 57 attacks, and 100 after falling off
     * the map. A value with no drawing branch draws nothing for that render.
     */
    public byte actionState = 0;
    /**
     * Package-visible record of the airborne state: set to 19 while falling and to 18 when state
     * 26 hands over to the rise.
     */
    int prevAction = 0;
    /**
     * The canvas this fighter plays on. render reads its camera, screen size, level, map, enemies,
     * boss and key flags, and writes its camera, screenState, level, spawnCounter, helpPage and
     * key flags.
     */
    GameCanvas stage;
    /**
     * loadImages, releaseImages and render compare checkKey7, checkKey4 and checkKey5 with the
     * matching SplashCanvas.keyTable entries, and each returns at once without doing anything when
     * they differ.
     */
    public static int checkKey0=46727;
    public static int checkKey1=31264;
    public static int checkKey2=64678;
    public static int checkKey3=31734;
    public static int checkKey4=18616;
    public static int checkKey5=19742;
    public static int checkKey6=19532;
    public static int checkKey7=30841;

    /**
     * Only keeps the canvas. No image is loaded here, so loadImages must run before the first
     * render.
     */
    public Fighter(GameCanvas stage)
    {
    	this.stage=stage;
    }

    /**
     * Resets the animation state and loads every sheet through GameCanvas.loadImage. When the key
     * check fails nothing is reset or loaded, and if no earlier call loaded the sheets, the first
     * render draws with null images.
     */
    public final void loadImages()
    {
    if(checkKey7!=SplashCanvas.keyTable[7])return;
        // Starts from a known pose: facing right, idle, the main animation counters at 1 and both
        // flags cleared, so the first render draws the breathing pose.
        facingRight = true;
        frameIndex = 1;
        guardFrame = 1;
        kickFrame = 1;
        breathFrame = 1;
        smokeFrame = 1;
        attacking=false;
		hitStunned=false;
        actionState = 0;
        faceImage=GameCanvas.loadImage("/yinhen.png");
        standImage=GameCanvas.loadImage("/DZ0.png");
        standImageFlip=GameCanvas.loadImage("/DZL0.png");
        hurtImage=GameCanvas.loadImage("/hurt.png");
        hurtImageFlip=GameCanvas.loadImage("/hurtL.png");
        slashImage=GameCanvas.loadImage("/xie.png");
        slashImageFlip=GameCanvas.loadImage("/xieR.png");
        smokeImage=GameCanvas.loadImage("/yanwu.png");
        kick1Image=GameCanvas.loadImage("/DZ1.png");
        kick1ImageFlip=GameCanvas.loadImage("/DZL1.png");
        punch1Image=GameCanvas.loadImage("/DZ2.png");
        punch1ImageFlip=GameCanvas.loadImage("/DZL2.png");
        kick2Image=GameCanvas.loadImage("/DZ4.png");
        kick2ImageFlip=GameCanvas.loadImage("/DZL4.png");
        kick3Image=GameCanvas.loadImage("/DZ5.png");
        kick3ImageFlip=GameCanvas.loadImage("/DZL5.png");
        chopImage=GameCanvas.loadImage("/DZ6.png");
        chopImageFlip=GameCanvas.loadImage("/DZL6.png");
        spinImage=GameCanvas.loadImage("/DZ7.png");
        spinImageFlip=GameCanvas.loadImage("/DZL7.png");
        guardImage=GameCanvas.loadImage("/DZ8.png");
        guardImageFlip=GameCanvas.loadImage("/DZL8.png");
        breathImage=GameCanvas.loadImage("/huxi.png");
        breathImageFlip=GameCanvas.loadImage("/huxiL.png");
        dustImage=GameCanvas.loadImage("/atxg.png");
        // The digit slots are filled only while slot 0 is null, so a second call keeps the images
        // from the first. releaseImages empties every slot, which lets the next call load them
        // again.
        if (comboDigits[0] == null)
        {
            for (int i = 0; i < this.comboDigits.length; ++i)
            {
                // For i = 0 to 4 this builds the paths /2X.png to /6X.png.
                comboDigits[i]=GameCanvas.loadImage("/" + (i + 2) + "X.png");
            }
        }
        if (comboDigitsAlt[0] == null)
        {
            for (int i = 0; i < this.comboDigitsAlt.length; ++i)
            {
                // The same numbering with the D suffix: /2D.png to /6D.png.
                comboDigitsAlt[i]=GameCanvas.loadImage("/" + (i + 2) + "D.png");
            }
        }
        comboTextX=GameCanvas.loadImage("/lianji-X.png");
        comboTextD=GameCanvas.loadImage("/lianji-D.png");
    }

    /**
     * Sets most image fields and every digit slot to null. render calls it when the game is
     * completed, after that render's drawing is done. Any later render needs loadImages first,
     * except the level 5 death screen, which loads faceImage again by itself.
     */
    public final void releaseImages()
    {
    if(checkKey4!=SplashCanvas.keyTable[4])return;
            standImage=null;
            standImageFlip=null;
            hurtImage=null;
            hurtImageFlip=null;
            slashImage=null;
            slashImageFlip=null;
            smokeImage=null;
            kick1Image=null;
            kick1ImageFlip=null;
            punch1Image=null;
            punch1ImageFlip=null;
            kick2Image=null;
            kick2ImageFlip=null;
            kick3Image=null;
            kick3ImageFlip=null;
            chopImage=null;
            chopImageFlip=null;
            breathImage=null;
            breathImageFlip=null;
            faceImage=null;
            dustImage=null;
            comboTextX=null;
            comboTextD=null;
            // Slots are cleared one by one rather than replacing the arrays, so the arrays stay
            // allocated and loadImages finds slot 0 null and fills them again.
            for (int i = 0; i < this.comboDigits.length; ++i)
            {
                if (comboDigits[i] != null)
                {
                    comboDigits[i]=null;
                }
            }
            for (int i = 0; i < this.comboDigitsAlt.length; ++i)
            {
                if (comboDigitsAlt[i] != null)
                {
                    comboDigitsAlt[i]=null;
                }
            }
    }

    /**
     * Takes the screen Graphics for this frame and both draws and updates in one pass, so two
     * calls in one frame would advance every counter twice. After the action draw it sets the clip
     * to the camera rectangle. The landing smoke and the death screen later set clips of their
     * own.
     */
    public final void render(Graphics graphics)
    {
    if(checkKey5!=SplashCanvas.keyTable[5])return;
        // Handle enemy kill
        if (targetIndex != -1 && stage.enemies[targetIndex].health <= 0)
        {
            stage.enemies[targetIndex].dead = true;
            stage.enemies[targetIndex].state = 4;
            // The dead target's cell depends on the level: 17 (13 for a boss) on level 1, 17 (boss
            // 7) on level 2, 17 on level 3, and 14 (boss 15) on level 4. Level 5 only sets
            // stage.boss.state to 0.
            switch (stage.level)
            {
                case 1:
                    if (!stage.enemies[targetIndex].isBoss)
                    {
                        stage.enemies[targetIndex].frameIndex = 17;
                    }
                    else
                    {
                        stage.enemies[targetIndex].frameIndex = 13;
                    }
                    break;
                case 2:
                    if (!stage.enemies[targetIndex].isBoss)
                    {
                        stage.enemies[targetIndex].frameIndex = 17;
                    }
                    else
                    {
                        stage.enemies[targetIndex].frameIndex = 7;
                    }
                    break;
                case 3:
                    stage.enemies[targetIndex].frameIndex = 17;
                    break;
                case 4:
                    if (!stage.enemies[targetIndex].isBoss)
                    {
                        stage.enemies[targetIndex].frameIndex = 14;
                    }
                    else
                    {
                        stage.enemies[targetIndex].frameIndex = 15;
                    }
                    break;
                case 5:
                    stage.boss.state = 0;
                    break;
            }
            // With targetIndex cleared the attack states no longer read this enemy, and state 0
            // makes this same render draw the idle pose.
            targetIndex = -1;
            frameIndex = 1;
            actionState = 0;
        }

        // Each branch clips to the cell's width and height with its bottom at the fighter's feet
        // on screen. It then draws the whole sheet with anchor 36, which is Graphics.BOTTOM |
        // Graphics.LEFT, shifted so that the wanted cell sits inside the clip. Attack states 50 to
        // 57 also advance their cell and act on the target here.
        switch (actionState)
        {
            // Idle breathing
            case 0:
                // breathFrame is raised before drawing and wraps from 9 to 1, so it runs 2, 3 up
                // to 8, then 1 and 2 again. Cases 1 to 4 show the first 30 px cell and cases 5 to
                // 8 the next one, four renders each.
                if (breathFrame >= 1)
                {
                    breathFrame++;
                    if (breathFrame == 9) breathFrame = 1;
                    switch (breathFrame)
                    {
                        case 1: case 2: case 3: case 4:
                            graphics.setClip(posX + stage.cameraX, posY + stage.cameraY - 60, 30, 60);
                            spriteWidth = 30;
                            spriteHeight = 60;
                            // Facing right, the sheet's left edge sits at the fighter's screen x,
                            // so sheet x 0 to 29 shows. The mirrored sheet is placed at screen x
                            // minus its width plus 30, which puts its last 30 px, the mirror of
                            // the first cell, inside the clip.
                            if (facingRight)
                                graphics.drawImage(breathImage, posX + stage.cameraX, posY + stage.cameraY, 36);
                            else
                                graphics.drawImage(breathImageFlip, posX + stage.cameraX - breathImage.getWidth() + 30, posY + stage.cameraY, 36);
                            break;
                        case 5: case 6: case 7: case 8:
                            graphics.setClip(posX + stage.cameraX, posY + stage.cameraY - 60, 30, 60);
                            spriteWidth = 30;
                            spriteHeight = 60;
                            // Second cell: the right-facing sheet moves 30 px left so x 30 to 59
                            // fills the clip. The mirrored sheet moves 30 px right of its
                            // first-cell spot, which shows its x from width - 60 to width - 30.
                            if (facingRight)
                                graphics.drawImage(breathImage, posX + stage.cameraX - 30, posY + stage.cameraY, 36);
                            else
                                graphics.drawImage(breathImageFlip, posX + stage.cameraX + 30 - breathImage.getWidth() + 30, posY + stage.cameraY, 36);
                            break;
                    }
                }
                break;

            // Walking animation
            case 1:
                // frameIndex is raised before drawing and wraps from 6 to 1. From the idle reset's
                // value of 1, the walk shows bodyFrames rows 2, 3, 4, 5, 1 and repeats, one row
                // per render. The 5 px step in posX comes later, in the input code.
                if (frameIndex >= 1)
                {
                    frameIndex++;
                    if (frameIndex == 6) frameIndex = 1;
                    switch (frameIndex)
                    {
                        case 1:
                            // Worked example with row 1 = {31, 0, 20, 60}. The clip is 20 by 60
                            // with its bottom at the feet, and the right-facing sheet is drawn 31
                            // px left of the fighter so its x 31 to 50 shows. In a mirrored sheet
                            // W px wide that cell starts at W - 51. Drawing it at screen x + 31 -
                            // W + 20 puts W - 51 exactly at the fighter's screen x.
                            graphics.setClip(posX + stage.cameraX, posY + stage.cameraY - bodyFrames[1][3], bodyFrames[1][2], bodyFrames[1][3]);
                            spriteWidth = bodyFrames[1][2];
                            spriteHeight = bodyFrames[1][3];
                            if (facingRight) graphics.drawImage(standImage, posX + stage.cameraX - bodyFrames[1][0], posY + stage.cameraY, 36);
                            else graphics.drawImage(standImageFlip, posX + stage.cameraX + bodyFrames[1][0] - standImage.getWidth() + bodyFrames[1][2], posY + stage.cameraY, 36);
                            break;
                        case 2:
                            graphics.setClip(posX + stage.cameraX, posY + stage.cameraY - bodyFrames[2][3], bodyFrames[2][2], bodyFrames[2][3]);
                            spriteWidth = bodyFrames[2][2];
                            spriteHeight = bodyFrames[2][3];
                            if (facingRight) graphics.drawImage(standImage, posX + stage.cameraX - bodyFrames[2][0], posY + stage.cameraY, 36);
                            else graphics.drawImage(standImageFlip, posX + stage.cameraX + bodyFrames[2][0] - standImage.getWidth() + bodyFrames[2][2], posY + stage.cameraY, 36);
                            break;
                        case 3:
                            graphics.setClip(posX + stage.cameraX, posY + stage.cameraY - bodyFrames[3][3], bodyFrames[3][2], bodyFrames[3][3]);
                            spriteWidth = bodyFrames[3][2];
                            spriteHeight = bodyFrames[3][3];
                            if (facingRight) graphics.drawImage(standImage, posX + stage.cameraX - bodyFrames[3][0], posY + stage.cameraY, 36);
                            else graphics.drawImage(standImageFlip, posX + stage.cameraX + bodyFrames[3][0] - standImage.getWidth() + bodyFrames[3][2], posY + stage.cameraY, 36);
                            break;
                        case 4:
                            graphics.setClip(posX + stage.cameraX, posY + stage.cameraY - bodyFrames[4][3], bodyFrames[4][2], bodyFrames[4][3]);
                            spriteWidth = bodyFrames[4][2];
                            spriteHeight = bodyFrames[4][3];
                            if (facingRight) graphics.drawImage(standImage, posX + stage.cameraX - bodyFrames[4][0], posY + stage.cameraY, 36);
                            else graphics.drawImage(standImageFlip, posX + stage.cameraX + bodyFrames[4][0] - standImage.getWidth() + bodyFrames[4][2], posY + stage.cameraY, 36);
                            break;
                        case 5:
                            graphics.setClip(posX + stage.cameraX, posY + stage.cameraY - bodyFrames[5][3], bodyFrames[5][2], bodyFrames[5][3]);
                            spriteWidth = bodyFrames[5][2];
                            spriteHeight = bodyFrames[5][3];
                            if (facingRight) graphics.drawImage(standImage, posX + stage.cameraX - bodyFrames[5][0], posY + stage.cameraY, 36);
                            else graphics.drawImage(standImageFlip, posX + stage.cameraX + bodyFrames[5][0] - standImage.getWidth() + bodyFrames[5][2], posY + stage.cameraY, 36);
                            break;
                    }
                }
                break;

            // Guard stance
            case 9:
                if (guardFrame >= 1)
                {
                    guardFrame++;
                    if (guardFrame == 2) guardFrame = 1;
                    switch (guardFrame)
                    {
                        case 1:
                            // Guard pose from guardImage using dodgeFrames row 0, a 33 by 34 cell.
                            graphics.setClip(posX + stage.cameraX, posY + stage.cameraY - dodgeFrames[0][3], dodgeFrames[0][2], dodgeFrames[0][3]);
                            spriteWidth = dodgeFrames[0][2];
                            spriteHeight = dodgeFrames[0][3];
                            if (facingRight) graphics.drawImage(guardImage, posX + stage.cameraX - dodgeFrames[0][0], posY + stage.cameraY, 36);
                            else graphics.drawImage(guardImageFlip, posX + stage.cameraX + dodgeFrames[0][0] - guardImage.getWidth() + dodgeFrames[0][2], posY + stage.cameraY, 36);
                            break;
                        case 2:
                            graphics.setClip(posX + stage.cameraX, posY + stage.cameraY - bodyFrames[1][3], bodyFrames[1][2], bodyFrames[1][3]);
                            spriteWidth = bodyFrames[1][2];
                            spriteHeight = bodyFrames[1][3];
                            if (facingRight) graphics.drawImage(guardImage, posX + stage.cameraX - bodyFrames[1][0], posY + stage.cameraY, 36);
                            else graphics.drawImage(guardImageFlip, posX + stage.cameraX + bodyFrames[1][0] - guardImage.getWidth() + bodyFrames[1][2], posY + stage.cameraY, 36);
                            break;
                    }
                }
                break;

            // Airborne pose
            case 18:
            case 19:
            case 21:
                // States 18, 19 and 21 share one still pose, strikeFrames row 7 (41 by 52) from
                // kick1Image. Rising, falling and state 21 therefore need no animation counter of
                // their own.
                graphics.setClip(posX + stage.cameraX, posY + stage.cameraY - strikeFrames[7][3], strikeFrames[7][2], strikeFrames[7][3]);
                spriteWidth = strikeFrames[7][2];
                spriteHeight = strikeFrames[7][3];
                if (facingRight) graphics.drawImage(kick1Image, posX + stage.cameraX - strikeFrames[7][0], posY + stage.cameraY, 36);
                else graphics.drawImage(kick1ImageFlip, posX + stage.cameraX + strikeFrames[7][0] - kick1Image.getWidth() + strikeFrames[7][2], posY + stage.cameraY, 36);
                break;

            case 20:
                // State 20 takes the cell's x and width from dodgeFrames row 2 and its height from
                // bodyFrames row 2. Both are 58, so the 29 by 58 clip matches the guardImage cell.
                graphics.setClip(posX + stage.cameraX, posY + stage.cameraY - bodyFrames[2][3], dodgeFrames[2][2], bodyFrames[2][3]);
                spriteWidth = dodgeFrames[2][2];
                spriteHeight = bodyFrames[2][3];
                if (facingRight) graphics.drawImage(guardImage, posX + stage.cameraX - dodgeFrames[2][0], posY + stage.cameraY, 36);
                else graphics.drawImage(guardImageFlip, posX + stage.cameraX + dodgeFrames[2][0] - guardImage.getWidth() + dodgeFrames[2][2], posY + stage.cameraY, 36);
                break;

            // Getting hit
            case 25:
                // Hurt pose: hurtImage fills the clip whole, so the clip has the image's own size,
                // and the mirrored twin is drawn at the same x because there is no cell offset.
                slashFrame = 1;
                graphics.setClip(posX + stage.cameraX, posY + stage.cameraY - hurtImage.getHeight(), hurtImage.getWidth(), hurtImage.getHeight());
                spriteWidth = hurtImage.getWidth();
                spriteHeight = hurtImage.getHeight();
                if (facingRight) graphics.drawImage(hurtImage, posX + stage.cameraX, posY + stage.cameraY, 36);
                else graphics.drawImage(hurtImageFlip, posX + stage.cameraX, posY + stage.cameraY, 36);

                if (slashFrame >= 1) slashFrame++;
                else if (slashFrame == 2) slashFrame = 0;
                // The slash overlay is clipped to a box 19 or 22 px wide and 19 px tall, with its
                // bottom 30 px above the feet. Facing right the box starts 10 px in from posX;
                // facing left it starts at posX.
                if (facingRight)
                {
                    switch (slashFrame)
                    {
                        case 1:
                            graphics.setClip(posX + stage.cameraX + 10, posY + stage.cameraY - 19 - 30, 19, 19);
                            graphics.drawImage(slashImageFlip, posX + stage.cameraX + 10, posY + stage.cameraY - 30, 36);
                            break;
                        case 2:
                            graphics.setClip(posX + stage.cameraX + 10, posY + stage.cameraY - 19 - 30, 22, 19);
                            graphics.drawImage(slashImageFlip, posX + stage.cameraX - 19 + 10, posY + stage.cameraY - 30, 36);
                            break;
                    }
                }
                else
                {
                    switch (slashFrame)
                    {
                        case 1:
                            graphics.setClip(posX + stage.cameraX, posY + stage.cameraY - 19 - 30, 19, 19);
                            graphics.drawImage(slashImage, posX + stage.cameraX - 22, posY + stage.cameraY - 30, 36);
                            break;
                        case 2:
                            graphics.setClip(posX + stage.cameraX, posY + stage.cameraY - 19 - 30, 22, 19);
                            graphics.drawImage(slashImage, posX + stage.cameraX, posY + stage.cameraY - 30, 36);
                            break;
                    }
                }
                break;

            case 26:
                // State 26 draws for one render only, because the code after the draw turns it
                // into 18 or 19 in the same render. kickFrame keeps its value between entries and
                // wraps from 5 to 1, so successive entries show bodyFrames rows 7, 8, 1 and 6 in
                // turn.
                if (kickFrame >= 1)
                {
                    kickFrame++;
                    if (kickFrame == 5) kickFrame = 1;
                    switch (kickFrame)
                    {
                        case 1:
                            graphics.setClip(posX + stage.cameraX, posY + stage.cameraY - bodyFrames[6][3], bodyFrames[6][2], bodyFrames[6][3]);
                            spriteWidth = bodyFrames[6][2];
                            spriteHeight = bodyFrames[6][3];
                            if (facingRight) graphics.drawImage(standImage, posX + stage.cameraX - bodyFrames[6][0], posY + stage.cameraY, 36);
                            else graphics.drawImage(standImageFlip, posX + stage.cameraX + bodyFrames[6][0] - standImage.getWidth() + bodyFrames[6][2], posY + stage.cameraY, 36);
                            break;
                        case 2:
                            graphics.setClip(posX + stage.cameraX, posY + stage.cameraY - bodyFrames[7][3], bodyFrames[7][2], bodyFrames[7][3]);
                            spriteWidth = bodyFrames[7][2];
                            spriteHeight = bodyFrames[7][3];
                            if (facingRight) graphics.drawImage(standImage, posX + stage.cameraX - bodyFrames[7][0], posY + stage.cameraY, 36);
                            else graphics.drawImage(standImageFlip, posX + stage.cameraX + bodyFrames[7][0] - standImage.getWidth() + bodyFrames[7][2], posY + stage.cameraY, 36);
                            break;
                        case 3:
                            graphics.setClip(posX + stage.cameraX, posY + stage.cameraY - bodyFrames[8][3], bodyFrames[8][2], bodyFrames[8][3]);
                            spriteWidth = bodyFrames[8][2];
                            spriteHeight = bodyFrames[8][3];
                            if (facingRight) graphics.drawImage(standImage, posX + stage.cameraX - bodyFrames[8][0], posY + stage.cameraY, 36);
                            else graphics.drawImage(standImageFlip, posX + stage.cameraX + bodyFrames[8][0] - standImage.getWidth() + bodyFrames[8][2], posY + stage.cameraY, 36);
                            break;
                        case 4:
                            graphics.setClip(posX + stage.cameraX, posY + stage.cameraY - bodyFrames[1][3], bodyFrames[1][2], bodyFrames[1][3]);
                            spriteWidth = bodyFrames[1][2];
                            spriteHeight = bodyFrames[1][3];
                            if (facingRight) graphics.drawImage(standImage, posX + stage.cameraX - bodyFrames[1][0], posY + stage.cameraY, 36);
                            else graphics.drawImage(standImageFlip, posX + stage.cameraX + bodyFrames[1][0] - standImage.getWidth() + bodyFrames[1][2], posY + stage.cameraY, 36);
                            break;
                    }
                }
                break;

            case 27:
                // State 27 also lasts one render. It shows bodyFrames row 8, the 28 by 37 cell,
                // and the motion switch then turns it into the fall. The rise hands over to 27
                // when it ends, so this cell shows between rising and falling.
                graphics.setClip(posX + stage.cameraX, posY + stage.cameraY - bodyFrames[8][3], bodyFrames[8][2], bodyFrames[8][3]);
                spriteWidth = bodyFrames[8][2];
                spriteHeight = bodyFrames[8][3];
                if (facingRight) graphics.drawImage(standImage, posX + stage.cameraX - bodyFrames[8][0], posY + stage.cameraY, 36);
                else graphics.drawImage(standImageFlip, posX + stage.cameraX + bodyFrames[8][0] - standImage.getWidth() + bodyFrames[8][2], posY + stage.cameraY, 36);
                break;

            case 28:
                // Standing cell, bodyFrames row 1. No motion case handles 28, and with no
                // direction key held the idle reset at the end of render turns it into 0.
                graphics.setClip(posX + stage.cameraX, posY + stage.cameraY - bodyFrames[1][3], bodyFrames[1][2], bodyFrames[1][3]);
                spriteWidth = bodyFrames[1][2];
                spriteHeight = bodyFrames[1][3];
                if (facingRight) graphics.drawImage(standImage, posX + stage.cameraX - bodyFrames[1][0], posY + stage.cameraY, 36);
                else graphics.drawImage(standImageFlip, posX + stage.cameraX + bodyFrames[1][0] - standImage.getWidth() + bodyFrames[1][2], posY + stage.cameraY, 36);
                break;

            // Attacking enemy — kick animation with timing
            case 50:
                // The size comes from the current cell before the per-cell logic because cell 5's
                // placement subtracts spriteWidth; for cell 5 that is strikeFrames[4], 30 px wide.
                spriteWidth = strikeFrames[defaultOrder[frameIndex - 1]][2];
                spriteHeight = strikeFrames[defaultOrder[frameIndex - 1]][3];
                // frameTick is 0 only on a cell's first render. The placement and target changes
                // below therefore happen once per cell, while the drawing happens on both renders.
                if (frameTick == 0)
                {
                    switch (frameIndex)
                    {
                        case 1:
                            // Cell 1 places the fighter next to the target on the facing side, one
                            // cell width away. With the target at x 200, facing right gives 200 -
                            // 27 = 173, and facing left gives 200 + 30 + 27 = 257.
                            if (facingRight) posX = stage.enemies[targetIndex].posX - strikeFrames[0][2];
                            else posX = stage.enemies[targetIndex].posX + 30 + strikeFrames[0][2];
                            // The target's animation cell depends on level and isBoss. For cells 1
                            // to 3, 8 and 9 it becomes 16 (boss 14) on level 1, 16 (boss 8) on
                            // level 2, 16 on level 3 and 15 (boss 1) on level 4. On level 5 the
                            // branch takes 100 from stage.boss.bossHp and sets boss frame 19, and
                            // sets boss state 6 once bossHp is 0 or less, otherwise state 0.
                            switch (stage.level)
                            {
                                case 1:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 16;
                                    else stage.enemies[targetIndex].frameIndex = 14;
                                    break;
                                case 2:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 16;
                                    else stage.enemies[targetIndex].frameIndex = 8;
                                    break;
                                case 3:
                                    stage.enemies[targetIndex].frameIndex = 16;
                                    break;
                                case 4:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 15;
                                    else stage.enemies[targetIndex].frameIndex = 1;
                                    break;
                                case 5:
                                    // On level 5 this attack takes 100 on each of cells 1 to 4 and
                                    // 6 to 9, since cell 5 has no level 5 branch: 800 in all.
                                    // Example: bossHp 500 is at 100 after cell 4 and at 0 after
                                    // cell 6. That sets boss state 6, and the completion check
                                    // later in the same render acts on it.
                                    stage.boss.bossHp -= 100;
                                    stage.boss.frame = 19;
                                    if (stage.boss.bossHp <= 0) stage.boss.state = 6;
                                    else stage.boss.state = 0;
                                    break;
                            }
                            break;
                        case 2:
                            if (facingRight) posX = stage.enemies[targetIndex].posX - strikeFrames[1][2];
                            else posX = stage.enemies[targetIndex].posX + 30 + strikeFrames[1][2];
                            // Cell 2 drops the fighter 10 px, but no lower than the top of the
                            // target's current cell: its posY minus the cell height from its
                            // frameRects. Example: a target at posY 264 with a 60 px cell gives a
                            // limit of 204, so posY 200 becomes 204 rather than 210. The target's
                            // frameIndex is read before this cell changes it.
                            posY += 10;
                            if (posY >= stage.enemies[targetIndex].posY - stage.enemies[targetIndex].frameRects[stage.enemies[targetIndex].frameIndex][3])
                                posY = stage.enemies[targetIndex].posY - stage.enemies[targetIndex].frameRects[stage.enemies[targetIndex].frameIndex][3];
                            switch (stage.level)
                            {
                                case 1:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 16;
                                    else stage.enemies[targetIndex].frameIndex = 14;
                                    break;
                                case 2:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 16;
                                    else stage.enemies[targetIndex].frameIndex = 8;
                                    break;
                                case 3:
                                    stage.enemies[targetIndex].frameIndex = 16;
                                    break;
                                case 4:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 15;
                                    else stage.enemies[targetIndex].frameIndex = 1;
                                    break;
                                case 5:
                                    stage.boss.bossHp -= 100;
                                    stage.boss.frame = 19;
                                    if (stage.boss.bossHp <= 0) stage.boss.state = 6;
                                    else stage.boss.state = 0;
                                    break;
                            }
                            break;
                        case 3:
                            if (facingRight) posX = stage.enemies[targetIndex].posX - strikeFrames[2][2];
                            else posX = stage.enemies[targetIndex].posX + 30 + strikeFrames[2][2];
                            // Cell 3 sets posY straight onto that top edge, and cell 5 does the
                            // same again.
                            posY = stage.enemies[targetIndex].posY - stage.enemies[targetIndex].frameRects[stage.enemies[targetIndex].frameIndex][3];
                            switch (stage.level)
                            {
                                case 1:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 16;
                                    else stage.enemies[targetIndex].frameIndex = 14;
                                    break;
                                case 2:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 16;
                                    else stage.enemies[targetIndex].frameIndex = 8;
                                    break;
                                case 3:
                                    stage.enemies[targetIndex].frameIndex = 16;
                                    break;
                                case 4:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 15;
                                    else stage.enemies[targetIndex].frameIndex = 1;
                                    break;
                                case 5:
                                    stage.boss.bossHp -= 100;
                                    stage.boss.frame = 19;
                                    if (stage.boss.bossHp <= 0) stage.boss.state = 6;
                                    else stage.boss.state = 0;
                                    break;
                            }
                            break;
                        case 4:
                            // Cell 4 sits 20 px from the target's x: 180 for a target at 200 when
                            // facing right, 220 when facing left.
                            if (facingRight) posX = stage.enemies[targetIndex].posX - 20;
                            else posX = stage.enemies[targetIndex].posX + 20;
                            // Cells 4 to 7 use a second set of target cells: 15 (boss 12) on level
                            // 1, 18 (boss 6) on level 2, 18 on level 3 and 13 (boss 14) on level
                            // 4.
                            switch (stage.level)
                            {
                                case 1:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 15;
                                    else stage.enemies[targetIndex].frameIndex = 12;
                                    break;
                                case 2:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 18;
                                    else stage.enemies[targetIndex].frameIndex = 6;
                                    break;
                                case 3:
                                    stage.enemies[targetIndex].frameIndex = 18;
                                    break;
                                case 4:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 13;
                                    else stage.enemies[targetIndex].frameIndex = 14;
                                    break;
                                case 5:
                                    stage.boss.bossHp -= 100;
                                    stage.boss.frame = 19;
                                    if (stage.boss.bossHp <= 0) stage.boss.state = 6;
                                    else stage.boss.state = 0;
                                    break;
                            }
                            break;
                        case 5:
                            // Cell 5 puts the feet back on the target's top edge and shoves the
                            // target. With spriteWidth 30 and the target at x 200, facing right
                            // moves the fighter to 185 and the target to 205. Facing left moves
                            // the fighter to 275 and the target to 225.
                            posY = stage.enemies[targetIndex].posY - stage.enemies[targetIndex].frameRects[stage.enemies[targetIndex].frameIndex][3];
                            if (facingRight)
                            {
                                posX = stage.enemies[targetIndex].posX - spriteWidth + 15;
                                stage.enemies[targetIndex].posX = posX + 20;
                            }
                            else
                            {
                                posX = stage.enemies[targetIndex].posX + 30 + spriteWidth + 15;
                                stage.enemies[targetIndex].posX = posX - 30 - 20;
                            }
                            switch (stage.level)
                            {
                                case 1:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 15;
                                    else stage.enemies[targetIndex].frameIndex = 12;
                                    break;
                                case 2:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 18;
                                    else stage.enemies[targetIndex].frameIndex = 6;
                                    break;
                                case 3:
                                    stage.enemies[targetIndex].frameIndex = 18;
                                    break;
                                case 4:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 13;
                                    else stage.enemies[targetIndex].frameIndex = 14;
                                    break;
                            }
                            break;
                        // Cell 6 moves the target 40 px further. Facing right, the fighter takes
                        // the target's old x and the target goes to that x + 40. Facing left, the
                        // fighter goes to the old x + 30 and the target to the old x - 40. A
                        // target at 200 ends at 240 or 160.
                        case 6:
                            if (facingRight)
                            {
                                posX = stage.enemies[targetIndex].posX;
                                stage.enemies[targetIndex].posX = posX + 40;
                            }
                            else
                            {
                                posX = stage.enemies[targetIndex].posX + 30;
                                stage.enemies[targetIndex].posX = posX - 30 - 40;
                            }
                            switch (stage.level)
                            {
                                case 1:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 15;
                                    else stage.enemies[targetIndex].frameIndex = 12;
                                    break;
                                case 2:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 18;
                                    else stage.enemies[targetIndex].frameIndex = 6;
                                    break;
                                case 3:
                                    stage.enemies[targetIndex].frameIndex = 18;
                                    break;
                                case 4:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 13;
                                    else stage.enemies[targetIndex].frameIndex = 14;
                                    break;
                                case 5:
                                    stage.boss.bossHp -= 100;
                                    stage.boss.frame = 19;
                                    if (stage.boss.bossHp <= 0) stage.boss.state = 6;
                                    else stage.boss.state = 0;
                                    break;
                            }
                            break;
                        case 7:
                            switch (stage.level)
                            {
                                case 1:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 15;
                                    else stage.enemies[targetIndex].frameIndex = 12;
                                    break;
                                case 2:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 18;
                                    else stage.enemies[targetIndex].frameIndex = 6;
                                    break;
                                case 3:
                                    stage.enemies[targetIndex].frameIndex = 18;
                                    break;
                                case 4:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 13;
                                    else stage.enemies[targetIndex].frameIndex = 14;
                                    break;
                                case 5:
                                    stage.boss.bossHp -= 100;
                                    stage.boss.frame = 19;
                                    if (stage.boss.bossHp <= 0) stage.boss.state = 6;
                                    else stage.boss.state = 0;
                                    break;
                            }
                            break;
                        case 8:
                            switch (stage.level)
                            {
                                case 1:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 16;
                                    else stage.enemies[targetIndex].frameIndex = 14;
                                    break;
                                case 2:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 16;
                                    else stage.enemies[targetIndex].frameIndex = 8;
                                    break;
                                case 3:
                                    stage.enemies[targetIndex].frameIndex = 16;
                                    break;
                                case 4:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 15;
                                    else stage.enemies[targetIndex].frameIndex = 1;
                                    break;
                                case 5:
                                    stage.boss.bossHp -= 100;
                                    stage.boss.frame = 19;
                                    if (stage.boss.bossHp <= 0) stage.boss.state = 6;
                                    else stage.boss.state = 0;
                                    break;
                            }
                            break;
                        case 9:
                            switch (stage.level)
                            {
                                case 1:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 16;
                                    else stage.enemies[targetIndex].frameIndex = 14;
                                    break;
                                case 2:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 16;
                                    else stage.enemies[targetIndex].frameIndex = 8;
                                    break;
                                case 3:
                                    stage.enemies[targetIndex].frameIndex = 16;
                                    break;
                                case 4:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 15;
                                    else stage.enemies[targetIndex].frameIndex = 1;
                                    break;
                                case 5:
                                    stage.boss.bossHp -= 100;
                                    stage.boss.frame = 19;
                                    if (stage.boss.bossHp <= 0) stage.boss.state = 6;
                                    else stage.boss.state = 0;
                                    break;
                            }
                            break;
                    }
                }
                // Dust particles during attack
                if (frameIndex == 4)
                {
                    // Dust appears on cells 4 and 5 only, at the target. The clip is half the dust
                    // sheet wide and starts 40 px above the target's posY, and the sheet's bottom
                    // sits 20 px above that posY. On cell 5 the sheet moves 17 px left to bring
                    // its other part into the clip.
                    graphics.setClip(stage.enemies[targetIndex].posX + stage.cameraX, stage.enemies[targetIndex].posY - 20 + stage.cameraY - 20, dustImage.getWidth() / 2, dustImage.getHeight());
                    graphics.drawImage(dustImage, stage.enemies[targetIndex].posX + stage.cameraX, stage.enemies[targetIndex].posY - 20 + stage.cameraY, 36);
                }
                else if (frameIndex == 5)
                {
                    graphics.setClip(stage.enemies[targetIndex].posX + stage.cameraX, stage.enemies[targetIndex].posY - 20 + stage.cameraY - 20, dustImage.getWidth() / 2, dustImage.getHeight());
                    graphics.drawImage(dustImage, stage.enemies[targetIndex].posX + stage.cameraX - 17, stage.enemies[targetIndex].posY - 20 + stage.cameraY, 36);
                }
                // Draw attack sprite
                graphics.setClip(posX + stage.cameraX, posY + stage.cameraY - strikeFrames[defaultOrder[frameIndex - 1]][3], strikeFrames[defaultOrder[frameIndex - 1]][2], strikeFrames[defaultOrder[frameIndex - 1]][3]);
                // The fighter is drawn after the dust, so it covers the effect. The clip is the
                // current strikeFrames cell, and the mirrored case uses kick1Image's width to
                // place kick1ImageFlip.
                if (facingRight) graphics.drawImage(kick1Image, posX + stage.cameraX - strikeFrames[defaultOrder[frameIndex - 1]][0], posY + stage.cameraY, 36);
                else graphics.drawImage(kick1ImageFlip, posX + stage.cameraX + strikeFrames[defaultOrder[frameIndex - 1]][0] - kick1Image.getWidth() + strikeFrames[defaultOrder[frameIndex - 1]][2], posY + stage.cameraY, 36);
                // The post-increment compares the old frameTick: 0 keeps the cell and leaves 1,
                // while 1 resets to 0 and moves to the next cell. After cell 9, 18 renders in, the
                // attack clears the target and returns to idle. This attack does not check the
                // target's health; the check at the top of render does that.
                if (frameTick++ >= 1)
                {
                    frameTick = 0;
                    frameIndex++;
                    if (frameIndex > defaultOrder.length)
                    {
                        targetIndex = -1;
                        frameIndex = 1;
                        actionState = 0;
                    }
                }
                break;

            case 51:
                // Row 51 draws punch1Image using the punchFrames table, six cells, two renders
                // each.
                spriteWidth = punchFrames[hitOrder[frameIndex - 1]][2];
                spriteHeight = punchFrames[hitOrder[frameIndex - 1]][3];
                // As in state 50, the switch runs on each cell's first render. This attack never
                // moves the target; it only changes the target's cell and, on the hit cell, its
                // health.
                if (frameTick == 0)
                {
                    switch (frameIndex)
                    {
                        // Cells 1 and 2 set the first reaction cell per level (16 or boss 14, 16
                        // or boss 8, 16, 15 or boss 1), and on level 5 put the boss in state 0.
                        case 1:
                            switch (stage.level)
                            {
                                case 1:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 16;
                                    else stage.enemies[targetIndex].frameIndex = 14;
                                    break;
                                case 2:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 16;
                                    else stage.enemies[targetIndex].frameIndex = 8;
                                    break;
                                case 3:
                                    stage.enemies[targetIndex].frameIndex = 16;
                                    break;
                                case 4:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 15;
                                    else stage.enemies[targetIndex].frameIndex = 1;
                                    break;
                                case 5:
                                    stage.boss.state = 0;
                                    break;
                            }
                            break;
                        case 2:
                            switch (stage.level)
                            {
                                case 1:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 16;
                                    else stage.enemies[targetIndex].frameIndex = 14;
                                    break;
                                case 2:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 16;
                                    else stage.enemies[targetIndex].frameIndex = 8;
                                    break;
                                case 3:
                                    stage.enemies[targetIndex].frameIndex = 16;
                                    break;
                                case 4:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 15;
                                    else stage.enemies[targetIndex].frameIndex = 1;
                                    break;
                                case 5:
                                    stage.boss.state = 0;
                                    break;
                            }
                            break;
                        // Cell 3 is the hit. Only non-boss targets on levels 1 and 2 lose 100
                        // health and, at 0 or below, are marked dead with state 4. Bosses there
                        // and every target on levels 3 and 4 only change cell. Level 5 takes 100
                        // from bossHp and sets boss state 4. A kill here ends the attack on the
                        // next render through the check at the top.
                        case 3:
                            switch (stage.level)
                            {
                                case 1:
                                    if (!stage.enemies[targetIndex].isBoss)
                                    {
                                        stage.enemies[targetIndex].health -= 100;
                                        stage.enemies[targetIndex].frameIndex = 15;
                                        if (stage.enemies[targetIndex].health <= 0)
                                        {
                                            stage.enemies[targetIndex].dead = true;
                                            stage.enemies[targetIndex].state = 4;
                                        }
                                    }
                                    else stage.enemies[targetIndex].frameIndex = 12;
                                    break;
                                case 2:
                                    if (!stage.enemies[targetIndex].isBoss)
                                    {
                                        stage.enemies[targetIndex].health -= 100;
                                        stage.enemies[targetIndex].frameIndex = 18;
                                        if (stage.enemies[targetIndex].health <= 0)
                                        {
                                            stage.enemies[targetIndex].dead = true;
                                            stage.enemies[targetIndex].state = 4;
                                        }
                                    }
                                    else stage.enemies[targetIndex].frameIndex = 6;
                                    break;
                                case 3:
                                    stage.enemies[targetIndex].frameIndex = 18;
                                    break;
                                case 4:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 13;
                                    else stage.enemies[targetIndex].frameIndex = 14;
                                    break;
                                case 5:
                                    stage.boss.bossHp -= 100;
                                    stage.boss.state = 4;
                                    break;
                            }
                            break;
                        // Cells 4 and 5 use the second reaction set (15 or boss 12, 18 or boss 6,
                        // 18, 13 or boss 14) and keep the boss in state 4.
                        case 4:
                            switch (stage.level)
                            {
                                case 1:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 15;
                                    else stage.enemies[targetIndex].frameIndex = 12;
                                    break;
                                case 2:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 18;
                                    else stage.enemies[targetIndex].frameIndex = 6;
                                    break;
                                case 3:
                                    stage.enemies[targetIndex].frameIndex = 18;
                                    break;
                                case 4:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 13;
                                    else stage.enemies[targetIndex].frameIndex = 14;
                                    break;
                                case 5:
                                    stage.boss.state = 4;
                                    break;
                            }
                            break;
                        case 5:
                            switch (stage.level)
                            {
                                case 1:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 15;
                                    else stage.enemies[targetIndex].frameIndex = 12;
                                    break;
                                case 2:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 18;
                                    else stage.enemies[targetIndex].frameIndex = 6;
                                    break;
                                case 3:
                                    stage.enemies[targetIndex].frameIndex = 18;
                                    break;
                                case 4:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 13;
                                    else stage.enemies[targetIndex].frameIndex = 14;
                                    break;
                                case 5:
                                    stage.boss.state = 4;
                                    break;
                            }
                            break;
                        // Cell 6 sets the same per-level cells that the kill check at the top uses
                        // for a dead target (17 or boss 13, 17 or boss 7, 17, 14 or boss 15),
                        // whatever the target's health. On level 5 the boss returns to state 0.
                        case 6:
                            switch (stage.level)
                            {
                                case 1:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 17;
                                    else stage.enemies[targetIndex].frameIndex = 13;
                                    break;
                                case 2:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 17;
                                    else stage.enemies[targetIndex].frameIndex = 7;
                                    break;
                                case 3:
                                    stage.enemies[targetIndex].frameIndex = 17;
                                    break;
                                case 4:
                                    if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 14;
                                    else stage.enemies[targetIndex].frameIndex = 15;
                                    break;
                                case 5:
                                    stage.boss.state = 0;
                                    break;
                            }
                            break;
                    }
                }
                // Dust for melee
                if (stage.level != 5)
                {
                    // On levels 1 to 4, dust marks cells 3 and 4 at the target. That is one cell
                    // earlier than in state 50 because this hit lands on cell 3.
                    if (frameIndex == 3)
                    {
                        graphics.setClip(stage.enemies[targetIndex].posX + stage.cameraX, stage.enemies[targetIndex].posY - 20 + stage.cameraY - 20, dustImage.getWidth() / 2, dustImage.getHeight());
                        graphics.drawImage(dustImage, stage.enemies[targetIndex].posX + stage.cameraX, stage.enemies[targetIndex].posY - 20 + stage.cameraY, 36);
                    }
                    else if (frameIndex == 4)
                    {
                        graphics.setClip(stage.enemies[targetIndex].posX + stage.cameraX, stage.enemies[targetIndex].posY - 20 + stage.cameraY - 20, dustImage.getWidth() / 2, dustImage.getHeight());
                        graphics.drawImage(dustImage, stage.enemies[targetIndex].posX + stage.cameraX - 17, stage.enemies[targetIndex].posY - 20 + stage.cameraY, 36);
                    }
                }
                else
                { // Dust on the boss
                    // On level 5 the dust is placed at the boss, not at an enemy.
                    if (frameIndex == 3)
                    {
                        graphics.setClip(stage.boss.bossX + stage.cameraX, stage.boss.bossY - 20 + stage.cameraY - 20, dustImage.getWidth() / 2, dustImage.getHeight());
                        graphics.drawImage(dustImage, stage.boss.bossX + stage.cameraX, stage.boss.bossY - 20 + stage.cameraY, 36);
                    }
                    else if (frameIndex == 4)
                    {
                        graphics.setClip(stage.boss.bossX + stage.cameraX, stage.boss.bossY - 20 + stage.cameraY - 20, dustImage.getWidth() / 2, dustImage.getHeight());
                        graphics.drawImage(dustImage, stage.boss.bossX + stage.cameraX - 17, stage.boss.bossY - 20 + stage.cameraY, 36);
                    }
                }
                // The combo banner shows on the hit cell and the one after it. Cell 3 draws
                // comboDigits[3] followed by comboTextX, and cell 4 draws comboDigitsAlt[3]
                // followed by comboTextD. The clip is widened to the whole screen first because it
                // still holds the dust box, and anchor 0 means top-left, at y 45.
                if (frameIndex == 3)
                {
                    graphics.setClip(0, 0, stage.screenWidth, stage.screenHeight);
                    // The left edge centres a digit plus its text using the widths of slot 0 in
                    // both digit arrays, whichever slot is drawn. Example: a 176 px screen with
                    // two 24 px images gives (176 - 48) / 2 = 64, and the text goes at 64 + 24 =
                    // 88.
                    graphics.drawImage(comboDigits[3], (stage.screenWidth - (comboDigitsAlt[0].getWidth() + comboDigits[0].getWidth())) / 2, 45, 0);
                    graphics.drawImage(comboTextX, (stage.screenWidth - (comboDigitsAlt[0].getWidth() + comboDigits[0].getWidth())) / 2 + comboDigits[0].getWidth(), 45, 0);
                }
                else if (frameIndex == 4)
                {
                    graphics.setClip(0, 0, stage.screenWidth, stage.screenHeight);
                    graphics.drawImage(comboDigitsAlt[3], (stage.screenWidth - (comboDigitsAlt[0].getWidth() + comboDigits[0].getWidth())) / 2, 45, 0);
                    graphics.drawImage(comboTextD, (stage.screenWidth - (comboDigitsAlt[0].getWidth() + comboDigits[0].getWidth())) / 2 + comboDigitsAlt[0].getWidth(), 45, 0);
                }
                // Drawn last so the fighter covers the dust and the banner. The clip is the
                // current punchFrames cell, chosen through hitOrder.
                if (facingRight)
                {
                    graphics.setClip(posX + stage.cameraX, posY + stage.cameraY - punchFrames[hitOrder[frameIndex - 1]][3], punchFrames[hitOrder[frameIndex - 1]][2], punchFrames[hitOrder[frameIndex - 1]][3]);
                    graphics.drawImage(punch1Image, posX + stage.cameraX - punchFrames[hitOrder[frameIndex - 1]][0], posY + stage.cameraY, 36);
                }
                else
                {
                    graphics.setClip(posX + stage.cameraX, posY + stage.cameraY - punchFrames[hitOrder[frameIndex - 1]][3], punchFrames[hitOrder[frameIndex - 1]][2], punchFrames[hitOrder[frameIndex - 1]][3]);
                    graphics.drawImage(punch1ImageFlip, posX + stage.cameraX + punchFrames[hitOrder[frameIndex - 1]][0] - punch1Image.getWidth() + punchFrames[hitOrder[frameIndex - 1]][2], posY + stage.cameraY, 36);
                }
                try
                {
                    // Same two-render step as state 50. On levels 1 to 4 the end sets the target's
                    // dead flag without reading its health, clears the target and returns to idle.
                    // It then steps the fighter 20 px right when facing right, or 40 px left when
                    // facing left.
                    if (frameTick++ >= 1)
                    {
                        frameTick = 0;
                        if (stage.level != 5)
                        {
                            frameIndex++;
                            if (frameIndex > hitOrder.length)
                            {
                                stage.enemies[targetIndex].dead = true;
                                targetIndex = -1;
                                frameIndex = 1;
                                actionState = 0;
                                if (facingRight) posX += 20;
                                else posX -= 40;
                            }
                        }
                        else
                        {
                            // On level 5 the attack ends without touching targetIndex. screenState
                            // becomes 100 when bossHp is 0 or less; otherwise the boss goes back
                            // to state 0.
                            frameIndex++;
                            if (frameIndex > hitOrder.length)
                            {
                                frameIndex = 1;
                                actionState = 0;
                                if (stage.boss.bossHp <= 0) stage.screenState = 100;
                                else stage.boss.state = 0;
                            }
                        }
                    }
                }
                catch (Exception ex)
                {
                    // An exception during the cell advance is printed to standard output and
                    // render carries on. Fields changed before the throw keep their new values.
                    System.out.println("kkkkkkkkkkkkkkkkkkkkkk = " + ex);
                }
                break;

            case 52:
                // State 52 moves on one walkFrames row per render, with no frameTick, and takes
                // only the clip and sprite size from it. frameIndex goes up after its row is used,
                // so rows 0 to 11 are used over 12 renders. The end test fires on the render that
                // raises it to 13.
                graphics.setClip(posX + stage.cameraX, posY + stage.cameraY - walkFrames[frameIndex - 1][3], walkFrames[frameIndex - 1][2], walkFrames[frameIndex - 1][3]);
                spriteWidth = walkFrames[frameIndex - 1][2];
                spriteHeight = walkFrames[frameIndex - 1][3];
                // While it runs, the target is held at its dieFrameCount cell each render; on
                // level 5 the boss is held in state 4 instead.
                if (stage.level != 5) stage.enemies[targetIndex].frameIndex = stage.enemies[targetIndex].dieFrameCount;
                else stage.boss.state = 4;
                frameIndex++;
                // At the end the target gets cell 12 on levels 1, 3 and 4 and cell 14 on level 2.
                // Level 5 takes 100 from bossHp and sets screenState 100 at 0 or below, otherwise
                // boss state 0.
                if (frameIndex >= 13)
                {
                    switch (stage.level)
                    {
                        case 1: stage.enemies[targetIndex].frameIndex = 12; break;
                        case 2: stage.enemies[targetIndex].frameIndex = 14; break;
                        case 3: stage.enemies[targetIndex].frameIndex = 12; break;
                        case 4: stage.enemies[targetIndex].frameIndex = 12; break;
                        case 5:
                            stage.boss.bossHp -= 100;
                            if (stage.boss.bossHp <= 0) stage.screenState = 100;
                            else stage.boss.state = 0;
                            break;
                    }
                    targetIndex = -1;
                    frameIndex = 1;
                    actionState = 0;
                    // The fighter steps 36 px right at the end of state 52, whichever way it
                    // faces.
                    posX += 36;
                }
                break;

            // Kick attack animation with per-level handling
            case 53:
                // Kick attack on kick2Image, five cells through kickOrder. The sizes come from the
                // current cell before the per-cell logic.
                spriteWidth = kickFrames[kickOrder[frameIndex - 1]][2];
                spriteHeight = kickFrames[kickOrder[frameIndex - 1]][3];
                try
                {
                    // Runs once per cell, on its first render. An exception in this block is
                    // printed with its stack trace, and the dust, banner and sprite below are
                    // still drawn.
                    if (frameTick == 0)
                    {
                        switch (frameIndex)
                        {
                            // Cells 1 and 2 use the first reaction set and put the boss in state
                            // 0.
                            case 1:
                                switch (stage.level)
                                {
                                    case 1:
                                        if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 16;
                                        else stage.enemies[targetIndex].frameIndex = 14;
                                        break;
                                    case 2:
                                        if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 16;
                                        else stage.enemies[targetIndex].frameIndex = 8;
                                        break;
                                    case 3:
                                        stage.enemies[targetIndex].frameIndex = 16;
                                        break;
                                    case 4:
                                        if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 15;
                                        else stage.enemies[targetIndex].frameIndex = 1;
                                        break;
                                    case 5:
                                        stage.boss.state = 0;
                                        break;
                                }
                                break;
                            case 2:
                                switch (stage.level)
                                {
                                    case 1:
                                        if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 16;
                                        else stage.enemies[targetIndex].frameIndex = 14;
                                        break;
                                    case 2:
                                        if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 16;
                                        else stage.enemies[targetIndex].frameIndex = 8;
                                        break;
                                    case 3:
                                        stage.enemies[targetIndex].frameIndex = 16;
                                        break;
                                    case 4:
                                        if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 15;
                                        else stage.enemies[targetIndex].frameIndex = 1;
                                        break;
                                    case 5:
                                        stage.boss.state = 0;
                                        break;
                                }
                                break;
                            // Cell 3 is the hit. Every target on levels 1 to 4, boss or not, loses
                            // 100 and is marked dead with state 4 at 0 or below, taking reaction
                            // cells 15/12, 18/6, 18 and 13/14. Level 5 sets boss state 4 and takes
                            // 100 from bossHp.
                            case 3:
                                switch (stage.level)
                                {
                                    case 1:
                                        if (!stage.enemies[targetIndex].isBoss)
                                        {
                                            stage.enemies[targetIndex].health -= 100;
                                            stage.enemies[targetIndex].frameIndex = 15;
                                            if (stage.enemies[targetIndex].health <= 0)
                                            {
                                                stage.enemies[targetIndex].dead = true;
                                                stage.enemies[targetIndex].state = 4;
                                            }
                                        }
                                        else
                                        {
                                            stage.enemies[targetIndex].health -= 100;
                                            stage.enemies[targetIndex].frameIndex = 12;
                                            if (stage.enemies[targetIndex].health <= 0) { stage.enemies[targetIndex].dead = true; stage.enemies[targetIndex].state = 4; }
                                        }
                                        break;
                                    case 2:
                                        if (!stage.enemies[targetIndex].isBoss)
                                        {
                                            stage.enemies[targetIndex].health -= 100;
                                            stage.enemies[targetIndex].frameIndex = 18;
                                            if (stage.enemies[targetIndex].health <= 0)
                                            {
                                                stage.enemies[targetIndex].dead = true;
                                                stage.enemies[targetIndex].state = 4;
                                            }
                                        }
                                        else
                                        {
                                            stage.enemies[targetIndex].health -= 100;
                                            stage.enemies[targetIndex].frameIndex = 6;
                                            if (stage.enemies[targetIndex].health <= 0)
                                            {
                                                stage.enemies[targetIndex].dead = true;
                                                stage.enemies[targetIndex].state = 4;
                                            }
                                        }
                                        break;
                                    case 3:
                                        stage.enemies[targetIndex].health -= 100;
                                        stage.enemies[targetIndex].frameIndex = 18;
                                        if (stage.enemies[targetIndex].health <= 0)
                                        {
                                            stage.enemies[targetIndex].dead = true;
                                            stage.enemies[targetIndex].state = 4;
                                        }
                                        break;
                                    case 4:
                                        if (!stage.enemies[targetIndex].isBoss)
                                        {
                                            stage.enemies[targetIndex].health -= 100;
                                            stage.enemies[targetIndex].frameIndex = 13;
                                            if (stage.enemies[targetIndex].health <= 0)
                                            {
                                                stage.enemies[targetIndex].dead = true;
                                                stage.enemies[targetIndex].state = 4;
                                            }
                                        }
                                        else
                                        {
                                            stage.enemies[targetIndex].health -= 100;
                                            stage.enemies[targetIndex].frameIndex = 14;
                                            if (stage.enemies[targetIndex].health <= 0)
                                            {
                                                stage.enemies[targetIndex].dead = true;
                                                stage.enemies[targetIndex].state = 4;
                                            }
                                        }
                                        break;
                                    case 5:
                                        stage.boss.state = 4;
                                        stage.boss.bossHp -= 100;
                                        break;
                                }
                                break;
                            // Cell 4 sets 15 (boss 12) on level 1, 18 (boss 7) on level 2, 18 on
                            // level 3 and 14 (boss 15) on level 4; level 5 keeps boss state 4.
                            case 4:
                                switch (stage.level)
                                {
                                    case 1:
                                        if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 15;
                                        else stage.enemies[targetIndex].frameIndex = 12;
                                        break;
                                    case 2:
                                        if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 18;
                                        else stage.enemies[targetIndex].frameIndex = 7;
                                        break;
                                    case 3:
                                        stage.enemies[targetIndex].frameIndex = 18;
                                        break;
                                    case 4:
                                        if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 14;
                                        else stage.enemies[targetIndex].frameIndex = 15;
                                        break;
                                    case 5:
                                        stage.boss.state = 4;
                                        break;
                                }
                                break;
                            // Cell 5 picks the target's cell from its health. A target at 0 or
                            // below gets the cells the kill check uses (17/13, 17/7, 17, 14/15),
                            // and a living one gets 16/14, 16/8, 16 and 15/1. Level 5 returns the
                            // boss to state 0.
                            case 5:
                                switch (stage.level)
                                {
                                    case 1:
                                        if (!stage.enemies[targetIndex].isBoss)
                                        {
                                            if (stage.enemies[targetIndex].health <= 0) stage.enemies[targetIndex].frameIndex = 17;
                                            else stage.enemies[targetIndex].frameIndex = 16;
                                        }
                                        else
                                        {
                                            if (stage.enemies[targetIndex].health <= 0) stage.enemies[targetIndex].frameIndex = 13;
                                            else stage.enemies[targetIndex].frameIndex = 14;
                                        }
                                        break;
                                    case 2:
                                        if (!stage.enemies[targetIndex].isBoss)
                                        {
                                            if (stage.enemies[targetIndex].health <= 0) stage.enemies[targetIndex].frameIndex = 17;
                                            else stage.enemies[targetIndex].frameIndex = 16;
                                        }
                                        else
                                        {
                                            if (stage.enemies[targetIndex].health <= 0) stage.enemies[targetIndex].frameIndex = 7;
                                            else stage.enemies[targetIndex].frameIndex = 8;
                                        }
                                        break;
                                    case 3:
                                        if (stage.enemies[targetIndex].health <= 0) stage.enemies[targetIndex].frameIndex = 17;
                                        else stage.enemies[targetIndex].frameIndex = 16;
                                        break;
                                    case 4:
                                        if (!stage.enemies[targetIndex].isBoss)
                                        {
                                            if (stage.enemies[targetIndex].health <= 0) stage.enemies[targetIndex].frameIndex = 14;
                                            else stage.enemies[targetIndex].frameIndex = 15;
                                        }
                                        else
                                        {
                                            if (stage.enemies[targetIndex].health <= 0) stage.enemies[targetIndex].frameIndex = 15;
                                            else stage.enemies[targetIndex].frameIndex = 1;
                                        }
                                        break;
                                    case 5:
                                        stage.boss.state = 0;
                                        break;
                                }
                                break;
                        }
                    }
                }
                catch (Exception ex)
                {
                    System.out.println("00000000000000000000000 = " + ex);
                    ex.printStackTrace();
                }
                // Dust effects
                if (stage.level != 5)
                {
                    // Dust on cells 3 and 4: at the target on levels 1 to 4, and at
                    // stage.boss.bossX and bossY on level 5, with the same clip rules as state 50.
                    if (frameIndex == 3)
                    {
                        graphics.setClip(stage.enemies[targetIndex].posX + stage.cameraX, stage.enemies[targetIndex].posY - 20 + stage.cameraY - 20, dustImage.getWidth() / 2, dustImage.getHeight());
                        graphics.drawImage(dustImage, stage.enemies[targetIndex].posX + stage.cameraX, stage.enemies[targetIndex].posY - 20 + stage.cameraY, 36);
                    }
                    else if (frameIndex == 4)
                    {
                        graphics.setClip(stage.enemies[targetIndex].posX + stage.cameraX, stage.enemies[targetIndex].posY - 20 + stage.cameraY - 20, dustImage.getWidth() / 2, dustImage.getHeight());
                        graphics.drawImage(dustImage, stage.enemies[targetIndex].posX + stage.cameraX - 17, stage.enemies[targetIndex].posY - 20 + stage.cameraY, 36);
                    }
                }
                else
                {
                    if (frameIndex == 3)
                    {
                        graphics.setClip(stage.boss.bossX + stage.cameraX, stage.boss.bossY - 20 + stage.cameraY - 20, dustImage.getWidth() / 2, dustImage.getHeight());
                        graphics.drawImage(dustImage, stage.boss.bossX + stage.cameraX, stage.boss.bossY - 20 + stage.cameraY, 36);
                    }
                    else if (frameIndex == 4)
                    {
                        graphics.setClip(stage.boss.bossX + stage.cameraX, stage.boss.bossY - 20 + stage.cameraY - 20, dustImage.getWidth() / 2, dustImage.getHeight());
                        graphics.drawImage(dustImage, stage.boss.bossX + stage.cameraX - 17, stage.boss.bossY - 20 + stage.cameraY, 36);
                    }
                }
                // Banner with comboDigits slot 0 on cell 3 and comboDigitsAlt slot 0 on cell 4,
                // centred as in state 51.
                if (frameIndex == 3)
                {
                    graphics.setClip(0, 0, stage.screenWidth, stage.screenHeight);
                    graphics.drawImage(comboDigits[0], (stage.screenWidth - (comboDigitsAlt[0].getWidth() + comboDigits[0].getWidth())) / 2, 45, 0);
                    graphics.drawImage(comboTextX, (stage.screenWidth - (comboDigitsAlt[0].getWidth() + comboDigits[0].getWidth())) / 2 + comboDigits[0].getWidth(), 45, 0);
                }
                else if (frameIndex == 4)
                {
                    graphics.setClip(0, 0, stage.screenWidth, stage.screenHeight);
                    graphics.drawImage(comboDigitsAlt[0], (stage.screenWidth - (comboDigitsAlt[0].getWidth() + comboDigits[0].getWidth())) / 2, 45, 0);
                    graphics.drawImage(comboTextD, (stage.screenWidth - (comboDigitsAlt[0].getWidth() + comboDigits[0].getWidth())) / 2 + comboDigitsAlt[0].getWidth(), 45, 0);
                }
                // rightHit is true on cells 4 and 5 and false on cells 1 to 3.
                if (frameIndex >= 4) rightHit = true;
                else rightHit = false;
                if (facingRight)
                {
                    graphics.setClip(posX + stage.cameraX, posY + stage.cameraY - kickFrames[kickOrder[frameIndex - 1]][3], kickFrames[kickOrder[frameIndex - 1]][2], kickFrames[kickOrder[frameIndex - 1]][3]);
                    graphics.drawImage(kick2Image, posX + stage.cameraX - kickFrames[kickOrder[frameIndex - 1]][0], posY + stage.cameraY, 36);
                }
                else
                {
                    graphics.setClip(posX + stage.cameraX, posY + stage.cameraY - kickFrames[kickOrder[frameIndex - 1]][3], kickFrames[kickOrder[frameIndex - 1]][2], kickFrames[kickOrder[frameIndex - 1]][3]);
                    graphics.drawImage(kick2ImageFlip, posX + stage.cameraX + kickFrames[kickOrder[frameIndex - 1]][0] - kick2Image.getWidth() + kickFrames[kickOrder[frameIndex - 1]][2], posY + stage.cameraY, 36);
                }
                // Each cell lasts two renders, ten in all. On levels 1 to 4 the end checks health
                // again: at 0 or below the target is dead with state 4; otherwise dead is cleared
                // and its state set to 2. The target is then released and the fighter goes idle.
                if (frameTick++ >= 1)
                {
                    frameTick = 0;
                    if (stage.level != 5)
                    {
                        frameIndex++;
                        if (frameIndex > kickOrder.length)
                        {
                            if (stage.enemies[targetIndex].health <= 0)
                            {
                                stage.enemies[targetIndex].dead = true;
                                stage.enemies[targetIndex].state = 4;
                            }
                            else stage.enemies[targetIndex].dead = false;
                            if (!stage.enemies[targetIndex].dead) stage.enemies[targetIndex].state = 2;
                            targetIndex = -1;
                            frameIndex = 1;
                            actionState = 0;
                        }
                    }
                    else
                    {
                        // Level 5 ends as in state 51: screenState 100 when bossHp is 0 or less,
                        // otherwise boss state 0, with targetIndex left as it was.
                        frameIndex++;
                        if (frameIndex > kickOrder.length)
                        {
                            frameIndex = 1;
                            actionState = 0;
                            if (stage.boss.bossHp <= 0) stage.screenState = 100;
                            else stage.boss.state = 0;
                        }
                    }
                }
                break;

            // Combo kick animation
            case 54:
                // The same kick2Image cells as state 53, but with no target changes, dust, banner
                // or damage; it only draws and counts cells.
                spriteWidth = kickFrames[kickOrder[frameIndex - 1]][2];
                spriteHeight = kickFrames[kickOrder[frameIndex - 1]][3];
                if (facingRight)
                {
                    graphics.setClip(posX + stage.cameraX, posY + stage.cameraY - kickFrames[kickOrder[frameIndex - 1]][3], kickFrames[kickOrder[frameIndex - 1]][2], kickFrames[kickOrder[frameIndex - 1]][3]);
                    graphics.drawImage(kick2Image, posX + stage.cameraX - kickFrames[kickOrder[frameIndex - 1]][0], posY + stage.cameraY, 36);
                }
                else
                {
                    graphics.setClip(posX + stage.cameraX, posY + stage.cameraY - kickFrames[kickOrder[frameIndex - 1]][3], kickFrames[kickOrder[frameIndex - 1]][2], kickFrames[kickOrder[frameIndex - 1]][3]);
                    graphics.drawImage(kick2ImageFlip, posX + stage.cameraX + kickFrames[kickOrder[frameIndex - 1]][0] - kick2Image.getWidth() + kickFrames[kickOrder[frameIndex - 1]][2], posY + stage.cameraY, 36);
                }
                // Ends after five cells, ten renders, on every level, clearing the target and
                // returning to idle.
                if (frameTick++ >= 1)
                {
                    frameTick = 0;
                    frameIndex++;
                    if (frameIndex > kickOrder.length)
                    {
                        targetIndex = -1;
                        frameIndex = 1;
                        actionState = 0;
                    }
                }
                break;

            case 55:
                // Kick attack on kick3Image through the eight cells of jumpOrder.
                spriteWidth = kick3Frames[jumpOrder[frameIndex - 1]][2];
                spriteHeight = kick3Frames[jumpOrder[frameIndex - 1]][3];
                try
                {
                    // Per-cell logic runs on each cell's first render. An exception here is
                    // printed without a stack trace and drawing continues.
                    if (frameTick == 0)
                    {
                        switch (frameIndex)
                        {
                            // Cells 1, 2 and 6 use the first reaction set (16/14, 16/8, 16, 15/1)
                            // and boss state 0.
                            case 1:
                                switch (stage.level)
                                {
                                    case 1: if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 16; else stage.enemies[targetIndex].frameIndex = 14; break;
                                    case 2: if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 16; else stage.enemies[targetIndex].frameIndex = 8; break;
                                    case 3: stage.enemies[targetIndex].frameIndex = 16; break;
                                    case 4: if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 15; else stage.enemies[targetIndex].frameIndex = 1; break;
                                    case 5: stage.boss.state = 0; break;
                                }
                                break;
                            case 2:
                                switch (stage.level)
                                {
                                    case 1: if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 16; else stage.enemies[targetIndex].frameIndex = 14; break;
                                    case 2: if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 16; else stage.enemies[targetIndex].frameIndex = 8; break;
                                    case 3: stage.enemies[targetIndex].frameIndex = 16; break;
                                    case 4: if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 15; else stage.enemies[targetIndex].frameIndex = 1; break;
                                    case 5: stage.boss.state = 0; break;
                                }
                                break;
                            // Cell 3 is the hit, as in state 53. Every target on levels 1 to 4
                            // loses 100 and is marked dead with state 4 at 0 or below; level 5
                            // takes 100 from bossHp and sets boss state 4.
                            case 3:
                                switch (stage.level)
                                {
                                    case 1:
                                        if (!stage.enemies[targetIndex].isBoss)
                                        {
                                            stage.enemies[targetIndex].health -= 100;
                                            stage.enemies[targetIndex].frameIndex = 15;
                                            if (stage.enemies[targetIndex].health <= 0) { stage.enemies[targetIndex].dead = true; stage.enemies[targetIndex].state = 4; }
                                        }
                                        else
                                        {
                                            stage.enemies[targetIndex].health -= 100;
                                            stage.enemies[targetIndex].frameIndex = 12;
                                            if (stage.enemies[targetIndex].health <= 0) { stage.enemies[targetIndex].dead = true; stage.enemies[targetIndex].state = 4; }
                                        }
                                        break;
                                    case 2:
                                        if (!stage.enemies[targetIndex].isBoss)
                                        {
                                            stage.enemies[targetIndex].health -= 100;
                                            stage.enemies[targetIndex].frameIndex = 18;
                                            if (stage.enemies[targetIndex].health <= 0) { stage.enemies[targetIndex].dead = true; stage.enemies[targetIndex].state = 4; }
                                        }
                                        else
                                        {
                                            stage.enemies[targetIndex].health -= 100;
                                            stage.enemies[targetIndex].frameIndex = 6;
                                            if (stage.enemies[targetIndex].health <= 0) { stage.enemies[targetIndex].dead = true; stage.enemies[targetIndex].state = 4; }
                                        }
                                        break;
                                    case 3:
                                        stage.enemies[targetIndex].health -= 100;
                                        stage.enemies[targetIndex].frameIndex = 18;
                                        if (stage.enemies[targetIndex].health <= 0) { stage.enemies[targetIndex].dead = true; stage.enemies[targetIndex].state = 4; }
                                        break;
                                    case 4:
                                        if (!stage.enemies[targetIndex].isBoss)
                                        {
                                            stage.enemies[targetIndex].health -= 100;
                                            stage.enemies[targetIndex].frameIndex = 13;
                                            if (stage.enemies[targetIndex].health <= 0) { stage.enemies[targetIndex].dead = true; stage.enemies[targetIndex].state = 4; }
                                        }
                                        else
                                        {
                                            stage.enemies[targetIndex].health -= 100;
                                            stage.enemies[targetIndex].frameIndex = 14;
                                            if (stage.enemies[targetIndex].health <= 0) { stage.enemies[targetIndex].dead = true; stage.enemies[targetIndex].state = 4; }
                                        }
                                        break;
                                    case 5:
                                        stage.boss.bossHp -= 100;
                                        stage.boss.state = 4;
                                        break;
                                }
                                break;
                            // Cells 4 and 5 use the second set (15/12, 18/6, 18, 13/14) and boss
                            // state 4.
                            case 4:
                                switch (stage.level)
                                {
                                    case 1: if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 15; else stage.enemies[targetIndex].frameIndex = 12; break;
                                    case 2: if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 18; else stage.enemies[targetIndex].frameIndex = 6; break;
                                    case 3: stage.enemies[targetIndex].frameIndex = 18; break;
                                    case 4: if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 13; else stage.enemies[targetIndex].frameIndex = 14; break;
                                    case 5: stage.boss.state = 4; break;
                                }
                                break;
                            case 5:
                                switch (stage.level)
                                {
                                    case 1: if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 15; else stage.enemies[targetIndex].frameIndex = 12; break;
                                    case 2: if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 18; else stage.enemies[targetIndex].frameIndex = 6; break;
                                    case 3: stage.enemies[targetIndex].frameIndex = 18; break;
                                    case 4: if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 13; else stage.enemies[targetIndex].frameIndex = 14; break;
                                    case 5: stage.boss.state = 4; break;
                                }
                                break;
                            case 6:
                                switch (stage.level)
                                {
                                    case 1: if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 16; else stage.enemies[targetIndex].frameIndex = 14; break;
                                    case 2: if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 16; else stage.enemies[targetIndex].frameIndex = 8; break;
                                    case 3: stage.enemies[targetIndex].frameIndex = 16; break;
                                    case 4: if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 15; else stage.enemies[targetIndex].frameIndex = 1; break;
                                    case 5: stage.boss.state = 0; break;
                                }
                                break;
                            // Cells 7 and 8 choose the target's cell by its health, like state
                            // 53's cell 5. On levels 1 to 4 the end test fires after cell 7, so
                            // only level 5 reaches cell 8.
                            case 7: case 8:
                                switch (stage.level)
                                {
                                    case 1:
                                        if (!stage.enemies[targetIndex].isBoss)
                                        {
                                            if (stage.enemies[targetIndex].health <= 0) stage.enemies[targetIndex].frameIndex = 17;
                                            else stage.enemies[targetIndex].frameIndex = 16;
                                        }
                                        else
                                        {
                                            if (stage.enemies[targetIndex].health <= 0) stage.enemies[targetIndex].frameIndex = 13;
                                            else stage.enemies[targetIndex].frameIndex = 14;
                                        }
                                        break;
                                    case 2:
                                        if (!stage.enemies[targetIndex].isBoss)
                                        {
                                            if (stage.enemies[targetIndex].health <= 0) stage.enemies[targetIndex].frameIndex = 17;
                                            else stage.enemies[targetIndex].frameIndex = 16;
                                        }
                                        else
                                        {
                                            if (stage.enemies[targetIndex].health <= 0) stage.enemies[targetIndex].frameIndex = 7;
                                            else stage.enemies[targetIndex].frameIndex = 8;
                                        }
                                        break;
                                    case 3:
                                        if (stage.enemies[targetIndex].health <= 0) stage.enemies[targetIndex].frameIndex = 17;
                                        else stage.enemies[targetIndex].frameIndex = 16;
                                        break;
                                    case 4:
                                        if (!stage.enemies[targetIndex].isBoss)
                                        {
                                            if (stage.enemies[targetIndex].health <= 0) stage.enemies[targetIndex].frameIndex = 14;
                                            else stage.enemies[targetIndex].frameIndex = 15;
                                        }
                                        else
                                        {
                                            if (stage.enemies[targetIndex].health <= 0) stage.enemies[targetIndex].frameIndex = 15;
                                            else stage.enemies[targetIndex].frameIndex = 1;
                                        }
                                        break;
                                    case 5: stage.boss.state = 0; break;
                                }
                                break;
                        }
                    }
                }
                catch (Exception ex)
                {
                    System.out.println("asdfgdfywarcftgfh = " + ex);
                }
                // Dust on cells 3 and 4: at the target, or at the boss on level 5.
                if (stage.level != 5)
                {
                    if (frameIndex == 3)
                    {
                        graphics.setClip(stage.enemies[targetIndex].posX + stage.cameraX, stage.enemies[targetIndex].posY - 20 + stage.cameraY - 20, dustImage.getWidth() / 2, dustImage.getHeight());
                        graphics.drawImage(dustImage, stage.enemies[targetIndex].posX + stage.cameraX, stage.enemies[targetIndex].posY - 20 + stage.cameraY, 36);
                    }
                    else if (frameIndex == 4)
                    {
                        graphics.setClip(stage.enemies[targetIndex].posX + stage.cameraX, stage.enemies[targetIndex].posY - 20 + stage.cameraY - 20, dustImage.getWidth() / 2, dustImage.getHeight());
                        graphics.drawImage(dustImage, stage.enemies[targetIndex].posX + stage.cameraX - 17, stage.enemies[targetIndex].posY - 20 + stage.cameraY, 36);
                    }
                }
                else
                {
                    if (frameIndex == 3)
                    {
                        graphics.setClip(stage.boss.bossX + stage.cameraX, stage.boss.bossY - 20 + stage.cameraY - 20, dustImage.getWidth() / 2, dustImage.getHeight());
                        graphics.drawImage(dustImage, stage.boss.bossX + stage.cameraX, stage.boss.bossY - 20 + stage.cameraY, 36);
                    }
                    else if (frameIndex == 4)
                    {
                        graphics.setClip(stage.boss.bossX + stage.cameraX, stage.boss.bossY - 20 + stage.cameraY - 20, dustImage.getWidth() / 2, dustImage.getHeight());
                        graphics.drawImage(dustImage, stage.boss.bossX + stage.cameraX - 17, stage.boss.bossY - 20 + stage.cameraY, 36);
                    }
                }
                // Banner with slot 1 of each digit array, on cells 3 and 4.
                if (frameIndex == 3)
                {
                    graphics.setClip(0, 0, stage.screenWidth, stage.screenHeight);
                    graphics.drawImage(comboDigits[1], (stage.screenWidth - (comboDigitsAlt[0].getWidth() + comboDigits[0].getWidth())) / 2, 45, 0);
                    graphics.drawImage(comboTextX, (stage.screenWidth - (comboDigitsAlt[0].getWidth() + comboDigits[0].getWidth())) / 2 + comboDigits[0].getWidth(), 45, 0);
                }
                else if (frameIndex == 4)
                {
                    graphics.setClip(0, 0, stage.screenWidth, stage.screenHeight);
                    graphics.drawImage(comboDigitsAlt[1], (stage.screenWidth - (comboDigitsAlt[0].getWidth() + comboDigits[0].getWidth())) / 2, 45, 0);
                    graphics.drawImage(comboTextD, (stage.screenWidth - (comboDigitsAlt[0].getWidth() + comboDigits[0].getWidth())) / 2 + comboDigitsAlt[0].getWidth(), 45, 0);
                }
                // finisherA is true from cell 7 on and false before it.
                if (frameIndex >= 7) finisherA = true;
                else finisherA = false;
                if (facingRight)
                {
                    graphics.setClip(posX + stage.cameraX, posY + stage.cameraY - kick3Frames[jumpOrder[frameIndex - 1]][3], kick3Frames[jumpOrder[frameIndex - 1]][2], kick3Frames[jumpOrder[frameIndex - 1]][3]);
                    graphics.drawImage(kick3Image, posX + stage.cameraX - kick3Frames[jumpOrder[frameIndex - 1]][0], posY + stage.cameraY, 36);
                }
                else
                {
                    graphics.setClip(posX + stage.cameraX, posY + stage.cameraY - kick3Frames[jumpOrder[frameIndex - 1]][3], kick3Frames[jumpOrder[frameIndex - 1]][2], kick3Frames[jumpOrder[frameIndex - 1]][3]);
                    graphics.drawImage(kick3ImageFlip, posX + stage.cameraX + kick3Frames[jumpOrder[frameIndex - 1]][0] - kick3Image.getWidth() + kick3Frames[jumpOrder[frameIndex - 1]][2], posY + stage.cameraY, 36);
                }
                // On levels 1 to 4 the end test is frameIndex > 7, so the attack ends after cell
                // 7, 14 renders, with the same health check as state 53. On level 5 the test is >
                // 8, so all eight cells show over 16 renders.
                if (frameTick++ >= 1)
                {
                    frameTick = 0;
                    if (stage.level != 5)
                    {
                        frameIndex++;
                        if (frameIndex > jumpOrder.length - 1)
                        {
                            if (stage.enemies[targetIndex].health <= 0)
                            {
                                stage.enemies[targetIndex].dead = true;
                                stage.enemies[targetIndex].state = 4;
                            }
                            else stage.enemies[targetIndex].dead = false;
                            if (!stage.enemies[targetIndex].dead) stage.enemies[targetIndex].state = 2;
                            targetIndex = -1;
                            frameIndex = 1;
                            actionState = 0;
                        }
                    }
                    else
                    {
                        frameIndex++;
                        if (frameIndex > jumpOrder.length)
                        {
                            frameIndex = 1;
                            actionState = 0;
                            if (stage.boss.bossHp <= 0) stage.screenState = 100;
                            else stage.boss.state = 0;
                        }
                    }
                }
                break;

            case 56:
                // Chop on chopImage over four cells in the order 0, 1, 0, 2. spriteWidth is the
                // current cell's width and feeds the spacing clamps below.
                spriteWidth = chopFrames[chopOrder[frameIndex - 1]][2];
                spriteHeight = chopFrames[chopOrder[frameIndex - 1]][3];
                try
                {
                    if (frameTick == 0)
                    {
                        switch (frameIndex)
                        {
                            // On levels 1 to 4, cell 1 keeps the fighter from overlapping the
                            // target. Facing right, posX + spriteWidth may not reach the target's
                            // x: with width 35, the target at 200 and posX 170, 205 >= 200, so
                            // posX becomes 165. Facing left, posX is raised to the target's x plus
                            // the width of its current frameRects cell.
                            case 1:
                                if (stage.level != 5)
                                {
                                    if (facingRight)
                                    {
                                        if (posX + spriteWidth >= stage.enemies[targetIndex].posX) posX = stage.enemies[targetIndex].posX - spriteWidth;
                                    }
                                    else
                                    {
                                        if (posX <= stage.enemies[targetIndex].posX + stage.enemies[targetIndex].frameRects[stage.enemies[targetIndex].frameIndex][2])
                                            posX = stage.enemies[targetIndex].posX + stage.enemies[targetIndex].frameRects[stage.enemies[targetIndex].frameIndex][2];
                                    }
                                }
                                switch (stage.level)
                                {
                                    case 1: if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 16; else stage.enemies[targetIndex].frameIndex = 14; break;
                                    case 2: if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 16; else stage.enemies[targetIndex].frameIndex = 8; break;
                                    case 3: stage.enemies[targetIndex].frameIndex = 16; break;
                                    case 4: if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 15; else stage.enemies[targetIndex].frameIndex = 1; break;
                                    case 5: stage.boss.state = 0; break;
                                }
                                break;
                            // Cell 2 pushes the target 10 px away on levels 1 to 4 and then hits.
                            // Every target loses 100 and is marked dead with state 4 at 0 or below
                            // (cells 15/12, 18/6, 18, 13/14); level 5 sets boss state 4 and takes
                            // 100 from bossHp.
                            case 2:
                                if (stage.level != 5)
                                {
                                    if (facingRight) stage.enemies[targetIndex].posX += 10;
                                    else stage.enemies[targetIndex].posX -= 10;
                                }
                                switch (stage.level)
                                {
                                    case 1:
                                        if (!stage.enemies[targetIndex].isBoss)
                                        {
                                            stage.enemies[targetIndex].frameIndex = 15;
                                            stage.enemies[targetIndex].health -= 100;
                                            if (stage.enemies[targetIndex].health <= 0)
                                            {
                                                stage.enemies[targetIndex].dead = true;
                                                stage.enemies[targetIndex].state = 4;
                                            }
                                        }
                                        else
                                        {
                                            stage.enemies[targetIndex].health -= 100;
                                            stage.enemies[targetIndex].frameIndex = 12;
                                            if (stage.enemies[targetIndex].health <= 0) { stage.enemies[targetIndex].dead = true; stage.enemies[targetIndex].state = 4; }
                                        }
                                        break;
                                    case 2:
                                        if (!stage.enemies[targetIndex].isBoss)
                                        {
                                            stage.enemies[targetIndex].health -= 100;
                                            stage.enemies[targetIndex].frameIndex = 18;
                                            if (stage.enemies[targetIndex].health <= 0) { stage.enemies[targetIndex].dead = true; stage.enemies[targetIndex].state = 4; }
                                        }
                                        else
                                        {
                                            stage.enemies[targetIndex].health -= 100;
                                            stage.enemies[targetIndex].frameIndex = 6;
                                            if (stage.enemies[targetIndex].health <= 0) { stage.enemies[targetIndex].dead = true; stage.enemies[targetIndex].state = 4; }
                                        }
                                        break;
                                    case 3:
                                        stage.enemies[targetIndex].health -= 100;
                                        stage.enemies[targetIndex].frameIndex = 18;
                                        if (stage.enemies[targetIndex].health <= 0) { stage.enemies[targetIndex].dead = true; stage.enemies[targetIndex].state = 4; }
                                        break;
                                    case 4:
                                        if (!stage.enemies[targetIndex].isBoss)
                                        {
                                            stage.enemies[targetIndex].health -= 100;
                                            stage.enemies[targetIndex].frameIndex = 13;
                                            if (stage.enemies[targetIndex].health <= 0) { stage.enemies[targetIndex].dead = true; stage.enemies[targetIndex].state = 4; }
                                        }
                                        else
                                        {
                                            stage.enemies[targetIndex].health -= 100;
                                            stage.enemies[targetIndex].frameIndex = 14;
                                            if (stage.enemies[targetIndex].health <= 0) { stage.enemies[targetIndex].dead = true; stage.enemies[targetIndex].state = 4; }
                                        }
                                        break;
                                    case 5:
                                        stage.boss.state = 4;
                                        stage.boss.bossHp -= 100;
                                        break;
                                }
                                break;
                            // Cell 3 steps the fighter 10 px toward the target, then applies the
                            // same clamp as cell 1, again with row 0's width of 35, so the step
                            // cannot carry it into the target.
                            case 3:
                                if (stage.level != 5)
                                {
                                    if (facingRight)
                                    {
                                        posX += 10;
                                        if (posX + spriteWidth >= stage.enemies[targetIndex].posX) posX = stage.enemies[targetIndex].posX - spriteWidth;
                                    }
                                    else
                                    {
                                        posX -= 10;
                                        if (posX <= stage.enemies[targetIndex].posX + stage.enemies[targetIndex].frameRects[stage.enemies[targetIndex].frameIndex][2])
                                            posX = stage.enemies[targetIndex].posX + stage.enemies[targetIndex].frameRects[stage.enemies[targetIndex].frameIndex][2];
                                    }
                                }
                                switch (stage.level)
                                {
                                    case 1: if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 15; else stage.enemies[targetIndex].frameIndex = 12; break;
                                    case 2: if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 18; else stage.enemies[targetIndex].frameIndex = 6; break;
                                    case 3: stage.enemies[targetIndex].frameIndex = 18; break;
                                    case 4: if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 13; else stage.enemies[targetIndex].frameIndex = 14; break;
                                    case 5: stage.boss.state = 4; break;
                                }
                                break;
                            // Cell 4 steps and clamps the same way with row 2's width of 31, then
                            // picks the target's cell from its health as in state 53's cell 5.
                            case 4:
                                if (stage.level != 5)
                                {
                                    if (facingRight)
                                    {
                                        posX += 10;
                                        if (posX + spriteWidth >= stage.enemies[targetIndex].posX) posX = stage.enemies[targetIndex].posX - spriteWidth;
                                    }
                                    else
                                    {
                                        posX -= 10;
                                        if (posX <= stage.enemies[targetIndex].posX + stage.enemies[targetIndex].frameRects[stage.enemies[targetIndex].frameIndex][2])
                                            posX = stage.enemies[targetIndex].posX + stage.enemies[targetIndex].frameRects[stage.enemies[targetIndex].frameIndex][2];
                                    }
                                }
                                switch (stage.level)
                                {
                                    case 1:
                                        if (!stage.enemies[targetIndex].isBoss)
                                        {
                                            if (stage.enemies[targetIndex].health <= 0) stage.enemies[targetIndex].frameIndex = 17;
                                            else stage.enemies[targetIndex].frameIndex = 16;
                                        }
                                        else
                                        {
                                            if (stage.enemies[targetIndex].health <= 0) stage.enemies[targetIndex].frameIndex = 13;
                                            else stage.enemies[targetIndex].frameIndex = 14;
                                        }
                                        break;
                                    case 2:
                                        if (!stage.enemies[targetIndex].isBoss)
                                        {
                                            if (stage.enemies[targetIndex].health <= 0) stage.enemies[targetIndex].frameIndex = 17;
                                            else stage.enemies[targetIndex].frameIndex = 16;
                                        }
                                        else
                                        {
                                            if (stage.enemies[targetIndex].health <= 0) stage.enemies[targetIndex].frameIndex = 7;
                                            else stage.enemies[targetIndex].frameIndex = 8;
                                        }
                                        break;
                                    case 3:
                                        if (stage.enemies[targetIndex].health <= 0) stage.enemies[targetIndex].frameIndex = 17;
                                        else stage.enemies[targetIndex].frameIndex = 16;
                                        break;
                                    case 4:
                                        if (!stage.enemies[targetIndex].isBoss)
                                        {
                                            if (stage.enemies[targetIndex].health <= 0) stage.enemies[targetIndex].frameIndex = 14;
                                            else stage.enemies[targetIndex].frameIndex = 15;
                                        }
                                        else
                                        {
                                            if (stage.enemies[targetIndex].health <= 0) stage.enemies[targetIndex].frameIndex = 15;
                                            else stage.enemies[targetIndex].frameIndex = 1;
                                        }
                                        break;
                                    case 5: stage.boss.state = 0; break;
                                }
                                break;
                        }
                    }
                }
                catch (Exception ex)
                {
                    System.out.println("asdfgdfywarcftgfh = " + ex);
                }
                if (stage.level != 5)
                {
                    // Dust on cells 2 and 3, following the hit on cell 2. This attack draws no
                    // combo banner.
                    if (frameIndex == 2)
                    {
                        graphics.setClip(stage.enemies[targetIndex].posX + stage.cameraX, stage.enemies[targetIndex].posY - 20 + stage.cameraY - 20, dustImage.getWidth() / 2, dustImage.getHeight());
                        graphics.drawImage(dustImage, stage.enemies[targetIndex].posX + stage.cameraX, stage.enemies[targetIndex].posY - 20 + stage.cameraY, 36);
                    }
                    else if (frameIndex == 3)
                    {
                        graphics.setClip(stage.enemies[targetIndex].posX + stage.cameraX, stage.enemies[targetIndex].posY - 20 + stage.cameraY - 20, dustImage.getWidth() / 2, dustImage.getHeight());
                        graphics.drawImage(dustImage, stage.enemies[targetIndex].posX + stage.cameraX - 17, stage.enemies[targetIndex].posY - 20 + stage.cameraY, 36);
                    }
                }
                else
                {
                    if (frameIndex == 2)
                    {
                        graphics.setClip(stage.boss.bossX + stage.cameraX, stage.boss.bossY - 20 + stage.cameraY - 20, dustImage.getWidth() / 2, dustImage.getHeight());
                        graphics.drawImage(dustImage, stage.boss.bossX + stage.cameraX, stage.boss.bossY - 20 + stage.cameraY, 36);
                    }
                    else if (frameIndex == 3)
                    {
                        graphics.setClip(stage.boss.bossX + stage.cameraX, stage.boss.bossY - 20 + stage.cameraY - 20, dustImage.getWidth() / 2, dustImage.getHeight());
                        graphics.drawImage(dustImage, stage.boss.bossX + stage.cameraX - 17, stage.boss.bossY - 20 + stage.cameraY, 36);
                    }
                }
                // leftHit is true on cells 3 and 4 and false on cells 1 and 2.
                if (frameIndex >= 3) leftHit = true;
                else leftHit = false;
                if (facingRight)
                {
                    graphics.setClip(posX + stage.cameraX, posY + stage.cameraY - chopFrames[chopOrder[frameIndex - 1]][3], chopFrames[chopOrder[frameIndex - 1]][2], chopFrames[chopOrder[frameIndex - 1]][3]);
                    graphics.drawImage(chopImage, posX + stage.cameraX - chopFrames[chopOrder[frameIndex - 1]][0], posY + stage.cameraY, 36);
                }
                else
                {
                    graphics.setClip(posX + stage.cameraX, posY + stage.cameraY - chopFrames[chopOrder[frameIndex - 1]][3], chopFrames[chopOrder[frameIndex - 1]][2], chopFrames[chopOrder[frameIndex - 1]][3]);
                    graphics.drawImage(chopImageFlip, posX + stage.cameraX + chopFrames[chopOrder[frameIndex - 1]][0] - chopImage.getWidth() + chopFrames[chopOrder[frameIndex - 1]][2], posY + stage.cameraY, 36);
                }
                // Four cells, eight renders. The end matches state 53: a health check on levels 1
                // to 4, and screenState or boss state on level 5.
                if (frameTick++ >= 1)
                {
                    frameTick = 0;
                    if (stage.level != 5)
                    {
                        frameIndex++;
                        if (frameIndex > chopOrder.length)
                        {
                            if (stage.enemies[targetIndex].health <= 0)
                            {
                                stage.enemies[targetIndex].dead = true;
                                stage.enemies[targetIndex].state = 4;
                            }
                            else stage.enemies[targetIndex].dead = false;
                            if (!stage.enemies[targetIndex].dead) stage.enemies[targetIndex].state = 2;
                            targetIndex = -1;
                            frameIndex = 1;
                            actionState = 0;
                        }
                    }
                    else
                    {
                        frameIndex++;
                        if (frameIndex > chopOrder.length)
                        {
                            frameIndex = 1;
                            actionState = 0;
                            if (stage.boss.bossHp <= 0) stage.screenState = 100;
                            else stage.boss.state = 0;
                        }
                    }
                }
                break;

            case 57:
                // Spin on spinImage over four cells. The clamps below use the current cell's
                // width, 55 px on cell 2.
                spriteWidth = spinFrames[spinOrder[frameIndex - 1]][2];
                spriteHeight = spinFrames[spinOrder[frameIndex - 1]][3];
                if (frameTick == 0)
                {
                    switch (frameIndex)
                    {
                        // Cell 1 only sets the first reaction set; unlike the chop, this cell has
                        // no clamp.
                        case 1:
                            switch (stage.level)
                            {
                                case 1: if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 16; else stage.enemies[targetIndex].frameIndex = 14; break;
                                case 2: if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 16; else stage.enemies[targetIndex].frameIndex = 8; break;
                                case 3: stage.enemies[targetIndex].frameIndex = 16; break;
                                case 4: if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 15; else stage.enemies[targetIndex].frameIndex = 1; break;
                                case 5: stage.boss.state = 0; break;
                            }
                            break;
                        // Cell 2 steps 10 px toward the target and clamps against it; with width
                        // 55 and the target at 200, posX ends at 145 or less. It then hits: every
                        // target on levels 1 to 4 loses 100, and level 5 takes 100 from bossHp and
                        // sets boss state 4. No try block surrounds this switch, so an exception
                        // here leaves render.
                        case 2:
                            if (stage.level != 5)
                            {
                                if (facingRight)
                                {
                                    posX += 10;
                                    if (posX + spriteWidth >= stage.enemies[targetIndex].posX) posX = stage.enemies[targetIndex].posX - spriteWidth;
                                }
                                else
                                {
                                    posX -= 10;
                                    if (posX <= stage.enemies[targetIndex].posX + stage.enemies[targetIndex].frameRects[stage.enemies[targetIndex].frameIndex][2])
                                        posX = stage.enemies[targetIndex].posX + stage.enemies[targetIndex].frameRects[stage.enemies[targetIndex].frameIndex][2];
                                }
                            }
                            switch (stage.level)
                            {
                                case 1:
                                    if (!stage.enemies[targetIndex].isBoss)
                                    {
                                        stage.enemies[targetIndex].health -= 100;
                                        stage.enemies[targetIndex].frameIndex = 15;
                                        if (stage.enemies[targetIndex].health <= 0) { stage.enemies[targetIndex].dead = true; stage.enemies[targetIndex].state = 4; }
                                    }
                                    else
                                    {
                                        stage.enemies[targetIndex].health -= 100;
                                        stage.enemies[targetIndex].frameIndex = 12;
                                        if (stage.enemies[targetIndex].health <= 0) { stage.enemies[targetIndex].dead = true; stage.enemies[targetIndex].state = 4; }
                                    }
                                    break;
                                case 2:
                                    if (!stage.enemies[targetIndex].isBoss)
                                    {
                                        stage.enemies[targetIndex].health -= 100;
                                        stage.enemies[targetIndex].frameIndex = 18;
                                        if (stage.enemies[targetIndex].health <= 0) { stage.enemies[targetIndex].dead = true; stage.enemies[targetIndex].state = 4; }
                                    }
                                    else
                                    {
                                        stage.enemies[targetIndex].health -= 100;
                                        stage.enemies[targetIndex].frameIndex = 6;
                                        if (stage.enemies[targetIndex].health <= 0) { stage.enemies[targetIndex].dead = true; stage.enemies[targetIndex].state = 4; }
                                    }
                                    break;
                                case 3:
                                    stage.enemies[targetIndex].health -= 100;
                                    stage.enemies[targetIndex].frameIndex = 18;
                                    if (stage.enemies[targetIndex].health <= 0) { stage.enemies[targetIndex].dead = true; stage.enemies[targetIndex].state = 4; }
                                    break;
                                case 4:
                                    if (!stage.enemies[targetIndex].isBoss)
                                    {
                                        stage.enemies[targetIndex].health -= 100;
                                        stage.enemies[targetIndex].frameIndex = 13;
                                        if (stage.enemies[targetIndex].health <= 0) { stage.enemies[targetIndex].dead = true; stage.enemies[targetIndex].state = 4; }
                                    }
                                    else
                                    {
                                        stage.enemies[targetIndex].health -= 100;
                                        stage.enemies[targetIndex].frameIndex = 14;
                                        if (stage.enemies[targetIndex].health <= 0) { stage.enemies[targetIndex].dead = true; stage.enemies[targetIndex].state = 4; }
                                    }
                                    break;
                                case 5:
                                    stage.boss.bossHp -= 100;
                                    stage.boss.state = 4;
                                    break;
                            }
                            break;
                        // Cell 3 steps and clamps again with spinFrames row 2's width of 49, then
                        // sets the second reaction set.
                        case 3:
                            if (stage.level != 5)
                            {
                                if (facingRight)
                                {
                                    posX += 10;
                                    if (posX + spriteWidth >= stage.enemies[targetIndex].posX) posX = stage.enemies[targetIndex].posX - spriteWidth;
                                }
                                else
                                {
                                    posX -= 10;
                                    if (posX <= stage.enemies[targetIndex].posX + stage.enemies[targetIndex].frameRects[stage.enemies[targetIndex].frameIndex][2])
                                        posX = stage.enemies[targetIndex].posX + stage.enemies[targetIndex].frameRects[stage.enemies[targetIndex].frameIndex][2];
                                }
                            }
                            switch (stage.level)
                            {
                                case 1: if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 15; else stage.enemies[targetIndex].frameIndex = 12; break;
                                case 2: if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 18; else stage.enemies[targetIndex].frameIndex = 6; break;
                                case 3: stage.enemies[targetIndex].frameIndex = 18; break;
                                case 4: if (!stage.enemies[targetIndex].isBoss) stage.enemies[targetIndex].frameIndex = 13; else stage.enemies[targetIndex].frameIndex = 14; break;
                                case 5: stage.boss.state = 4; break;
                            }
                            break;
                        // Cell 4 clamps without stepping and picks the target's cell from its
                        // health.
                        case 4:
                            if (stage.level != 5)
                            {
                                if (facingRight)
                                {
                                    if (posX + spriteWidth >= stage.enemies[targetIndex].posX) posX = stage.enemies[targetIndex].posX - spriteWidth;
                                }
                                else
                                {
                                    if (posX <= stage.enemies[targetIndex].posX + stage.enemies[targetIndex].frameRects[stage.enemies[targetIndex].frameIndex][2])
                                        posX = stage.enemies[targetIndex].posX + stage.enemies[targetIndex].frameRects[stage.enemies[targetIndex].frameIndex][2];
                                }
                            }
                            switch (stage.level)
                            {
                                case 1:
                                    if (!stage.enemies[targetIndex].isBoss)
                                    {
                                        if (stage.enemies[targetIndex].health <= 0) stage.enemies[targetIndex].frameIndex = 17;
                                        else stage.enemies[targetIndex].frameIndex = 16;
                                    }
                                    else
                                    {
                                        if (stage.enemies[targetIndex].health <= 0) stage.enemies[targetIndex].frameIndex = 13;
                                        else stage.enemies[targetIndex].frameIndex = 14;
                                    }
                                    break;
                                case 2:
                                    if (!stage.enemies[targetIndex].isBoss)
                                    {
                                        if (stage.enemies[targetIndex].health <= 0) stage.enemies[targetIndex].frameIndex = 17;
                                        else stage.enemies[targetIndex].frameIndex = 16;
                                    }
                                    else
                                    {
                                        if (stage.enemies[targetIndex].health <= 0) stage.enemies[targetIndex].frameIndex = 7;
                                        else stage.enemies[targetIndex].frameIndex = 8;
                                    }
                                    break;
                                case 3:
                                    if (stage.enemies[targetIndex].health <= 0) stage.enemies[targetIndex].frameIndex = 17;
                                    else stage.enemies[targetIndex].frameIndex = 16;
                                    break;
                                case 4:
                                    if (!stage.enemies[targetIndex].isBoss)
                                    {
                                        if (stage.enemies[targetIndex].health <= 0) stage.enemies[targetIndex].frameIndex = 14;
                                        else stage.enemies[targetIndex].frameIndex = 15;
                                    }
                                    else
                                    {
                                        if (stage.enemies[targetIndex].health <= 0) stage.enemies[targetIndex].frameIndex = 15;
                                        else stage.enemies[targetIndex].frameIndex = 1;
                                    }
                                    break;
                                case 5: stage.boss.state = 0; break;
                            }
                            break;
                    }
                }
                if (stage.level != 5)
                {
                    // Dust on cells 2 and 3: at the target, or at the boss on level 5.
                    if (frameIndex == 2)
                    {
                        graphics.setClip(stage.enemies[targetIndex].posX + stage.cameraX, stage.enemies[targetIndex].posY - 20 + stage.cameraY - 20, dustImage.getWidth() / 2, dustImage.getHeight());
                        graphics.drawImage(dustImage, stage.enemies[targetIndex].posX + stage.cameraX, stage.enemies[targetIndex].posY - 20 + stage.cameraY, 36);
                    }
                    else if (frameIndex == 3)
                    {
                        graphics.setClip(stage.enemies[targetIndex].posX + stage.cameraX, stage.enemies[targetIndex].posY - 20 + stage.cameraY - 20, dustImage.getWidth() / 2, dustImage.getHeight());
                        graphics.drawImage(dustImage, stage.enemies[targetIndex].posX + stage.cameraX - 17, stage.enemies[targetIndex].posY - 20 + stage.cameraY, 36);
                    }
                }
                else
                {
                    if (frameIndex == 2)
                    {
                        graphics.setClip(stage.boss.bossX + stage.cameraX, stage.boss.bossY - 20 + stage.cameraY - 20, dustImage.getWidth() / 2, dustImage.getHeight());
                        graphics.drawImage(dustImage, stage.boss.bossX + stage.cameraX, stage.boss.bossY - 20 + stage.cameraY, 36);
                    }
                    else if (frameIndex == 3)
                    {
                        graphics.setClip(stage.boss.bossX + stage.cameraX, stage.boss.bossY - 20 + stage.cameraY - 20, dustImage.getWidth() / 2, dustImage.getHeight());
                        graphics.drawImage(dustImage, stage.boss.bossX + stage.cameraX - 17, stage.boss.bossY - 20 + stage.cameraY, 36);
                    }
                }
                // Banner with slot 2 of each digit array, on cells 2 and 3.
                if (frameIndex == 2)
                {
                    graphics.setClip(0, 0, stage.screenWidth, stage.screenHeight);
                    graphics.drawImage(comboDigits[2], (stage.screenWidth - (comboDigitsAlt[0].getWidth() + comboDigits[0].getWidth())) / 2, 45, 0);
                    graphics.drawImage(comboTextX, (stage.screenWidth - (comboDigitsAlt[0].getWidth() + comboDigits[0].getWidth())) / 2 + comboDigits[0].getWidth(), 45, 0);
                }
                else if (frameIndex == 3)
                {
                    graphics.setClip(0, 0, stage.screenWidth, stage.screenHeight);
                    graphics.drawImage(comboDigitsAlt[2], (stage.screenWidth - (comboDigitsAlt[0].getWidth() + comboDigits[0].getWidth())) / 2, 45, 0);
                    graphics.drawImage(comboTextD, (stage.screenWidth - (comboDigitsAlt[0].getWidth() + comboDigits[0].getWidth())) / 2 + comboDigitsAlt[0].getWidth(), 45, 0);
                }
                // finisherB is true on cells 3 and 4.
                if (frameIndex >= 3) finisherB = true;
                else finisherB = false;
                if (facingRight)
                {
                    graphics.setClip(posX + stage.cameraX, posY + stage.cameraY - spinFrames[spinOrder[frameIndex - 1]][3], spinFrames[spinOrder[frameIndex - 1]][2], spinFrames[spinOrder[frameIndex - 1]][3]);
                    graphics.drawImage(spinImage, posX + stage.cameraX - spinFrames[spinOrder[frameIndex - 1]][0], posY + stage.cameraY, 36);
                }
                else
                {
                    graphics.setClip(posX + stage.cameraX, posY + stage.cameraY - spinFrames[spinOrder[frameIndex - 1]][3], spinFrames[spinOrder[frameIndex - 1]][2], spinFrames[spinOrder[frameIndex - 1]][3]);
                    graphics.drawImage(spinImageFlip, posX + stage.cameraX + spinFrames[spinOrder[frameIndex - 1]][0] - spinImage.getWidth() + spinFrames[spinOrder[frameIndex - 1]][2], posY + stage.cameraY, 36);
                }
                // Ends after four cells, eight renders, with the same endings as the chop.
                if (frameTick++ >= 1)
                {
                    frameTick = 0;
                    if (stage.level != 5)
                    {
                        frameIndex++;
                        if (frameIndex > spinOrder.length)
                        {
                            if (stage.enemies[targetIndex].health <= 0)
                            {
                                stage.enemies[targetIndex].dead = true;
                                stage.enemies[targetIndex].state = 4;
                            }
                            else stage.enemies[targetIndex].dead = false;
                            if (!stage.enemies[targetIndex].dead) stage.enemies[targetIndex].state = 2;
                            targetIndex = -1;
                            frameIndex = 1;
                            actionState = 0;
                        }
                    }
                    else
                    {
                        frameIndex++;
                        if (frameIndex > spinOrder.length)
                        {
                            frameIndex = 1;
                            actionState = 0;
                            if (stage.boss.bossHp <= 0) stage.screenState = 100;
                            else stage.boss.state = 0;
                        }
                    }
                }
                break;
        }

        // Reset clip
        graphics.setClip(stage.cameraX, stage.cameraY, stage.screenWidth, stage.screenHeight);

        // Cooldown
        if (cooldown > 0) cooldown--;

        // Ground collision check
        if (actionState != 18 && actionState != 19 && actionState != 9
                && actionState != 20 && actionState != 21 && actionState != 50
                && actionState != 51 && actionState != 52 && actionState != 53
                && actionState != 54 && actionState != 55 && actionState != 56
                && actionState != 57 && !stage.onLedge)
        {
            // Both probes sit 10 px under the feet, at posX and posX + 30. When isPassableForPlayer
            // reports true for both, the fighter starts falling. The facing test does not change
            // which points are probed. Otherwise posY is pushed down to the next multiple of 24:
            // 250 becomes 264, and 264 stays 264.
            if ((stage.isPassableForPlayer(posX, posY + 10) && facingRight && stage.isPassableForPlayer(posX + 30, posY + 10)) || (stage.isPassableForPlayer(posX + 30, posY + 10) && !facingRight && stage.isPassableForPlayer(posX, posY + 10)))
                actionState = 19;
            else if (posY / 24 * 24 < posY)
                posY = posY / 24 * 24 + 24;
        }

        // Vertical motion for the airborne states and for the one-render lead-ins 26 and 27. It
        // runs after the ground check, so a fall that check starts moves on this same render.
        switch (actionState)
        {
            case 18: // Rise
                // posY moves by the speed set on the previous render, before the new speed is
                // chosen. From subState 0 and fallSpeed 0 the rise moves 0, 0, 12, 10, 8, 6, 4 and
                // 2 px over eight renders, 42 px in all, then hands over to state 27.
                posY -= fallSpeed;
                switch (subState)
                {
                    case 1: fallSpeed = 12; break;
                    case 2: fallSpeed = 10; break;
                    case 3: fallSpeed = 8; break;
                    case 4: fallSpeed = 6; break;
                    case 5: fallSpeed = 4; break;
                    case 6: fallSpeed = 2; break;
                    case 7: fallSpeed = 0; break;
                }
                subState++;
                if (subState > 7)
                {
                    actionState = 27;
                    subState = 0;
                    fallSpeed = 0;
                }
                break;

            case 19: // Falling, landing with dust
                if (prevAction != 19) prevAction = 19;
                // Both probes look 23 px below the feet, at posX and posX + 30, and the fall goes
                // on while both are passable. From rest it moves 0, 2, 4 and so on up to 22 px per
                // render: 132 px over its first twelve renders, then 22 px per render.
                if (stage.isPassableForPlayer(posX, posY + 23) && stage.isPassableForPlayer(posX + 30, posY + 23))
                {
                    posY += fallSpeed;
                    if (fallSpeed == 22) fallSpeed = 22;
                    else fallSpeed += 2;
                }
                else
                {
                    // Landing moves the feet down to the next multiple of 24 (250 becomes 264),
                    // returns to idle and stops the fall.
                    if (posY / 24 * 24 < posY) posY = posY / 24 * 24 + 24;
                    actionState = 0;
                    fallSpeed = 0;
                    if (smokeFrame >= 1) smokeFrame++;
                    else if (smokeFrame == 4) smokeFrame = 0;
                    // One smoke cell is drawn at landing. The clip is a third of the sheet wide, 5
                    // px right of posX, with its bottom 10 px below the feet, and each later cell
                    // moves the sheet 21 px left.
                    graphics.setClip(posX + stage.cameraX + 5, posY + stage.cameraY + 10 - smokeImage.getHeight(), smokeImage.getWidth() / 3, smokeImage.getHeight());
                    switch (smokeFrame)
                    {
                        case 1: graphics.drawImage(smokeImage, posX + stage.cameraX + 5, posY + stage.cameraY + 10, 36); break;
                        case 2: graphics.drawImage(smokeImage, posX + stage.cameraX + 5 - 21, posY + stage.cameraY + 10, 36); break;
                        case 3: graphics.drawImage(smokeImage, posX + stage.cameraX + 5 - 42, posY + stage.cameraY + 10, 36); break;
                    }
                    smokeFrame = 1;
                }
                break;

            case 21: // Dash forward
                // State 21 rises 5 px per render and moves posX 10 px away from the side it faces,
                // while shifting the camera 15 px. From subState 0 it lasts eight renders, 40 px
                // up and 80 px across, and then becomes the fall.
                posY -= 5;
                if (facingRight) { posX -= 10; stage.cameraX += 15; }
                else { posX += 10; stage.cameraX -= 15; }
                // Unless both direction keys are held, the side it moves toward is probed 5 px
                // above the feet: 15 px left of posX when facing right, 44 px right of it when
                // facing left. A blocked probe ends the move in guard state 9 with frameIndex 1
                // and subState 0.
                if (!stage.leftHeld || !stage.rightHeld)
                {
                    if (facingRight)
                    {
                        if (!stage.isPassableForEnemy(posX - 15, posY - 5)) { actionState = 9; frameIndex = 1; subState = 0; break; }
                    }
                    else if (!stage.isPassableForEnemy(posX + 44, posY - 5)) { actionState = 9; frameIndex = 1; subState = 0; break; }
                }
                subState++;
                if (subState > 7) { actionState = 19; subState = 0; }
                break;

            case 26:
                // State 26 becomes the rise here, so its bodyFrames cell is drawn once. prevAction
                // records 18.
                actionState = 18;
                prevAction = 18;
                break;

            case 27:
                // State 27 becomes the fall here, after its single draw.
                actionState = 19;
                break;
        }

        // Movement based on input
        if (stage.leftHeld)
        {
            // stage.leftHeld turns the fighter to facingRight == false and lowers posX, and
            // stage.rightHeld does the reverse. Either key starts walking from idle, but a walk
            // step of 5 px is taken only while stage.screenState is 8.
            facingRight = false;
            // A held key starts walking only from idle. Every other state keeps its own handling
            // in the switch below.
            if (actionState == 0) actionState = 1;
            switch (actionState)
            {
                case 1:
                    // moveStep changes only together with the step, so in other screen states it
                    // keeps its previous value for the camera code below.
                    if (stage.screenState == 8) { posX -= 5; moveStep = 5; }
                    break;
                // In the guard state, a passable point 15 px left of posX and 5 px above the feet
                // starts the rise at once. Otherwise frameIndex counts up and the rise starts when
                // it reaches 3, so from frameIndex 1 a held key leaves the guard after two
                // renders. Leaving clears both key flags, hitStunned, attacking and frameIndex.
                case 9:
                    if (stage.isPassableForEnemy(posX - 15, posY - 5))
                    {
                        actionState = 18;
                        stage.rightHeld = false;
                        stage.leftHeld = false;
                        hitStunned = false;
                        attacking = false;
                        frameIndex = 1;
                    }
                    frameIndex++;
                    if (frameIndex >= 3)
                    {
                        actionState = 18;
                        stage.rightHeld = false;
                        stage.leftHeld = false;
                        hitStunned = false;
                        attacking = false;
                        frameIndex = 1;
                    }
                    break;
                // While rising or falling, the left key steers 10 px when the point 15 px left and
                // 5 px above the feet is passable. A blocked point puts the fighter in guard state
                // 9 instead.
                case 18: case 19:
                    if (stage.isPassableForEnemy(posX - 15, posY - 5))
                    {
                        posX -= 10;
                        moveStep = 10;
                    }
                    else { actionState = 9; frameIndex = 1; subState = 0; }
                    break;
                // State 20 becomes the rise on the left key. The right key branch has no case for
                // it.
                case 20: actionState = 18; break;
                // During state 21 the left key probes 10 px left of posX and ends the move in the
                // guard state when that point is blocked.
                case 21:
                    if (!stage.isPassableForEnemy(posX - 10, posY - 5)) { actionState = 9; subState = 0; }
                    break;
            }
            // -stage.cameraX is the world x at the screen's left edge, so this measures the
            // fighter's distance from it. Example with a 176 px screen: cameraX -100 and posX 145
            // after the step give 45, which is within 176 - 70 = 106. cameraX becomes -95, and the
            // fighter stays at screen x 50.
            if (Math.abs(-stage.cameraX - posX) <= stage.screenWidth - 70) stage.cameraX += moveStep;
        }
        else if (stage.rightHeld)
        {
            // The right key turns the fighter to face right and, like the left key, starts walking
            // from idle.
            facingRight = true;
            if (actionState == 0) actionState = 1;
            switch (actionState)
            {
                case 1:
                    if (stage.screenState == 8) { posX += 5; moveStep = 5; }
                    break;
                // Leaving the guard to the right probes 44 px right of posX, 14 px past a 30 px
                // body, with the same two-render count as the left branch.
                case 9:
                    if (stage.isPassableForEnemy(posX + 44, posY - 5))
                    {
                        actionState = 18;
                        stage.rightHeld = false;
                        stage.leftHeld = false;
                        hitStunned = false;
                        attacking = false;
                        frameIndex = 1;
                    }
                    frameIndex++;
                    if (frameIndex >= 3)
                    {
                        actionState = 18;
                        stage.rightHeld = false;
                        stage.leftHeld = false;
                        hitStunned = false;
                        attacking = false;
                        frameIndex = 1;
                    }
                    break;
                // Steering right in the air uses the same 44 px probe; a blocked probe drops the
                // fighter into guard state 9.
                case 18: case 19:
                    if (stage.isPassableForEnemy(posX + 44, posY - 5))
                    {
                        posX += 10;
                        moveStep = 10;
                    }
                    else { actionState = 9; frameIndex = 1; subState = 0; }
                    break;
                // During state 21 the right key probes 15 px left of posX. When facing right, that
                // is the side state 21 moves toward.
                case 21:
                    if (!stage.isPassableForEnemy(posX - 15, posY - 5)) { actionState = 9; subState = 0; }
                    break;
            }
            // Scrolls once the fighter is 40 px or more from the screen's left edge. Example:
            // cameraX -100 and posX 155 after the step give 55, so cameraX becomes -105 and the
            // screen x stays at 50.
            if (Math.abs(-stage.cameraX - posX) >= 40) stage.cameraX -= moveStep;
        }
        else if (actionState != 19 && actionState != 18 && actionState != 20 && actionState != 21 && actionState != 50 && actionState != 51 && actionState != 52 && actionState != 53 && actionState != 54 && actionState != 55 && actionState != 56 && actionState != 57)
        {
            // With no direction held, every state except the airborne ones and the attacks returns
            // to idle here, along with the counters and flags. That includes the guard, walking,
            // hurt (25), standing (28) and the value 100 left by a fall off the map.
            lastState = -1;
            lastFrame = -1;
            lastPosX = -1;
            lastPosY = -1;
            actionState = 0;
            subState = 0;
            frameIndex = 1;
            hitStunned = false;
            attacking = false;
        }

        // Level progression
        if (posX >= stage.levelMap.mapSizes[stage.level][1] * 24 - 48)
        {
            // Levels 1 to 4 advance: screenState 3, the next level number and spawnCounter 0. On
            // level 5 posX is held at the limit instead. Example: mapSizes[level][1] = 100 gives a
            // limit of 100 * 24 - 48 = 2352.
            if (stage.level == 1 || stage.level == 2 || stage.level == 3 || stage.level == 4)
            {
                stage.screenState = 3;
                stage.level++;
                stage.spawnCounter = 0;
            }
            else posX = stage.levelMap.mapSizes[stage.level][1] * 24 - 48;
        }

        // Game completion
        if (stage.level == 5 && stage.boss.state == 6)
        {
            // Boss state 6 is set by state 50 when bossHp reaches 0 or less. This block then sets
            // screenState 100 and releases the sheets. Drawing for this render is already done;
            // after this point render draws only faceImage, which the death screen loads again if
            // it is null.
            stage.helpPage = 0;
            stage.screenState = 100;
            releaseImages();
        }

        // Death sequence
        if (health <= 0)
        {
            // deathTimer counts renders since health fell to zero or below, and lifeCounter
            // drops on every such render. On level 5, renders 1 to 39 paint the screen black and
            // centre faceImage. A render that finds the image released only reloads it and draws
            // nothing. On render 40 the game returns to level 1 with screenState 2. On other
            // levels the current level restarts at once. Either restart sets deathTimer back to 0.
            deathTimer++;
            lifeCounter--;
            if (stage.level == 5)
            {
                if (deathTimer >= 0 && deathTimer < 40)
                {
                    graphics.setClip(0, 0, stage.screenWidth, stage.screenHeight);
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, stage.screenWidth, stage.screenHeight);
                    graphics.setClip(0, 0, stage.screenWidth, stage.screenHeight);
                    if (faceImage == null) faceImage = GameCanvas.loadImage("/yinhen.png");
                    else graphics.drawImage(faceImage, (stage.screenWidth - faceImage.getWidth()) / 2, (stage.screenHeight - faceImage.getHeight()) / 2, 0);
                }
                else if (deathTimer == 40)
                {
                    deathTimer = 0;
                    stage.screenState = 2;
                    stage.level = 1;
                    health = 1000;
                    stage.spawnCounter = 0;
                    stage.startLevel();
                }
            }
            else
            {
                deathTimer = 0;
                stage.screenState = 3;
                health = 1000;
                stage.spawnCounter = 0;
                stage.startLevel();
            }
        }

        // Fall off screen
        if (posY + spriteHeight >= stage.levelMap.mapSizes[stage.level][0] * 24 + 150)
        {
            // Below the bottom of the map (mapSizes[level][0] * 24 + 150) the level restarts with
            // screenState 3 and actionState 100. That state draws nothing and becomes idle on a
            // later render with no key held. Example: 10 rows give 390, which posY 340 with a 60
            // px cell reaches.
            actionState = 100;
            stage.screenState = 3;
            stage.spawnCounter = 0;
            stage.startLevel();
        }

        // Left boundary
        if (posX + stage.cameraX < 0) posX = -stage.cameraX;
    }
}
