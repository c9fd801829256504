/*
 * Runs a small side-scrolling fighting game on a full-screen MIDP canvas, steered by the
 * screenState byte. The constructor prepares a looping MIDI player and the logo, then starts a
 * thread in run(). Every 100 ms that thread updates platforms, enemies or the boss while
 * screenState is 8, then calls repaint(). paint() draws the current state and also makes timed
 * transitions: logo to menu, story to level load, load to play. keyPressed and keyReleased move
 * cursors, toggle sound, set held-direction flags and step the player's combo actionState. Most
 * methods first compare a static integrityKey value with a SplashCanvas.keyTable entry and return
 * early on a mismatch.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// 游戏主画布类
public final class GameCanvas extends Canvas implements Runnable {

    // 屏幕尺寸
    private Thread thread = new Thread(this); // 渲染和逻辑主线程
    /**
     * Fixed at 240×320 rather than read from getWidth()/getHeight(). Every clip, centred string,
     * text row and camera limit in this class is derived from these two fields.
     */
    int screenWidth = 240; // 屏幕宽度
    int screenHeight = 320; // 屏幕高度

    /**
     * startLevel replaces this with a fresh Boss and calls reset() on it for level 5 only. paint()
     * and run() touch it only when level is 5, so for other levels it can stay null.
     */
    public Boss boss; // 第5关的Boss
    /**
     * Created with a back reference to this canvas. startLevel resets its health, facing and
     * action fields at the start of each level, and paint() draws it after the map and enemies so
     * it appears on top.
     */
    Fighter player = new Fighter(this);        // 主角
    LevelView levelMap = new LevelView(this);      // 地图
    Boss bossSprite  = new Boss(this);

    /**
     * Incremented once at the top of every paint() call and never reset. The logo phase (state 1)
     * reads it, so the logo sequence runs only once, while the counter is still below 40.
     */
    private int frameTick = 0;          // 帧计数器

    /**
     * Runs from 1 to 5. It picks the enemy count and images in startLevel, the intro text in state
     * 3, the blocking tile set in isPassableForPlayer, and the map row in levelMap.mapSizes[level]
     * used for camera clamping.
     */
    public int level          = 1;           // 当前关卡索引

    // 游戏计时
    public  int  elapsedTicks = 0;           // 计时
    /**
     * Height in pixels of the clip that reveals the highlighted main-menu image. Each cursor move
     * resets it to 0. paint() then grows it by 6 per frame (the ++ plus += 5) until it is clamped
     * at the image height.
     */
    private int scrollOffset = 0; // 主菜单角色图片展开高度
    /**
     * Incremented on every left or right press in state 8, except while actionState is 18, 19 or
     * 21.
     */
    private int   moveKeyCount  = 0;           // 移动按键计数
    /**
     * Set true by the first accepted move key during play. Nothing in this class sets it back to
     * false, so the tick count keeps running from then on, even outside state 8.
     */
    private boolean timerRunning = false; // 是否开始计时
    

    /**
     * Frames spent in state 15. At 40 it switches to the main menu (about 4 s at the run loop's
     * pace). The right soft key also resets it when it skips ahead.
     */
    private int menuTimer = 0; // 菜单背景停留计时
    /**
     * Frames spent in state 3. Levels 2 to 4 show their intro text while it is below 5, and the
     * level loads on the frame it reaches 5.
     */
    private int introTimer = 0; // 关卡前文字停留计时
    // 菜单光标
    private int menuCursorX = 22; // 主菜单当前选项位置
    /**
     * The (X, Y) pair places the highlight image over one of five main-menu items. keyPressed also
     * uses X alone to tell which item is selected: 22, 67, 111, 152 or 195, paired with Y values
     * 21, 61, 97, 131 and 170.
     */
    private int menuCursorY = 21;
    /**
     * Both camera offsets are zero or negative and are added to world positions. updateCamera
     * clamps cameraX to the range [-(columns*24 - screenWidth), 0] and cameraY to the range
     * [-(rows*24 - screenHeight), 0]. Level 4 starts with cameraY at -300.
     */
    public int cameraX = 0; // 地图移动
    public int cameraY = 0; // 地图移动
    /**
     * paint reads columns 1 to 3 of a row: column 1 is the vertical offset used when drawing
     * effectImages[0], and columns 2 and 3 are the clip width and height. drawStoryScene picks a
     * new row every five values of animFrame1.
     */
    private int[][] layoutRects = { 
    		{ 8, 0, 138, 11 }, { 2, 11, 150, 16 }, 
    		{ 0, 27, 154, 24 }, { 0, 51, 154, 23 }, 
    		{ 0, 74, 154, 22 } };// 标题图片各帧的裁剪区域

    /**
     * animFrame1 counts 1 to 24 and then holds for the title reveal. animFrame2 alternates 1, 0,
     * 1, 0 to swap the two halves of the flying sprite. animFrame3 counts 1 to 3 and then holds
     * for the spark image.
     */
    private int animFrame1 = 0, animFrame2 = 0, animFrame3 = 0;// 背景动画帧
    /**
     * Top-left of the flying sprite (effectImages[1]). It moves right 10 px and down 2 px per
     * frame. Once flyX reaches screenWidth, the sliding image sequence begins.
     */
    private int flyX = -20, flyY = 20;// 背景动画
    /**
     * Horizontal offset of the second background layer. It steps 0, -40, …, -200 and wraps to 0
     * when it reaches -240. Because a second copy is drawn at +screenWidth, the strip looks
     * continuous.
     */
    private int bgScrollX = 0;// 滚动背景偏移
    /**
     * Top-left of the sliding image (effectImages[2]). It moves 20 px right and 20 px down per
     * frame until slideX reaches screenWidth/2 minus the image width, then it is pinned there with
     * slideY at 100.
     */
    private int slideX = -20, slideY = 20;// 背景动画
    /**
     * Anchor of effectImages[3]. Once animFrame3 reaches 3, the image is drawn 20 px right of and
     * 14 px above this point.
     */
    private int sparkX = 120, sparkY = 34;// 背景动画

    private Image   logoImage; // logo
    private Image   menuBackground; // 主菜单背景
    /**
     * Filled from /DH0.png to /DH5.png by drawStoryScene. By use: 0 is the clipped title strip, 1
     * is the flying sprite with two frames stacked vertically, 2 slides in, 3 is the spark, 4 is
     * the tiled base strip and 5 is the scrolling layer.
     */
    private Image[] effectImages = new Image[6];             // 剧情动画图片
    /**
     * States as handled here: 1 logo, 2 main menu, 3 intro text and level load, 5 sound menu, 6
     * help, 7 about, 8 play, 9 exit, 11 story, 12 first frame of the boss level, 15 menu
     * background, 16 in-game sound menu, 100 ending text, 110 pause, 111 in-game menu. The byte
     * type holds all of these, since the largest is 111.
     */
    public byte	screenState    = 1;           // 当前屏幕
    /**
     * Set on a right or left press during play and cleared when that key is released. startLevel
     * also clears both, and so does each step of the boss combo.
     */
    public boolean rightHeld      = false;
    public boolean leftHeld     = false;
    /**
     * Set by a confirm press in the main menu and after an attack press in play; cleared when the
     * centre key or 5 is released. While it is held, drawSoundOptions draws the other on/off word
     * at the same spot.
     */
    private boolean soundKeyHeld   = false;        // 确认键按下
    /**
     * True while the left soft key (-6) is down. The story scroll then advances 10 px per frame
     * instead of 2.
     */
    private boolean fastScrollHeld = false;        // 快速滚动

    /**
     * Built once in the constructor and left in the realized state. paint() starts or stops it on
     * every frame, so it is null only if loading failed, and setMusicPlaying checks for that.
     */
    private Player   musicPlayer;
    private InputStream musicStream;
	/**
	 * Starts at 1, so the music stays silent until the player toggles it in state 5 or 16.
	 */
	private byte soundOn = 1;	// 0 开启音乐，1 关闭

    /**
     * True while the player stands on one of the five level-1 floating platforms. It is used only
     * to detect the first landing frame.
     */
    public boolean onLedge;

    // 文本数据
    private String[] storyLines; // 背景文字
    /**
     * In state 11 this is the story scroll offset in pixels. In state 6 it is the page index. In
     * state 100 it is a frame counter. drawStoryScene resets it to 0 when it finishes, but the
     * ending leaves it at 51, so drawHelpScreen wraps any out-of-range value back into
     * 0..pageCount-1.
     */
    int helpPage = 0; // 剧情滚动、帮助页码与结尾计时共用
    private String[] aboutLines;
    /**
     * Each guarded method compares one of these six public static values with the matching
     * SplashCanvas.keyTable entry (8 to 13). When they differ, the method returns without acting,
     * or returns false, 0 or null.
     */
    public static int integrityKey8 = 25002;  // 完整性校验值
    public static int integrityKey9 = 65087;  // 完整性校验值
    public static int integrityKey10 = 22664;  // 完整性校验值
    public static int integrityKey11 = 43953;  // 完整性校验值
    public static int integrityKey12 = 26037;  // 完整性校验值
    public static int integrityKey13 = 65058;  // 完整性校验值

    /**
     * The animation fields are set again to their declared starting values, and both image arrays
     * are reallocated. The thread is started last, so run() only begins after the music and logo
     * setup has been attempted.
     */
    public GameCanvas() {

        
        //滚动背景
        animFrame1 = 0;
        animFrame2 = 0;
        animFrame3 = 0;
        flyX = -20;
        flyY = 20;
        bgScrollX = 0;
        slideX = -20;
        slideY = 20;
        sparkX = 120;
        sparkY = 34;
        //滚动背景设置结束
        	        
        menuImages = new Image[3];
        effectImages = new Image[6];
        setFullScreenMode(true);
        
        // 音轨加载
        String media = "/s.mid"; 
        try {
            if (musicPlayer != null) {  // 如果已有播放器，则关闭和释放
                musicPlayer.stop();
            }
            if (musicStream != null) {
                musicStream.close();
            }
            // media.getClass() is String.class, so getResourceAsStream resolves the absolute path
            // "/s.mid" from the root of the application's resources.
            musicStream = media.getClass().getResourceAsStream(media);
            // If the resource is missing or the player cannot be created, the exception is only
            // printed and musicPlayer may stay null. setMusicPlaying returns early in that case,
            // so the game runs without sound.
            musicPlayer = Manager.createPlayer(musicStream, "audio/midi");
            musicPlayer.realize();
            // A loop count of -1 tells MMAPI to repeat the MIDI indefinitely. start() is not
            // called here; paint() starts playback only during play with soundOn at 0.
            musicPlayer.setLoopCount(-1); // 设置无限循环
        } catch (Exception ex) {
			System.out.println("this is LoadMusic Error" + ex);
        }
        
        try {
            // Loaded early so the first logo frame can draw at once. paint() reloads it if it is
            // still null.
            logoImage  = loadImage("/logo.png");                      // 加载Logo
            frameCounter = 0L;
            // From here run() sleeps 100 ms per iteration before each repaint(), which sets the
            // pace for every frame-counted timer in paint().
            thread.start();  // 启动渲染线程
    	} catch (Exception ex2) {
			System.out.println("this is init error = " + ex2);			
        }
    }

    private Image[] menuImages = new Image[3]; // 主菜单图片
    /**
     * Drops the three main-menu image references so they can be collected. State 2 of paint()
     * reloads all three on its next frame, because it checks menuImages[0] for null.
     */
    private void releaseMenuImages() { // 释放主菜单图片
        if(integrityKey9 != SplashCanvas.keyTable[9]) {  // 校验失败返回
            return;
        }
    	for (int idx = 0; idx < menuImages.length; idx++) {
	    	if (menuImages[idx] != null) {
	    		menuImages[idx] = null;
	    	}
    	}
    }
    /**
     * Drops all six story images. drawStoryScene reloads them the next time it finds slots 0 to 4
     * empty.
     */
    private void releaseEffectImages() { // 释放剧情动画图片
        if(integrityKey13 != SplashCanvas.keyTable[13]) {  // 校验失败返回
            return;
        }
    	for (int idx = 0; idx < effectImages.length; idx++) {
	    	if (effectImages[idx] != null) {
	    		effectImages[idx] = null;
	    	}
    	}
    }
    /**
     * Called from paint() in state 3. It resets the player, loads the HUD images, initialises the
     * map, then builds the enemy array for the current level and places each enemy on a spawn
     * lane. Finally it hands off to state 8, or to state 12 for level 5. Each try block only
     * prints its exception, so a failing stage leaves the rest of the level setup to run.
     */
    public final void startLevel() {  // 开始关卡

        if(integrityKey13 != SplashCanvas.keyTable[13]) {  // 校验失败返回
            return;
        }
        // spawnCounter must be 0 before the enemy loop, because each enemy takes the current value
        // as its lane and then increments it. pendingTarget at -1 makes run() use the plain enemy
        // update on levels 2 and 3.
        pendingTarget = -1;
        spawnCounter = 0;
        //主角相关
        player.health = 1000;  // 血量
        player.facingRight = true;  // 面向右侧
        player.frameIndex = 1;
        player.guardFrame = 1;
        player.kickFrame = 1;
        player.attacking = false;
        player.hitStunned = false;
        player.actionState = 0;
        
        leftHeld  = false;
        rightHeld = false;
        // Loaded on the first level only and kept for every later level and return to play.
        if (bloodBarImage == null) {
            bloodBarImage = loadImage("/blood.png"); //血条
        }
        if (bloodBoxImage == null) {
            bloodBoxImage = loadImage("/bloodbox.png"); //血条框
        }
        // 地图初始化
        try {
        	levelMap.initLevel();
        } catch (Exception ex) 
		{System.out.println("this is init Map error");}
        
        // 敌人初始化
        try {
            Image monsterNormal = null, monsterNormalR = null;// 普通敌人图片
            Image monsterBoss = null, monsterBossR = null;// 特殊敌人图片
            // Cleared first so that level 5, which builds no enemies, leaves the array null. run()
            // and paint() take their boss branches on that level, so the array is not read there.
            enemies = null;
            try 
            {
		        // Enemy counts per level are 9, 24, 6 and 8. Level 3 loads no special-enemy
		        // images. Level 4 starts the camera 300 px down (cameraY -300). Level 5 builds
		        // only the boss.
		        switch (level) {
		        case 1:
		        	player.loadImages(); //角色
		        	cameraX = 0; cameraY = 0;
		        	enemies = new Enemy[9]; //敌人数量
		        	monsterNormal = loadImage("/Enemy1.png");
		            monsterNormalR = loadImage("/Enemy1R.png");
		            monsterBoss = loadImage("/Enemy5.png");
		            monsterBossR = loadImage("/Enemy5R.png");
		        	break;
		        case 2:
		        	player.loadImages();
		        	cameraX = 0; cameraY = 0;
		        	enemies = new Enemy[24];
		        	monsterNormal = loadImage("/Enemy2.png");
		            monsterNormalR = loadImage("/Enemy2R.png");
		            monsterBoss = loadImage("/Enemy7.png");
		            monsterBossR = loadImage("/Enemy7R.png");
		    		break;
		        case 3:
		        	player.loadImages();
		        	cameraX = 0; cameraY = 0;
		        	enemies = new Enemy[6];
		        	monsterNormal = loadImage("/Enemy2.png");
		            monsterNormalR = loadImage("/Enemy2R.png");
		        	break;
		        case 4:
		        	player.loadImages();
		        	cameraX = 0; cameraY = -300;
		        	enemies = new Enemy[8];
		        	monsterNormal = loadImage("/Enemy4.png");
		    		monsterNormalR = loadImage("/Enemy4R.png");
		    		monsterBoss = loadImage("/Enemy6.png");
		            monsterBossR = loadImage("/Enemy6R.png");
		        	break;
		        case 5: // Boss 关
		        	player.loadImages();
		        	cameraX = 0; cameraY = 0;
					try {
	    				boss = new Boss(this);
	    				boss.reset();
	    			} catch (Exception ex) {
						System.out.println("initBoss = "+ex);
	    			}
		        	break;
	        	}
            }catch (Exception ex0) 
    		{System.out.println("怎么了 = "+ex0);}
            
           // Each flag table below is exactly as long as its level's enemy array: 5 + 4 = 9 for
           // level 1, 18 + 6 = 24 for level 2, and 4 + 4 = 8 for level 4. Level 3 has no table, so
           // its isBoss values stay as Enemy's constructor leaves them.
           if(level != 5) //不是Boss关
           {
            for (int idx = 0; idx < enemies.length; idx++) { //遍历所有敌人
            	enemies[idx] = new Enemy(this);               // 创建敌人
            }
            
            boolean[] bossFlags;      // 每关的特殊敌人标记
            	switch (level) { 				
            	case 1: bossFlags = new boolean[] {
                        false, false, false, false, false,
                         true, true, true, true};
                    	for (int idx = 0; idx < enemies.length; idx++) {
            				enemies[idx].isBoss = bossFlags[idx];
            			}
            		break;
				case 2: bossFlags = new boolean[] {
                        false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,false, false ,false,
                         true, true, true, true, true, true };
                    	for (int idx = 0; idx < enemies.length; idx++) {
		                  enemies[idx].isBoss = bossFlags[idx];
		              }
				break;
				case 4: bossFlags = new boolean[] {
           	            false, false, false, false, 
                          true, true, true, true};
					for (int idx = 0; idx < enemies.length; idx++) {
	                  enemies[idx].isBoss = bossFlags[idx];
					}
				break;
            }
            
            // 加载敌人并分配出生点
            for (int idx = 0; idx < enemies.length; idx++) {
                // Normal enemies get configuration index level - 1, and special ones get level - 1
                // + 5. For example, on level 1 normal enemies use 0 and special ones use 5, and on
                // level 4 they use 3 and 8.
                if (!enemies[idx].isBoss) { // 普通敌人
                	enemies[idx].loadStage(level - 1, monsterNormal, monsterNormalR);
                }
                else
                {  // 特殊敌人使用 +5 之后的配置
                	enemies[idx].loadStage(level - 1 + 5, monsterBoss, monsterBossR);
                }
                try {
                    // The lane counter is read through the enemy's game field and incremented only
                    // after the position is copied. So in array order the nth enemy takes
                    // lanePoints[n]; level 1's nine enemies take lanes 0 to 8. If a lane lookup
                    // throws, the counter is not advanced and the next enemy tries the same lane.
                    enemies[idx].lane = enemies[idx].game.spawnCounter;       // 出生点序号
                    enemies[idx].posX = enemies[idx].lanePoints[enemies[idx].lane][0];// 设置敌人的X坐标
                    enemies[idx].posY = enemies[idx].lanePoints[enemies[idx].lane][1];// 设置敌人的Y坐标
                    enemies[idx].facing = 0;//敌人朝向
                    enemies[idx].state = 0;	//敌人状态
                    enemies[idx].game.spawnCounter++;
                } catch (Exception ex) {
                    System.out.println("sdfgsdfgsdsdgdsgdfgdgdfsgdsg = "+ex);
                }
            }}
            
        } catch (Exception ex) {
            System.out.println("this is initEnemy error");
        }
        
        // Level 5 goes through state 12 for one frame, which draws the boss scene before play
        // starts.
        if(level != 5)
        {screenState = 8;} else
        {screenState = 12;} 
    }
    
    /**
     * Runs on every repaint. It first starts or stops the music, clears the screen, and advances
     * frameTick, then dispatches on screenState. Several states change screenState here, so
     * paint() drives the state machine as much as run() does.
     */
    protected final void paint(Graphics canvasGfx) {  // 绘制方法

        if(integrityKey12 != SplashCanvas.keyTable[12]) {  // 校验失败返回
            return;
        }
        // Evaluated on every frame: any state other than 8, including pause (110) and the in-game
        // menu (111), stops playback. Returning to play with soundOn at 0 starts it again.
        if (screenState == 8 && soundOn == 0) {  // 音乐
            setMusicPlaying((byte) 1); // 播放音乐
        } else {
            setMusicPlaying((byte) 0); // 停止音乐
        }
        
        canvasGfx.setColor(0);
        // The 1000×1000 fill, drawn before any clip is set, blacks out any display area beyond the
        // fixed 240×320 region.
        canvasGfx.fillRect(0, 0, 1000, 1000);  // 填充全屏
        canvasGfx.setClip(0, 0, screenWidth, screenHeight);  // 设置裁剪区域
        canvasGfx.setColor(0); // 设置颜色为黑
        canvasGfx.fillRect(0, 0, screenWidth, screenHeight);  // 填充全屏
        
        frameTick++;  // 增加帧计数器
        
        switch (screenState) {
            case 1:  // Logo 动画
                canvasGfx.setColor(255, 255, 255);  // 白色背景
                canvasGfx.fillRect(0, 0, screenWidth, screenHeight);  // 填充全屏
                // frameTick is incremented before this test, so /logo.png shows on frames 1 to 19
                // and /logo1.png on frames 20 to 39. Frame 40 moves to state 15. On a frame where
                // an image had to be loaded, the method returns without drawing the logo.
                if (frameTick >= 0 && frameTick < 20) {
                    if (logoImage == null) {
                        logoImage = loadImage("/logo.png");
                        return;
                    }
                    canvasGfx.drawImage(logoImage, (screenWidth - logoImage.getWidth()) / 2, (screenHeight - logoImage.getHeight()) / 2, 0);
                } else if (frameTick >= 20 && frameTick < 40) {
                    // Clearing the first logo on frame 20 makes the null check below load
                    // /logo1.png in its place.
                    if (frameTick == 20) {
                        logoImage = null;
                    }
                    if (logoImage == null) {
                        logoImage = loadImage("/logo1.png");
                        return;
                    }
                    canvasGfx.drawImage(logoImage, (screenWidth - logoImage.getWidth()) / 2, (screenHeight - logoImage.getHeight()) / 2, 0);
                } else {
                    logoImage = null;
                    screenState = 15;  // 切换到菜单背景
                }
                break;
                
                
            case 2:// 主菜单动画
            	// Together with the += 5 below, the highlight grows 6 px per frame. For a 30 px
            	// tall image the clip height goes 6, 12, 18, 24, 30 and then stays at 30.
            	scrollOffset++;
            	canvasGfx.setClip(0, 0, screenWidth, screenHeight);
            	
            	//主菜单图片
            	if (menuImages[0] == null) {
            		for (int i = 0; i < menuImages.length; i++) {
            			menuImages[i] = loadImage("/menu" + i + ".png");
            		}
            	} 
            	else {
                    canvasGfx.drawImage(menuImages[2], 0, 0, 0); //背景
                	if (scrollOffset < menuImages[0].getHeight()) {
                		scrollOffset += 5;
                	} 
                	else {
                		scrollOffset = menuImages[0].getHeight();
                    }
                	// menuImages[0] is revealed top-down at the cursor position. menuImages[2]
                	// fills the screen behind it, and menuImages[1] is centred on top of it.
                	canvasGfx.setClip(menuCursorX, menuCursorY, menuImages[0].getWidth(), scrollOffset);	//逐步展开选中项
                	canvasGfx.drawImage(menuImages[0], menuCursorX, menuCursorY, 0);
                	canvasGfx.setClip(0, 0, screenWidth, screenHeight);
                	canvasGfx.drawImage(menuImages[1], (screenWidth - menuImages[1].getWidth()) / 2, (screenHeight - menuImages[1].getHeight()) / 2, 0);
            	}
                break;

            case 3:// 关卡前文字与加载
            	// Called on every frame spent in this state, and startLevel calls initLevel again
            	// when it runs.
            	levelMap.initLevel();
            	introTimer++;
            	// Levels 2 to 4 show their text while introTimer is 1 to 4, returning early each
            	// time. Levels 1 and 5 skip the text and load on the first frame.
            	if(introTimer < 5 && (level != 1 && level != 5))	// 第1关和第5关不显示文字
            	{
                switch (level) {
                    case 2:
                    	canvasGfx.setClip(0, 0, screenWidth, screenHeight);
                    	canvasGfx.setColor(0); //黑色
                        canvasGfx.fillRect(0, 0, screenWidth, screenHeight); //背景黑色
                        canvasGfx.setClip(0, 0, screenWidth, screenHeight);
                        canvasGfx.setColor(2945724);//颜色
                        canvasGfx.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                        // Anchor 17 is Graphics.HCENTER | Graphics.TOP, so each line is centred on
                        // screenWidth/2 with its top at the given y. Rows here are 30 px apart
                        // around screenHeight/2.
                        canvasGfx.drawString("马上就要到父亲曾经住", screenWidth / 2, screenHeight / 2 - 45, 17);
                        canvasGfx.drawString("过的地方了。希望能找", screenWidth / 2, screenHeight / 2 - 15, 17);
                        canvasGfx.drawString("到对我的记忆有所帮助", screenWidth / 2, screenHeight / 2 + 15, 17);
                        canvasGfx.drawString("的东西。", screenWidth / 2, screenHeight / 2 + 45, 17);
                        break;
                    case 3:
                    	canvasGfx.setClip(0, 0, screenWidth, screenHeight);
                    	canvasGfx.setColor(0); //黑色
                        canvasGfx.fillRect(0, 0, screenWidth, screenHeight); //背景黑色
                        canvasGfx.setClip(0, 0, screenWidth, screenHeight);
                        canvasGfx.setColor(2945724);//颜色
                        canvasGfx.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                        canvasGfx.drawString("终于进来了。组织的杀", screenWidth / 2, screenHeight / 2 - 45, 17);
                        canvasGfx.drawString("手的确很厉害，可还不", screenWidth / 2, screenHeight / 2 - 15, 17);
                        canvasGfx.drawString("是我的对手。", screenWidth / 2, screenHeight / 2 + 15, 17);
                        break;
                    case 4:
                    	canvasGfx.setClip(0, 0, screenWidth, screenHeight);
                    	canvasGfx.setColor(0); //黑色
                        canvasGfx.fillRect(0, 0, screenWidth, screenHeight); //背景黑色
                        canvasGfx.setClip(0, 0, screenWidth, screenHeight);
                        canvasGfx.setColor(2945724);//颜色
                        canvasGfx.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                        canvasGfx.drawString("从父亲的笔记中得到的", screenWidth / 2, screenHeight / 2 - 60, 17);
                        canvasGfx.drawString("消息说在这个建筑下的", screenWidth / 2, screenHeight / 2 - 30, 17);
                        canvasGfx.drawString("地洞里封印着另一个我", screenWidth / 2, screenHeight / 2 , 17);
                        canvasGfx.drawString("。不知道是什么意思，", screenWidth / 2, screenHeight / 2 + 30, 17);
                        canvasGfx.drawString("可能会很危险，但我觉", screenWidth / 2, screenHeight / 2 + 60, 17);
                        canvasGfx.drawString("得我必须来一探究竟。", screenWidth / 2, screenHeight / 2 + 90, 17);
                        break;
                }
            	return;
            }		
            	else if(introTimer == 5 || (level == 1 || level == 5)) {
            		introTimer = 0;
                    //开始加载屏幕
                    canvasGfx.setClip(0, 0, screenWidth, screenHeight);
                    canvasGfx.setColor(0); //黑色
                    drawPlainText(canvasGfx, "加载中...", screenWidth / 2, screenHeight / 2);
                    
                    try {
                        // startLevel runs inside paint() and sets screenState to 8 or 12, which
                        // ends this state.
                        startLevel();  // 开始关卡
                    } catch (Exception e) {
                        System.out.println("l;kasdlksjadlksjdflskdjflskdjfhskldjfskldjfskdljfskdjgskldjfslkdjfslkdfjslkdfjdl");
                    }
            	}
            	
                break;

            case 5:// 声音设置
                drawSoundOptions(canvasGfx);
                break;
                
                
            case 6:// 帮助界面
                drawHelpScreen(canvasGfx);
                break;
            
            case 7:// 关于界面
                drawAboutScreen(canvasGfx);
                break;
            case 8: // 游戏中
                // Draw order is map, then enemies, then player, so the player overlaps enemies.
                // Special enemies on levels 1, 2 and 4 use drawEnemyPlain, and everyone else uses
                // drawEnemy.
                switch (level) {
                case 1:
                case 2:
                case 4:
                	updateCamera();
                    // 地图
                      levelMap.paint(canvasGfx, level);
                    // 敌人
                    for (int idx = 0; idx < enemies.length; idx++) {	
                    	if(enemies[idx].isBoss)
                    	{enemies[idx].drawEnemyPlain(canvasGfx, enemies[idx]);} else 
                    	{enemies[idx].drawEnemy(canvasGfx, enemies[idx]);}
                    }
                      //角色
                      player.render(canvasGfx);
                    break;
                case 3:
                	try
                	{
                		updateCamera();
          			  // 地图
          			  levelMap.paint(canvasGfx, level);
          			  // 敌人
          			  for (int idx = 0; idx < enemies.length; idx++) {
          				  enemies[idx].drawEnemy(canvasGfx, enemies[idx]);
          			  }
          			  // 玩家
          			  player.render(canvasGfx);
                	} catch (Exception e) 
                	{System.out.println("llllllllllllllllllllllllllllllllllllll");}
                	
                    break;
                    
                case 5:
                	updateCamera();
                    // 地图
                      levelMap.paint(canvasGfx, level);
                      try {boss.draw(canvasGfx, boss);} 
                      catch (Exception ex) {System.out.println("RenderBoss = " + ex);}
                      // 玩家
                      player.render(canvasGfx);
                    
                    break;
                }

                // The HUD frame is drawn clipped to its own size at the top-left. The bar is then
                // clipped by health; a health of 0 or less gives a clip width of 0 or below, so no
                // bar appears.
                canvasGfx.setClip(0, 0, bloodBoxImage.getWidth(), bloodBoxImage.getHeight()); //血条框
                canvasGfx.drawImage(bloodBoxImage, 0, 0, 0);
                // The clip width is 117 * health / 1000: 1000 gives 117 px and 500 gives 58
                // px. Multiplying first keeps the integer division from dropping to 0.
                canvasGfx.setClip(57, 11, 117 * player.health / 1000, bloodBarImage.getHeight()); //按血量裁剪血条
                canvasGfx.drawImage(bloodBarImage, 57, 11, 0);

                break;
            case 9: // 退出
                // Ends the MIDlet through its static instance; no resources are released here
                // first.
                Midlet.instance.notifyDestroyed();  // 退出游戏
                break;
                
            case 11:
                drawStoryScene(canvasGfx);  // 故事背景
                break;
                
            case 12:
            	// Draws one boss-level frame and switches to state 8. While it lasts, run() only
            	// counts ticks12, so the boss begins updating on the following tick.
            	updateCamera();
                // 地图
                  levelMap.paint(canvasGfx, level);
                  try {boss.draw(canvasGfx, boss);} 
                  catch (Exception ex) {System.out.println("RenderBoss = " + ex);}
                  // 玩家
                  player.render(canvasGfx);
                  
                  screenState = 8;
                
            	break;
                
            case 15: // 菜单背景
            	// Frame 1 only loads /menubk.png, and the image is drawn from frame 2 on. At frame
            	// 40 the menu takes over and the counter is reset.
            	menuTimer++;	//计时器
            	canvasGfx.setClip(0, 0, screenWidth, screenHeight);
            	//背景图
            	if (menuBackground == null) {
            		menuBackground = loadImage("/menubk.png");
            	} 
            	else 
            	{
                      canvasGfx.drawImage(menuBackground, 0, 0, 0); //背景
                      
            	}
            	if(menuTimer == 40) // 停留40帧后进入主菜单
            	{
            		screenState = 2;
            		menuTimer = 0;
            	}
            	break;
            	
            case 16:
                drawSoundOptions(canvasGfx);  // 声音设置
                break;
            case 100: // 结局文字
            	canvasGfx.setColor(0); //黑色
            	canvasGfx.fillRect(0, 0, screenWidth, screenHeight); //背景黑色
            	
            	// Eight lines are spaced 23 px apart, with the centre line at screenHeight/2. The
            	// text is redrawn on every frame of this state.
            	drawOutlinedText(canvasGfx, "结束了。我已经知道了", screenWidth / 2, screenHeight / 2 - 74);
            	drawOutlinedText(canvasGfx, "我过去的一切。我一直", screenWidth / 2, screenHeight / 2 - 51);
            	drawOutlinedText(canvasGfx, "在被父亲控制着。现在", screenWidth / 2, screenHeight / 2 - 28);
            	drawOutlinedText(canvasGfx, "的我得到了自由。那么", screenWidth / 2, screenHeight / 2 );
            	drawOutlinedText(canvasGfx, "作为我罪恶的过去，我", screenWidth / 2, screenHeight / 2 + 28);
            	drawOutlinedText(canvasGfx, "需要做点补偿了。就让", screenWidth / 2, screenHeight / 2 + 51);
            	drawOutlinedText(canvasGfx, "我来了结这个残忍嗜血", screenWidth / 2, screenHeight / 2 + 74);
            	drawOutlinedText(canvasGfx, "的组织吧。", screenWidth / 2, screenHeight / 2 + 97);

            	// The post-increment compares the old value, so the ending stays for 51 frames
            	// when helpPage starts at 0. helpPage is left at 51 afterwards.
            	if(helpPage++ >= 50)
            	{
            		screenState = 2;
            	}
            	break;
        
        	case 110: // 暂停
        		drawOutlinedText(canvasGfx, "暂停中....", screenWidth / 2, screenHeight / 2 - 40);
            	break;
            case 111: // 游戏内菜单
            	// The pointer is loaded on the first frame of this state. Its y matches the option
            	// rows at -60, -30, 0 and +30 from the centre, and any menuSelection outside 0 to
            	// 2 uses the last row.
            	if(menuPointerImage == null)
          		  menuPointerImage = loadImage("/ming.png"); //选择光标
        		else
            	{
                  if(menuSelection == 0)
                  {canvasGfx.drawImage(menuPointerImage, 20, screenHeight / 2 - 60, 0);} else
                	  if(menuSelection == 1)
                      {canvasGfx.drawImage(menuPointerImage, 20, screenHeight / 2 - 30, 0);} else
                    	  if(menuSelection == 2)
                          {canvasGfx.drawImage(menuPointerImage, 20, screenHeight / 2, 0);} else
                          {canvasGfx.drawImage(menuPointerImage, 20, screenHeight / 2 + 30, 0);}
            	}
        		// The options are drawn after the pointer so the text appears on top of it.
        		drawOutlinedText(canvasGfx, "回到游戏", screenWidth / 2, screenHeight / 2 - 60);
        		drawOutlinedText(canvasGfx, "游戏设置", screenWidth / 2, screenHeight / 2 - 30);
            	drawOutlinedText(canvasGfx, "回主菜单", screenWidth / 2, screenHeight / 2 );
            	drawOutlinedText(canvasGfx, "退出游戏", screenWidth / 2, screenHeight / 2 + 30);
            	break;
        }
    }

    /**
     * Command 1 starts playback and any other value stops it. MMAPI errors from start() or stop()
     * are printed and swallowed, so a failing player never interrupts paint().
     */
    private void setMusicPlaying(byte command) { // 1 播放，其他停止
        if(integrityKey8 != SplashCanvas.keyTable[8]) {  // 校验失败返回
            return;
        }
    	try {
    		if (musicPlayer == null) {
                return;
            }
            if (command  == 1) {
                musicPlayer.start();
            } else {
                musicPlayer.stop();
            }
    	}catch (Exception ex) {
			System.out.println("this is PlayMusic Error" + ex);
		}
    }

	// 声音设置界面
    private void drawSoundOptions(Graphics canvasGfx) {
        // Used by states 5 and 16. "声音：" sits 10 px left of centre and the on/off word 23 px right
        // of it; 0 means on, matching soundOn.
        if(integrityKey11 != SplashCanvas.keyTable[11]) {  // 校验失败返回
            return;
        }
        canvasGfx.setColor(0);
        canvasGfx.fillRect(0, 0, screenWidth, screenHeight);
        drawPlainText(canvasGfx, "声音：", screenWidth / 2 - 10, screenHeight / 2);
        if (soundOn == 0) {  // 音乐开启
            drawPlainText(canvasGfx, "开", screenWidth / 2 + 23, screenHeight / 2);
            if (soundKeyHeld) {
                drawPlainText(canvasGfx, "关", screenWidth / 2 + 23, screenHeight / 2);
            }
        } else {
            drawPlainText(canvasGfx, "关", screenWidth / 2 + 23, screenHeight / 2);
            if (soundKeyHeld) {
                drawPlainText(canvasGfx, "开", screenWidth / 2 + 23, screenHeight / 2);
            }
        }
    }
	
    // 镜头跟随主角
    private void updateCamera() {
    	// |-cameraX - posX| is the player's on-screen x distance from the left edge, posX +
    	// cameraX. Facing right pulls the view forward until that distance drops below 25 px.
    	// Facing left pushes it back until the distance exceeds screenWidth - 60 = 180 px. During
    	// combo states 50 to 53 and 55 to 57 both corrections run in turn.
    	if(integrityKey11 != SplashCanvas.keyTable[11]) {  // 校验失败返回
            return;
        }
        if (player.actionState == 50||player.actionState == 51||player.actionState == 52||player.actionState == 53||player.actionState == 55||player.actionState == 56||player.actionState == 57) {// 连击动作中两个方向都调整
        	// Step sizes shrink as the player nears the edge: 30 px at 75 or more, 10 at 45 to 74,
        	// 3 at 25 to 44. For example, posX 400 with cameraX -300 gives 100, so cameraX becomes
        	// -330.
        	if (Math.abs(-cameraX - player.posX) >= 75) {
                cameraX -= 30;
        	} else if (Math.abs(-cameraX - player.posX) >= 45) {
        		cameraX -= 10;
                } else if (Math.abs(-cameraX - player.posX) >= 25) {
        		cameraX -= 3;
            }
			// The thresholds are screenWidth - 115 = 125, screenWidth - 85 = 155 and screenWidth -
			// 60 = 180. An on-screen x of 125 or less moves the view 30 px left.
			if (Math.abs(-cameraX - player.posX) <= screenWidth - 115) {
	        	cameraX += 30;
			} else if (Math.abs(-cameraX - player.posX) <= screenWidth - 85) {
	        		cameraX += 10;
					 } else if (Math.abs(-cameraX - player.posX) <= screenWidth - 60) {
				        		cameraX += 3;
    			}
		} else {
        if (player.facingRight) {	// 面向右时镜头向前移动
        	if (Math.abs(-cameraX - player.posX) >= 75) {
                cameraX -= 30;
        	} else if (Math.abs(-cameraX - player.posX) >= 45) {
        		cameraX -= 10;
                } else if (Math.abs(-cameraX - player.posX) >= 25) {
        		cameraX -= 3;
            }
		} else {	// 面向左时镜头向回移动
			if (Math.abs(-cameraX - player.posX) <= screenWidth - 115) {
	        	cameraX += 30;
			} else if (Math.abs(-cameraX - player.posX) <= screenWidth - 85) {
	        		cameraX += 10;
					 } else if (Math.abs(-cameraX - player.posX) <= screenWidth - 60) {
				        		cameraX += 3;
    			}
        }}

        // 垂直镜头
        if(level != 0) 
        {
        	// The on-screen y is posY + cameraY. At 190 or more the view moves down by 30, 15 or 3
        	// px; at 180 or less the second block moves it up by 30, 15 or 3 px. Both blocks run
        	// each frame, so the player settles between 181 and 189.
        	if (Math.abs(-cameraY - player.posY) >= 240) {
        		cameraY -= 30;
        	} else if (Math.abs(-cameraY - player.posY) >= 210) {
        			cameraY -= 15;
                } else if (Math.abs(-cameraY - player.posY) >= 190) {
         			cameraY -= 3;
            }
        
			if (Math.abs(-cameraY - player.posY) <= 110) {
	        	cameraY += 30;
			} else if (Math.abs(-cameraY - player.posY) <= 140) {
	        		cameraY += 15;
					 } else if (Math.abs(-cameraY - player.posY) <= 180) {
				        		cameraY += 3;
    			}
        }

        // 限制相机的X轴范围
        if (cameraX >= 0) {
            cameraX = 0;
        }
        if (cameraX <= -(levelMap.mapSizes[level][1] * 24 - screenWidth)) {
            cameraX = -(levelMap.mapSizes[level][1] * 24 - screenWidth);
        }
        
        // 限制相机的Y轴范围
        if(level != 0) {
            if (cameraY >= 0) {
                cameraY = 0;
            }
            if (cameraY <= -(levelMap.mapSizes[level][0] * 24 - screenHeight)) {
        cameraY = -(levelMap.mapSizes[level][0] * 24 - screenHeight);
            }
        }
    }
    
    /**
     * Only levels 4 and 5 have tiles that block enemies: IDs 4, 6, 11, 13, 18 and 20. Every other
     * level reports every point passable. An off-map point gives -1 from tileIdAt, which counts as
     * passable.
     */
    public final boolean isPassableForEnemy(int x, int y) {        // 敌人可否通过该点
        if(integrityKey9 != SplashCanvas.keyTable[9]) {  // 校验失败返回
            return false;
        }
        switch (level) {
        case 4:
        case 5:
        	if(tileIdAt(x, y) != 4 && tileIdAt(x, y) != 6 && tileIdAt(x, y) != 13
        			&& tileIdAt(x, y) != 11 && tileIdAt(x, y) != 18 && tileIdAt(x, y) != 20)
        	{
        		break;
        	}
        	return false;
        }
        return true;
    }
   
    /**
     * Each level has its own blocking tile IDs: 0–6, 36 and 37 on level 1; 7–13, 21–26 and 34 on
     * level 2; 0–4 on level 3; 0–6 on levels 4 and 5. Any other ID, including the -1 returned off
     * the map, is passable.
     */
    public final boolean isPassableForPlayer(int x, int y) {        // 主角可否通过该点
    	if(integrityKey11 != SplashCanvas.keyTable[11]) {  // 校验失败返回
            return false;
        }
        switch (level) {
        case 1:
        		if(tileIdForLevel(x, y) != 0 && tileIdForLevel(x, y) != 1 && tileIdForLevel(x, y) != 2
        				&& tileIdForLevel(x, y) != 3 && tileIdForLevel(x, y) != 4 && tileIdForLevel(x, y) != 5
        				&& tileIdForLevel(x, y) != 6 && tileIdForLevel(x, y) != 36 && tileIdForLevel(x, y) != 37)
            	{
        			break;
            	}
        		return false;
            
        case 2:
        		if(tileIdForLevel(x, y) != 7 && tileIdForLevel(x, y) != 8 && tileIdForLevel(x, y) != 9
        				&& tileIdForLevel(x, y) != 10 && tileIdForLevel(x, y) != 11 && tileIdForLevel(x, y) != 12
        				&& tileIdForLevel(x, y) != 13 && tileIdForLevel(x, y) != 21 && tileIdForLevel(x, y) != 22
        				&& tileIdForLevel(x, y) != 23 && tileIdForLevel(x, y) != 24 && tileIdForLevel(x, y) != 25
        				&& tileIdForLevel(x, y) != 26 && tileIdForLevel(x, y) != 34)
            	{
        			break;
            	}
        		return false;
            
        case 3:
        		if(tileIdForLevel(x, y) != 0 && tileIdForLevel(x, y) != 1 && tileIdForLevel(x, y) != 2
        				&& tileIdForLevel(x, y) != 3 && tileIdForLevel(x, y) != 4)
            	{
        			break;
            	}
        		return false;
            
        case 4:
            	if(tileIdForLevel(x, y) != 0 && tileIdForLevel(x, y) != 1 && tileIdForLevel(x, y) != 2
            			&& tileIdForLevel(x, y) != 3 && tileIdForLevel(x, y) != 4 && tileIdForLevel(x, y) != 5
            			&& tileIdForLevel(x, y) != 6)
            	{
            		break;
            	}
            	return false;
        case 5:
        	if(tileIdForLevel(x, y) != 0 && tileIdForLevel(x, y) != 1 && tileIdForLevel(x, y) != 2
        			&& tileIdForLevel(x, y) != 3 && tileIdForLevel(x, y) != 4 && tileIdForLevel(x, y) != 5
        			&& tileIdForLevel(x, y) != 6)
        	{
        		break;
        	}
        	return false;
        }
        return true;
    } 
    
    /**
     * The map is stored row-major with mapSizes[level][1] columns of 24 px tiles. For example, x
     * 50 and y 100 on an 80-column map give 50/24 + (100/24)*80 = 2 + 4*80 = 322. Integer division
     * truncates toward zero, so x from -23 to -1 still falls in column 0.
     */
    private int tileIdAt(int x, int y) {        // 敌人碰撞用瓦片查询
    	if(integrityKey9 != SplashCanvas.keyTable[9]) {  // 校验失败返回
            return 0;
        }
        int tileIndex = x / 24 + y / 24 * levelMap.mapSizes[level][1];  // 计算网格索引
        return tileIndex >= 0 && tileIndex < levelMap.tileMap.length ? levelMap.tileMap[tileIndex] : -1;  // 返回瓦片ID
    }

    /**
     * Same lookup as tileIdAt, used by isPassableForPlayer under a different key.
     */
    private int tileIdForLevel(int x, int y) {        // 主角碰撞用瓦片查询
    	if(integrityKey10 != SplashCanvas.keyTable[10]) {  // 校验失败返回
            return 0;
        }
    	// The same row-major index as tileIdAt. An index outside the tileMap array yields -1.
    	int tileIndex = x / 24 + y / 24 * levelMap.mapSizes[level][1];  // 计算网格索引
        return tileIndex >= 0 && tileIndex < levelMap.tileMap.length ? levelMap.tileMap[tileIndex] : -1;  // 返回瓦片ID
    }

    /**
     * State 11. The story lines scroll upward inside a clip that starts at y 121. The upper part
     * of the screen holds the DH image animation. When the last line has scrolled off, it sets up
     * level 1, switches to state 3 and releases the menu and story images.
     */
    private void drawStoryScene(Graphics canvasGfx) {  // 故事背景

    	if(integrityKey11 != SplashCanvas.keyTable[11]) {  // 校验失败返回
            return;
        }

        try 
        {    	
            canvasGfx.setColor(2945724);
            canvasGfx.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));	//文字大小
            
        	if (storyLines == null) {//剧情背景文字内容
        	storyLines = new String[] {
            "     故 事 背 景     ", "                    ",
            "“渡鸦”是组织内的王",
            "牌女杀手。她的父亲是",
            "组织的头目。在前作中",
            "，她的父亲被其义子击",
            "杀。渡鸦在摆脱了其父",
            "亲的精神控制后，发生",
            "了失意的现象。为了找",
            "回自我，她决定重返组",
            "织一探究竟。可是组织",
            "内部的人正在为争夺领",
            "袖的位置而互相残杀，",
            "看到渡鸦的归来后，更",
            "是联手要先除去这个最",
            "有力的竞争者。渡鸦凭",
            "着一身本领硬闯虎穴。", "" };}

        	// Line idx is drawn at y = screenHeight - 20 - helpPage + idx*20. With the 18 lines
        	// here, scrolling ends once helpPage reaches 320 - 20 + 360 = 660, which takes 330
        	// frames at 2 px per frame or 66 at 10 px.
        	if(screenHeight - 20 - helpPage + storyLines.length * 20 > 0) // 文字尚未滚完
        	{
            for (int idx = 0; idx < storyLines.length; idx++) {
                canvasGfx.setColor(2945724);			//字体颜色
            
                canvasGfx.setClip(0, 121, 
                    		  screenWidth, screenHeight - 121); //字体裁剪区域
                canvasGfx.drawString(storyLines[idx], screenWidth / 2, screenHeight - 20 - helpPage + idx * 20, 17);
            }
        	if(fastScrollHeld) // 按住右软键快速滚动
        	{
        		helpPage += 10;
        	}else
        	{helpPage += 2;}
        	}else
        	{
        		// Clearing the lines and resetting helpPage lets a later visit to this state
        		// rebuild the text and scroll from the bottom again.
        		storyLines = null; // 滚动结束，进入第1关
        		level = 1;
        		helpPage = 0;
        		screenState = 3;
        		releaseMenuImages(); //清空菜单图片
        		releaseEffectImages(); //清空背景
        		return;
        	}
            
            canvasGfx.setColor(0);
            canvasGfx.fillRect(0, 0, screenWidth, 30);

        } catch (Exception ex) {
            System.out.println("ffffffffffffffffffffffff");
        }
        
        // 图片尚未加载时先加载并播放标题动画
        if(effectImages[0] == null && effectImages[1] == null && effectImages[2] == null && 
        		effectImages[3] == null && effectImages[4] == null)
        {
        	// 读取素材
      	  if (effectImages[0] == null) {
	           for (int idx = 0; idx < effectImages.length; idx++) {
	              effectImages[idx] = loadImage("/DH" + idx + ".png");
	           }
      	  }
      		// The flyer and slider positions are reset here, so their movement always starts from
      		// the left once the images are freshly loaded.
      		flyX = -20;
      		flyY = 20;
	      	  slideX = -20;
	      	  slideY = -20;
	      	  
	      	  // 标题图片逐段显示
            if (animFrame1 >= 0) {
                // animFrame1 climbs from 1 and is held at 24. Each block of five values selects
                // the next layoutRects row: 0 to 4 use row 0, and 20 to 24 use row 4.
                animFrame1++;
                if (animFrame1 == 25) {		// 停在最后一帧
                    animFrame1 = 24;
                }
                switch (animFrame1) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    canvasGfx.setClip((screenWidth - effectImages[0].getWidth()) / 2, screenHeight / 4, layoutRects[0][2], layoutRects[0][3]);	//裁剪矩形
                    // Anchor 6 is Graphics.VCENTER | Graphics.LEFT, so y is the image's vertical
                    // centre rather than its top.
                    canvasGfx.drawImage(effectImages[0], (screenWidth - effectImages[0].getWidth()) / 2, screenHeight / 4 - layoutRects[0][1], 6);
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    canvasGfx.setClip((screenWidth - effectImages[0].getWidth()) / 2, screenHeight / 4, layoutRects[1][2], layoutRects[1][3]);
                    canvasGfx.drawImage(effectImages[0], (screenWidth - effectImages[0].getWidth()) / 2, screenHeight / 4 - layoutRects[1][1], 6);
                    break;
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                    canvasGfx.setClip((screenWidth - effectImages[0].getWidth()) / 2, screenHeight / 4, layoutRects[2][2], layoutRects[2][3]);
                    canvasGfx.drawImage(effectImages[0], (screenWidth - effectImages[0].getWidth()) / 2, screenHeight / 4 - layoutRects[2][1], 6);
                    break;
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                    canvasGfx.setClip((screenWidth - effectImages[0].getWidth()) / 2, screenHeight / 4, layoutRects[3][2], layoutRects[3][3]);
                    canvasGfx.drawImage(effectImages[0], (screenWidth - effectImages[0].getWidth()) / 2, screenHeight / 4 - layoutRects[3][1], 6);
                    break;
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                    canvasGfx.setClip((screenWidth - effectImages[0].getWidth()) / 2, screenHeight / 4, layoutRects[4][2], layoutRects[4][3]);
                    canvasGfx.drawImage(effectImages[0], (screenWidth - effectImages[0].getWidth()) / 2, screenHeight / 4 - layoutRects[4][1], 6);
                    break;
                }
            }
        	
        }else //播放滚动背景动画
        {
	    drawScrollingBackground(canvasGfx);
        }
  	  
        // 飞行图片移出屏幕后播放下一段动画
        if (flyX >= screenWidth) {
      	  canvasGfx.setClip(slideX, slideY, effectImages[2].getWidth(), effectImages[2].getHeight());
          canvasGfx.drawImage(effectImages[2], slideX, slideY, 0);
          slideX += 20;
          slideY += 20;
	      if (slideX >= (screenWidth / 2) - effectImages[2].getWidth()) {
	      	  slideX = (screenWidth / 2) - effectImages[2].getWidth();
	    	  	slideY = 100;
                // animFrame3 goes 1, 2, 3 and then stays at 3. Frames 1 and 2 draw the spark at
                // its anchor and return. From frame 3 on it is drawn shifted 20 px right and 14 px
                // up.
                if (animFrame3 >= 0) {
                	animFrame3++;
                    if (animFrame3 == 4) {
                    	animFrame3 = 3;
                    }
	                    switch (animFrame3) {
	                    case 0:
	                    case 1:
	                    case 2:
	                        canvasGfx.setClip(sparkX, sparkY, effectImages[3].getWidth(), effectImages[3].getHeight());
	                        canvasGfx.drawImage(effectImages[3], sparkX, sparkY, 0);
	                        return;
	                    case 3:
	                        canvasGfx.setClip(sparkX, sparkY - 14, effectImages[3].getWidth(), effectImages[3].getHeight());
	                        canvasGfx.drawImage(effectImages[3], sparkX + 20, sparkY - 14, 0);
	                        break;
	                    }
	                }
	  	          }
              }
    }

    /**
     * Draws the moving backdrop above the story text. The (screenHeight/2 - h)/2 term centres each
     * strip vertically within the top half of the screen, whatever the image height.
     */
    private void drawScrollingBackground(Graphics canvasGfx) {  // 滚动背景
    	if(integrityKey10 != SplashCanvas.keyTable[10]) {  // 校验失败返回
            return;
        }
        // 底部背景
    	canvasGfx.setClip(0, (screenHeight / 2 - effectImages[4].getHeight()) / 2, screenWidth, effectImages[4].getHeight());
        // Thirteen copies (idx 0 to 12) are laid side by side from x 0, one image width apart,
        // inside the strip's clip.
        for (int idx = 0; idx <= 12; idx++) {
            canvasGfx.drawImage(effectImages[4], idx * effectImages[4].getWidth(), (screenHeight / 2 - effectImages[4].getHeight()) / 2, 0);
        }
        
        // 第二层滚动背景
        canvasGfx.setClip(0, (screenHeight / 2 - effectImages[5].getHeight()) / 2, screenWidth, effectImages[5].getHeight());
        canvasGfx.drawImage(effectImages[5], bgScrollX, (screenHeight / 2 - effectImages[5].getHeight()) / 2, 0);
        canvasGfx.drawImage(effectImages[5], bgScrollX + screenWidth, (screenHeight / 2 - effectImages[5].getHeight()) / 2, 0);
        // Moving 40 px per frame, the layer wraps after six frames (-240 reaches -screenWidth).
        // The copy drawn one screen width to the right fills the gap.
        bgScrollX -= 40;
        if (bgScrollX <= -screenWidth) {
            bgScrollX = 0;
        }
        
        // 飞行图片，两帧交替
        canvasGfx.setClip(flyX, flyY, effectImages[1].getWidth(), effectImages[1].getHeight() / 2);
        if (animFrame2 >= 0) {
            animFrame2++;
            if (animFrame2 == 2) {
                animFrame2 = 0;
            }
            switch (animFrame2) {
            case 0:
                canvasGfx.drawImage(effectImages[1], flyX  , flyY + effectImages[1].getHeight() / 2, 6);
                break;
            case 1:
                canvasGfx.drawImage(effectImages[1], flyX, flyY, 6);
                break;
            }
        }
        // The flyer keeps advancing every frame, even after it leaves the screen. The flyX >=
        // screenWidth test in drawStoryScene depends on that.
        flyX+=10;
        flyY+=2;
    }

    /**
     * Set by drawHelpScreen. keyPressed reads it to limit paging, so it holds the page count from
     * the most recent help draw.
     */
    private int helpPageCount;
    private void drawHelpScreen(Graphics canvasGfx) { //游戏帮助
    	if(integrityKey12 != SplashCanvas.keyTable[12]) {  // 校验失败返回
            return;
        }
    	
        // 31 entries: a blank line, the story block, the rules block and six control lines. The
        // strings are shown exactly as stored.
        String[] t = {"","     故 事 背 景     ", "                    ",
                "“渡鸦”是组织内的王",
                "牌女杀手。她的父亲是",
                "组织的头目。在前作中",
                "，她的父亲被其义子击",
                "杀。渡鸦在摆脱了其父",
                "亲的精神控制后，发生",
                "了失意的现象。为了找",
                "回自我，她决定重返组",
                "织一探究竟。可是组织",
                "内部的人正在为争夺领",
                "袖的位置而互相残杀，",
                "看到渡鸦的归来后，更",
                "是联手要先除去这个最",
                "有力的竞争者。渡鸦凭",
                "着一身本领硬闯虎穴。", "","游 戏 规 则","","过关条件：走到屏幕的","最右方","","     操 作 指 导     ","方向键左和4键:左走","方向键右和6键:右走","方向键上和2键:跳跃","左软键:呼出菜单","右软键:暂停/取消","普通攻击:５键或中键"
        };
        this.helpPageCount = (t.length - 1) / 12 + 1; // 每页12行
        canvasGfx.setColor(0);
        canvasGfx.fillRect(0, 0, screenWidth, screenHeight);
        // Wraps into range rather than clamping. For example, 51 left over from the ending gives
        // (51 + 3) % 3 = 0, and -1 gives (-1 + 3) % 3 = 2.
        if (this.helpPage >= this.helpPageCount || this.helpPage < 0) {
            this.helpPage = (this.helpPage + this.helpPageCount) % this.helpPageCount;
        }
        int textIndex = this.helpPage * 12;
        // screenWidth >>> 1 is 120, the horizontal centre; a right shift is the same as dividing
        // by 2 here.
        drawOutlinedText(canvasGfx, "游戏帮助", screenWidth >>> 1, 2);
        canvasGfx.setColor(2945724); //游戏帮助字体颜色
        canvasGfx.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        for (int idx = 0; idx < 12 && textIndex + idx < t.length; idx++) {
        	drawOutlinedText(canvasGfx, t[textIndex + idx], screenWidth >>> 1, 35 + idx * 20);
        }
        canvasGfx.setColor(255, 255, 255);
        if (this.helpPage != 0) {	// 还有上一页
        	// Anchor 20 is LEFT | TOP, so "<<" starts at x 120. Anchor 24 is RIGHT | TOP, so ">>"
        	// ends at x 120. When both show, they sit side by side around the centre.
        	canvasGfx.drawString("<<", screenWidth >>> 1, screenHeight - 40, 20);
        }
        if (this.helpPage != this.helpPageCount - 1) {// 还有下一页
        	canvasGfx.drawString(">>", screenWidth >>> 1, screenHeight - 40, 24);
        }
    }

    private void drawAboutScreen(Graphics canvasGfx) { //游戏关于
    	if(integrityKey10 != SplashCanvas.keyTable[10]) {  // 校验失败返回
            return;
        }

    	// Built on the first visit and kept for every later one.
    	if (aboutLines == null) {
            aboutLines = new String[] { "", "示例游戏", "开发工作室", "客服电话及邮箱：", "000-00000000", "support@studio.example", "" };
        }
    	
    	canvasGfx.setColor(0);
        canvasGfx.fillRect(0, 0, 176, 208);
        drawOutlinedText(canvasGfx, "关    于", screenWidth >>> 1, 2);
        canvasGfx.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // Rows start at y 35 and are 22 px apart.
        for (int idx = 0; idx < aboutLines.length; idx++) {	
        	drawOutlinedText(canvasGfx, aboutLines[idx],
                    screenWidth >>> 1, 35 + idx * 22);	//行高，间距
        }
    }

    /**
     * The game loop. Each iteration runs state-8 logic, or counts ticks in state 12, then advances
     * the play timer, sleeps 100 ms and requests a repaint. The loop has no exit, and an
     * interrupted sleep is only printed before the loop continues.
     */
    public final void run() {

    	if(integrityKey12 != SplashCanvas.keyTable[12]) {  // 校验失败返回
            return;
        }
        while (true) {
            try {
                switch (screenState) {
                    case 8:  // 主游戏逻辑
                    	// 第1关：检查主角是否站在浮动平台上
                		if(level == 1)
                			if((player.actionState == 19
                    	|| player.actionState == 0 ||  player.actionState == 1))
                {
                  // A platform catches the player when the sprite overlaps its 59 px width and
                  // posY is within 15 px of its top, floatSpots[i][1] + floatOffset, so the platform
                  // moves with floatOffset. posY snaps to that top, and only the first landing frame
                  // resets actionState to 0.
                  if((player.posX + player.spriteWidth >= levelMap.floatSpots[0][0] && 
                   		  player.posX <= levelMap.floatSpots[0][0] + 59 && 
                   		  player.posY <= levelMap.floatSpots[0][1] + levelMap.floatOffset + 15 && 
                   		  player.posY >= levelMap.floatSpots[0][1] + levelMap.floatOffset -15)) {
                	  player.posY = levelMap.floatSpots[0][1] + levelMap.floatOffset;	// 站在平台上
                	  if(onLedge == false) { player.actionState = 0; }	// 转为站立状态
                	  onLedge = true;
                  }
                  else {
                if((player.posX + player.spriteWidth >= levelMap.floatSpots[1][0] && 
                   		  player.posX <= levelMap.floatSpots[1][0] + 59 && 
                   		  player.posY <= levelMap.floatSpots[1][1] + levelMap.floatOffset + 15 && 
                   		  player.posY >= levelMap.floatSpots[1][1] + levelMap.floatOffset -15)) {
                	  player.posY = levelMap.floatSpots[1][1] + levelMap.floatOffset;	// 站在平台上
                	  if(onLedge == false) { player.actionState = 0; }	// 转为站立状态
                	  onLedge = true;
                  }
                else {
              if((player.posX + player.spriteWidth >= levelMap.floatSpots[2][0] && 
               		  player.posX <= levelMap.floatSpots[2][0] + 59 && 
               		  player.posY <= levelMap.floatSpots[2][1] + levelMap.floatOffset + 15 && 
               		  player.posY >= levelMap.floatSpots[2][1] + levelMap.floatOffset -15)) {
            	  player.posY = levelMap.floatSpots[2][1] + levelMap.floatOffset;	// 站在平台上
            	  if(onLedge == false) { player.actionState = 0; }	// 转为站立状态
            	  onLedge = true;
              }
        else {
            if((player.posX + player.spriteWidth >= levelMap.floatSpots[3][0] && 
               		  player.posX <= levelMap.floatSpots[3][0] + 59 && 
               		  player.posY <= levelMap.floatSpots[3][1] + levelMap.floatOffset + 15 && 
               		  player.posY >= levelMap.floatSpots[3][1] + levelMap.floatOffset -15)) {
        	  player.posY = levelMap.floatSpots[3][1] + levelMap.floatOffset;	// 站在平台上
        	  if(onLedge == false) { player.actionState = 0; }	// 转为站立状态
        	  onLedge = true;
          }
    else {
        if((player.posX + player.spriteWidth >= levelMap.floatSpots[4][0] && 
           		  player.posX <= levelMap.floatSpots[4][0] + 59 && 
           		  player.posY <= levelMap.floatSpots[4][1] + levelMap.floatOffset + 15 && 
           		  player.posY >= levelMap.floatSpots[4][1] + levelMap.floatOffset -15)) {
    	  player.posY = levelMap.floatSpots[4][1] + levelMap.floatOffset;	// 站在平台上
    	  if(onLedge == false) { player.actionState = 0; }	// 转为站立状态
    	  onLedge = true;
      }
    else {onLedge = false; }}}}}}

                        // The post-increment compares the old value, so the counter runs from 0 up
                        // to 1,000,000,000 and then restarts at 0. This keeps it far below
                        // Long.MAX_VALUE.
                        if (frameCounter++ >= 999999999L) {  // 防止计数器溢出
                            frameCounter = 0L;  // 重置帧计数器
                        }
                        if(level == 5) //boss
                        {
                        	// The boss's failures are printed without stopping the loop.
                        	try{boss.update(boss, player.posX, player.posY,  20, 64);}catch (Exception ex) 
                    		{System.out.println("BossProg = "+ex);}
                        }
                        else
                        for (int enemyIndex = 0; enemyIndex < enemies.length; enemyIndex++) {
                        	// On levels 2 and 3, when pendingTarget selects a fireSpots entry
                        	// whose column 2 is 1, enemies get that spot's x + 40 as the last
                        	// argument; otherwise they get 0. Other levels always pass 0.
                        	if (level == 2 && pendingTarget != -1) {
                        		if(levelMap.fireSpots[pendingTarget][2] == 1)
                                {enemies[enemyIndex].updateEnemy(enemies[enemyIndex], player.posX,
                                        player.posY,
                                        levelMap.fireSpots[pendingTarget][0] + 40);} else 
                                		{enemies[enemyIndex].updateEnemy(enemies[enemyIndex], player.posX,
                                            player.posY,
                                            0);}
                            } else if (level == 3) {
                            	if(pendingTarget != -1)
                            	{if(levelMap.fireSpots[pendingTarget][2] == 1)
                                {enemies[enemyIndex].updateEnemy(enemies[enemyIndex], player.posX,
                                        player.posY,
                                        levelMap.fireSpots[pendingTarget][0] + 40);} else 
                                        {enemies[enemyIndex].updateEnemy(enemies[enemyIndex], player.posX,
                                    		player.posY,
                                    		0);}} else
                                    			{
                                    			enemies[enemyIndex].updateEnemy(enemies[enemyIndex], player.posX,
                                                        player.posY,
                                                        0);}
                            } else
                            {try{enemies[enemyIndex].updateEnemy(enemies[enemyIndex], player.posX, player.posY,  0);}catch (Exception ex) {}}
                        }
                        break;
                    case 12:ticks12++;
                    	break;
                }
                if (timerRunning) {
                    elapsedTicks++;
                }
                // Sleeping before repaint() gives about ten updates per second. Every frame count
                // in paint(), such as the 40-frame menu background, is measured at this pace.
                Thread.sleep(100L);
                repaint();
            } catch (InterruptedException e) {
                System.out.println("this is sleep time error = " + e);
            }
        }
    }

    /**
     * Runs from 0 to 3: resume, settings (state 16), main menu, quit.
     */
    private int menuSelection = 0;// 游戏内菜单选择项
    /**
     * Index into levelMap.fireSpots used by run() on levels 2 and 3; -1 means none. startLevel
     * resets it to -1.
     */
    private int pendingTarget = -1;

    /**
     * Next free spawn lane. startLevel resets it and each placed enemy advances it.
     */
    public int spawnCounter = 0;// 已分配的敌人出生点数
    public Enemy[] enemies;
    
    private Image menuPointerImage;// 游戏内菜单选择光标
    
    public boolean health = false;
    /**
     * Wrapped by run() before it can overflow.
     */
    private long frameCounter = 0L;// 帧计数
    private Image bloodBarImage; // 主角血条
    private Image bloodBoxImage; // 主角血条框
    /**
     * Counts run() iterations spent in state 12.
     */
    private int ticks12 = 0;

    /**
     * Key codes follow the code's own comments: -1 up, -2 down, -3 left, -4 right, -5 centre, -6
     * left soft, -7 right soft. The soft-key block runs before the state switch, so a state it
     * changes is the one the switch then sees. For example, -6 in the main menu both sets
     * fastScrollHeld and confirms.
     */
    protected final void keyPressed(int keyCode) {  // 按下
    	if(integrityKey9 != SplashCanvas.keyTable[9]) {  // 校验失败返回
            return;
        }
    	
        // Leaves help, about, sound settings and the menu background for the main menu. In the
        // story it skips straight to level loading and releases the menu and story images.
        if (keyCode == -7) { // 右软键
            if (screenState == 6) {  // 帮助
                screenState = 2;  // 返回主菜单
            } else if (screenState == 7) {  // 关于
                screenState = 2;
            } else if (screenState == 5) {  // 声音设置
                screenState = 2;	//主菜单
            }
            else if (screenState == 11) {  // 跳过故事背景
                screenState = 3;
                releaseMenuImages(); //清空菜单图片
                releaseEffectImages(); //释放背景
            } else if (screenState == 15) {  // 跳过菜单背景
                menuTimer = 0;
                screenState = 2;
                if (menuBackground != null) {
                    menuBackground = null;
                }
            }
        } else if (keyCode == -6) {   // 左软键
            fastScrollHeld = true;
        }
        switch (screenState) {
           case 2:  // 主菜单
                // Each item is identified by menuCursorX. Starting the game sets level 1 and goes
                // through the story (state 11) before the first level loads.
                if (keyCode == -5 || keyCode == -6) {	// 确认
                    switch (menuCursorX) {
                        case 22: //游戏开始
                            level = 1;
                            screenState = 11;
                            break;
                        case 67: //游戏设置
                            screenState = 5;
                            break;
                        case 111: //游戏帮助
                            screenState = 6;
                            break;
                        case 152: //关于游戏
                            screenState = 7;
                            break;
                        case 195: //退出游戏
                            screenState = 9;
                            break;
                    }
                    soundKeyHeld = true;
                } else if (keyCode == -4) {	// 下一项
                	 // Right moves through the five items in the ring 22 → 67 → 111 → 152 → 195 →
                	 // 22, and left runs the ring the other way. scrollOffset is reset each time
                	 // so the new highlight grows in again.
                	 switch (menuCursorX) {
                     case 22:menuCursorX = 67;menuCursorY = 61;scrollOffset = 0;
                         break;
                     case 67:
                         menuCursorX = 111;menuCursorY = 97;scrollOffset = 0;
                         break;
                     case 111:
                         menuCursorX = 152;menuCursorY = 131;scrollOffset = 0;
                         break;
                     case 152:
                         menuCursorX = 195;menuCursorY = 170;scrollOffset = 0;
                         break;
                     case 195:
                         menuCursorX = 22;menuCursorY = 21;scrollOffset = 0;
                         break;
                     }
                } else if (keyCode == -3) {	// 上一项
                	switch (menuCursorX) {
                    case 22:
                        menuCursorX = 195;menuCursorY = 170;scrollOffset = 0;
                        break;
                    case 67:
                        menuCursorX = 22;menuCursorY = 21;scrollOffset = 0;
                        break;
                    case 111:
                        menuCursorX = 67;menuCursorY = 61;scrollOffset = 0;
                        break;
                    case 152:
                        menuCursorX = 111;menuCursorY = 97;scrollOffset = 0;
                        break;
                    case 195:
                        menuCursorX = 152;menuCursorY = 131;scrollOffset = 0;
                        break;
                    }
                }
                break;
            case 5:  // 声音设置
                // Toggles soundOn between 1 and 0; any other value is left as it is.
                if (keyCode == -6 || keyCode == -5) {	//切换音乐
                    if (soundOn == 1) {
                        soundOn = 0;
                    } else if (soundOn == 0
                    ) {
                        soundOn = 1;
                    }
                }
                break;
            case 6:  // 帮助
                if (keyCode == -3) {
                    // Pages are clamped between 0 and helpPageCount - 1, which comes from the last
                    // help draw.
                    if (helpPage > 0) {
                        helpPage--;	//上页
                    }
                } else if (keyCode == -4) {
                    if (helpPage < helpPageCount - 1) {
                        helpPage++;	//下页
                    }
                }
                break;
                
            case 8:  // 游戏中
            	
            	// 连击动作未到可衔接时刻时不响应按键
            	if(player.actionState == 54 || player.actionState == 50 || player.actionState == 51 ||
                	  (player.actionState == 53 && !player.rightHit) || 
                	  (player.actionState == 55 && !player.finisherA) || 
                	  (player.actionState == 56 && !player.leftHit) || 
                	  (player.actionState == 57 && !player.finisherB))
             { return; }
            	
                boolean isHit = false;
                // 第1关敌人处于攻击动作时不响应按键
                switch (player.stage.level) {
                case 1:
                    for (int idx = 0; idx < player.stage.enemies.length; idx++) {
                        if (!player.stage.enemies[idx].isBoss) {				
                            if (player.stage.enemies[idx].frameIndex == 9
                                    || player.stage.enemies[idx].frameIndex == 10
                                    || player.stage.enemies[idx].frameIndex == 11) {
                                isHit = true;
                                break;
                            }
                        } else if (player.stage.enemies[idx].frameIndex == 8
                                || player.stage.enemies[idx].frameIndex == 9
                                || player.stage.enemies[idx].frameIndex == 10
                                || player.stage.enemies[idx].frameIndex == 11) {
                            isHit = true;
                            break;
                        }
                    }
                    break;
                }
                if (isHit) {return;}
                // Any accepted key moves actionState 21 to 19 with subState 0 before the key
                // itself is handled.
                if(player.actionState == 21)
                {player.actionState = 19; player.subState = 0;}
                switch (keyCode) {
                    case -7:  // 右软键：暂停
                    	screenState = 110;
                        break;
                    case -6:  // 左软键：菜单
                    	screenState = 111;
                    	fastScrollHeld = true;
                        break;
                    case -1:
                    case KEY_NUM2:
                    	// A jump starts only from actionState 0.
                    	if(player.actionState == 0)
                    	{player.actionState = 26;}
                        break;
                    case -4:
                    case KEY_NUM6:
                    	// The held flag is set even in states 18, 19 and 21; only the counter and
                    	// the timer start are skipped there.
                    	if(player.actionState != 19 && player.actionState != 18 && player.actionState != 21)
                    	{moveKeyCount++; timerRunning = true;}
                    	rightHeld = true;
                        break;
                    case -3:
                    case KEY_NUM4:
                    	if(player.actionState != 19 && player.actionState != 18 && player.actionState != 21)
                    	{moveKeyCount++; timerRunning = true;}
                    	leftHeld = true;
                        break;
                    case KEY_NUM0:
                    case KEY_NUM1:
                    case KEY_NUM3:
                    case KEY_NUM7:
                        break;
                    case KEY_NUM5: // 普攻
                    case -5:  // 中键 普通攻击
                    	// An attack is refused while prevAction is 18; otherwise the frame index
                    	// is reset to 1 before combo matching.
                    	if(player.prevAction == 18)
                    	{return;} else {
                    	player.frameIndex = 1;		//普通攻击的初始化
                        if(level == 5) //BOSS
                        {
                        	// Only the boss frame equal to boss.frame is tested. The player must
                        	// be within 40 px beyond that frame's width on both sides and at or
                        	// above bossY. For example, bossX 500 and width 80 require posX ≥ 460
                        	// and posX + spriteWidth ≤ 620. Each press advances one step: 0 → 56 →
                        	// 53 → 55 → 57 → 51, each step after the first needing its hit flag.
                        	for (int idx = 0; idx < boss.frames.length; idx++) {
                        		if(boss.frame == idx) { 	
        		                	if(player.posX >= boss.bossX - 40 &&
        		                   		player.posX + player.spriteWidth <= boss.bossX + boss.frames[idx][2] + 40 && 
        		                   		player.posY <= boss.bossY && player.actionState == 0)
                            {  // 连击第一段
                            	leftHeld = false;rightHeld = false;
                                player.actionState = 56; 
                                return;
                            }
        		                	else if(player.posX >= boss.bossX - 40 &&
        		                       		player.posX + player.spriteWidth <= boss.bossX + boss.frames[idx][2] + 40 && 
        		                       		player.posY <= boss.bossY && player.actionState == 56 && player.leftHit == true)
                                {  // 连击第二段
                                	leftHeld = false;rightHeld = false;
                                    player.actionState = 53; 
                                }
        		                	else if(player.posX >= boss.bossX - 40 &&
			                       		player.posX + player.spriteWidth <= boss.bossX + boss.frames[idx][2] + 40 && 
			                       		player.posY <= boss.bossY && player.actionState == 53 && player.rightHit == true)
        		                	{  // 连击第三段
                            	leftHeld = false;rightHeld = false;
                                player.actionState = 55; 
        		                	}
        		                	else if(player.posX >= boss.bossX - 40 &&
		                       		player.posX + player.spriteWidth <= boss.bossX + boss.frames[idx][2] + 40 && 
		                       		player.posY <= boss.bossY && player.actionState == 55 && player.finisherA == true)
		                	  {  // 连击第四段
		                      	leftHeld = false;rightHeld = false;
		                          player.actionState = 57; 
		                	  }
		                	else if(player.posX >= boss.bossX - 40 &&
		                       		player.posX + player.spriteWidth <= boss.bossX + boss.frames[idx][2] + 40 && 
		                       		player.posY <= boss.bossY && player.actionState == 57 && player.finisherB == true)
		                      {  // 连击最后一段
		                      	leftHeld = false;rightHeld = false;
		                          player.actionState = 51; 
		                      }
                        }
                      }
                    }
                        else
                        {
                        // An enemy qualifies when it is alive, exactly level with the player (same
                        // posY), and overlaps horizontally. That means the player's right edge is
                        // at least enemy x - 10 and the player's x is at most enemy x + current
                        // frame width + 20. The first qualifying enemy in array order is stored as
                        // targetIndex, and returning after one step makes each press advance the
                        // combo once.
                        for (int idx = 0; idx < enemies.length; idx++) {	
                        	
                        	if(player.posY == enemies[idx].posY && player.posX + player.spriteWidth >= enemies[idx].posX - 10 && 
    		                   		player.posX <= enemies[idx].posX + enemies[idx].frameRects[enemies[idx].frameIndex][2] + 20 && 
    		                   		enemies[idx].dead == false && (player.actionState == 0 || player.actionState == 25))
                            {  // 连击第一段
                                player.actionState = 56; 
                                player.targetIndex = idx;
                                return;
                            }
                        	// actionState 25 is accepted at every step, so from that state the
                        	// first enemy whose flag condition holds picks the step. The consumed
                        	// hit flag is cleared so the next step needs a new hit.
                        	if(player.posY == enemies[idx].posY && player.posX + player.spriteWidth >= enemies[idx].posX - 10 && 
 		                   		player.posX <= enemies[idx].posX + enemies[idx].frameRects[enemies[idx].frameIndex][2] + 20 && 
 		                   		enemies[idx].dead == false && (player.actionState == 56 || player.actionState == 25) && player.leftHit == true)
                            {  // 连击第二段
                                player.actionState = 53;
                            	player.targetIndex = idx;
                                player.leftHit = false;
                                return;
                            }
                        	if(player.posY == enemies[idx].posY && player.posX + player.spriteWidth >= enemies[idx].posX - 10 && 
		                   		player.posX <= enemies[idx].posX + enemies[idx].frameRects[enemies[idx].frameIndex][2] + 20 && 
		                   		enemies[idx].dead == false && (player.actionState == 53 || player.actionState == 25) && player.rightHit == true)
                        	{  // 连击第三段
                                player.actionState = 55;
                            	player.targetIndex = idx;
                                player.rightHit = false;
                                return;
                        	}
		                	if(player.posY == enemies[idx].posY && player.posX + player.spriteWidth >= enemies[idx].posX - 10 && 
                       		player.posX <= enemies[idx].posX + enemies[idx].frameRects[enemies[idx].frameIndex][2] + 20 && 
                       		enemies[idx].dead == false && (player.actionState == 55 || player.actionState == 25) && player.finisherA == true)
		                	  {  // 连击第四段
		                      	player.actionState = 57;
		                      	player.targetIndex = idx;
		                      	player.finisherA = false;
		                      	return;
		                	  }
		                	if(player.posY == enemies[idx].posY && player.posX + player.spriteWidth >= enemies[idx].posX - 10 && 
                       		player.posX <= enemies[idx].posX + enemies[idx].frameRects[enemies[idx].frameIndex][2] + 20 && 
                       		enemies[idx].dead == false && (player.actionState == 57 || player.actionState == 25) && player.finisherB == true)
		                      {  // 连击最后一段
		                    	    player.actionState = 51;
		                      		player.targetIndex = idx;
		                      		player.finisherB = false;
		                      		return;
		                      }
                  }
                        	// With no enemy in reach and no stored target, a standing attack
                        	// becomes the empty swing, state 54.
                        	if(player.actionState == 0 && player.targetIndex == -1) 
                        	{player.actionState = 54; return;}	// 无目标时空挥
                    }
                        soundKeyHeld = true;
                    }
                    break;
            }
                break;
            case 16:  // 游戏设置
                // Same toggle as state 5, but the right soft key returns to the in-game menu
                // instead of the main menu.
                if (keyCode == -7) {	// 返回游戏内菜单
                    screenState = 111;
                } else if (keyCode == -6 || keyCode == -5) {	// 音效开关
                    if (this.soundOn == 1) {
                        this.soundOn = 0;
                    } else if (this.soundOn == 0) {
                        this.soundOn = 1;
                    }
                }
                break;
            case 110:  // 暂停
                if (keyCode == -7) {	// 继续游戏
                    screenState = 8;
                }
                break;
            case 111:  // 游戏内菜单
                // Resume, settings, main menu or quit, chosen by menuSelection. Every confirm
                // resets the selection to 0, so the next visit starts at the top.
                if (keyCode == -7) {	// 返回游戏
                    screenState = 8;
                    menuSelection = 0;
                } else if (keyCode == -6 || keyCode == -5) {	// 确认
                   if(menuSelection == 0)
                	   {screenState = 8;} else
                	   if(menuSelection == 1)
                       {
                           screenState = 16;	//游戏设置
                       }else
                    	   if(menuSelection == 2)
                           {
                               screenState = 2;	//主菜单
                               // 释放地图资源
                               levelMap.tileMap = null;
                               levelMap.tileImages = null;
                               for (int idx = 0; idx < levelMap.backgrounds.length; idx++) {
                                   levelMap.backgrounds[idx] = null;
                               }
                               levelMap.groundStrip = null;
                               levelMap.skyStrip = null;
                               levelMap.bgLayer = null;
                               levelMap.bgFar = null;
                               levelMap.bgTile = null;
                               levelMap.pinsLevel1 = null;
                               levelMap.pinsLevel2 = null;
                               levelMap.pinsLevel3 = null;
                               levelMap.pinsLevel4 = null;
                               levelMap.fireImage = null;
                               levelMap.floatImage = null;
                               levelMap.moonImage = null;
                               levelMap.treeImage = null;
                               levelMap.lanternImage = null;
                               levelMap.railingImage = null;
                               levelMap.flameImage = null;
                               levelMap.fireSpots = null;
                               levelMap.treeSpots = null;
                               levelMap.lanternSpots = null;
                               levelMap.railingSpots = null;
                               levelMap.flameSpots = null;
                               player.releaseImages();
                           }else
                           {
                               screenState = 9;	//退出游戏
                           }
                    menuSelection = 0;
                } 
                else if (keyCode == -2) {	// 下
                            // Down stops at 3 and up stops at 0.
                            if (menuSelection < 3) { // 共4个选项
                            	menuSelection++;
                            }
                        }
                 else if (keyCode == -1) {	// 上
                            if (menuSelection > 0) { 
                            	menuSelection--;
                            	return;
                            }
                        }
                break;  
        }
    }

    /**
     * Only the left soft key, centre or 5, and the left and right direction keys change any state
     * here; every other case just breaks.
     */
    protected final void keyReleased(int keyCode) {  // 松开

    	if(integrityKey11 != SplashCanvas.keyTable[11]) {  // 校验失败返回
            return;
        }
        switch (keyCode) {
            case -7:
                break;
            case -6:  // 左软键
            	fastScrollHeld = false; 
                break;
            case -5:  // 中键
            case KEY_NUM5:
             soundKeyHeld = false;
                break;
            case -4:  
            case KEY_NUM6:
            	rightHeld = false;
                break;
            case -3:  
            case KEY_NUM4:
            leftHeld = false;
                break;
            case -2:
            case KEY_NUM8:
                break;
            case -1:
            case KEY_NUM2:
                break;
            case KEY_NUM0:
                break;
            case KEY_NUM1:
                break;
            case KEY_NUM3:
                break;
            case KEY_NUM7:
                break;
        }
    }

    /**
     * Anchor 17 is HCENTER | TOP, so centerY is where the top of the text goes. The caller's
     * current font is used.
     */
    private static void drawPlainText(Graphics canvasGfx, String message, int centerX, int centerY) {
        if(integrityKey8 != SplashCanvas.keyTable[8]) {  // 校验失败返回
            return;
        }
        canvasGfx.setColor(2945724);
        canvasGfx.drawString(message, centerX, centerY, 17);	// 水平居中、顶部对齐
    }
    /**
     * Draws the text nine times: four copies offset by 2 px in the outer colour, four offset by 1
     * px in the middle colour, then the body colour at the exact position. This gives a two-layer
     * outline. The Graphics colour is left at the body colour afterwards.
     */
    private static void drawOutlinedText(Graphics canvasGfx, String message, int centerX, int centerY) {
    	// 外

        if(integrityKey13 != SplashCanvas.keyTable[13]) {  // 校验失败返回
            return;
        }
    	canvasGfx.setColor(9539471);
        canvasGfx.drawString(message, centerX - 2, centerY, 17);
        canvasGfx.drawString(message, centerX + 2, centerY, 17);
        canvasGfx.drawString(message, centerX, centerY - 2, 17);
        canvasGfx.drawString(message, centerX, centerY + 2, 17);
        // 中
        canvasGfx.setColor(16644601);
        canvasGfx.drawString(message, centerX - 1, centerY, 17);
        canvasGfx.drawString(message, centerX + 1, centerY, 17);
        canvasGfx.drawString(message, centerX, centerY - 1, 17);
        canvasGfx.drawString(message, centerX, centerY + 1, 17);
        // 正文
        canvasGfx.setColor(36, 31, 32);
        canvasGfx.drawString(message, centerX, centerY, 17);	// 水平居中、顶部对齐
    }
    
    /**
     * Returns null when the resource is missing or cannot be decoded, since the IOException is
     * swallowed, and also when the key check fails. Callers such as the logo and menu states test
     * for null and try again on the next frame.
     */
    public static Image loadImage(String path) {
        if(integrityKey13 != SplashCanvas.keyTable[13]) {  // 校验失败返回
            return null;
        }
        Image loadedImage = null;
        try {
            loadedImage = Image.createImage(path);
        } catch (IOException ex) {
        }
        return loadedImage;
    }
}
