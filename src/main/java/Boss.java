/*
 * Runs a boss enemy as a per-tick state machine and draws it from clipped sprite sheets. update
 * advances the state held in the instance's fields. Idle (0) turns toward the player and hands off
 * to a star volley (2) or a flame attack (3). Both attacks end in a walk animation (1) that picks
 * a new random x and winds back through 5 to idle. Hits from the flame or the stars subtract
 * damage from game.player and set its cooldown, while draw paints whatever update left in the
 * shared fields.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Boss {
	private GameCanvas game;
	public int bossHp = 1000;//boss能量值
	private int damage = 100;//Boss伤害值
	public int state = 0;//boss状态
	/**
	 * Each row is {x, y, width, height} of one cell in the boss sheet; draw clips to width by
	 * height and shifts the sheet left by x.
	 */
	public int[][] frames = {//boss动画帧
		{0, 0, 31, 65}, 
		{31, 0, 20, 65}, 
		{51, 0, 31, 65}, 
		{82, 0, 26, 65}, 
		{108, 0, 20, 65}, 
		{128, 0, 26, 65}, 
		{154, 0, 30, 65}, 
		{184, 0, 28, 65}, 
		{212, 0, 28, 65}, 
		{240, 0, 35, 65}, 
		{275, 0, 45, 65}, 
		{320, 0, 56, 65}, 
		{376, 0, 37, 65}, 
		{413, 0, 22, 65}, 
		{435, 0, 50, 65},
		{485, 0, 60, 65},
		{545, 0, 64, 65},
		{609, 0, 61, 65},
		{670, 0, 49, 65},
		{719, 0, 39, 65},
	};//Boss动画帧
	private int[][] effectFrames = { //boss吐火焰触发特效动画帧
		{0, 0, 80, 62},
		{80, 0, 57, 62},
		{137, 0, 39, 62},
		{176, 0, 26, 62},
		{202, 0, 22, 62},
		{224, 0, 24, 62},
		{248, 0, 13, 62},
	};
	public int frame = 0;//动画帧索引
	/**
	 * Cycles 0 to 3 during the star volley; draw multiplies it by the current frame width to pick
	 * a swing cell.
	 */
	private int swingStep = 0;//甩动步骤
	private int effectStep = 0;//特效步骤
	/**
	 * Cycles 0 to 4 while the flame flies, picking one 35-pixel cell in the flame sheet.
	 */
	private int flameStep = 0;//火焰步骤
	private int projX = 0;//火焰X坐标
	private int projY = 0;//火焰Y坐标
	public int bossX = 0;//Boss坐标
	public int bossY = 0;
	private int facing = 0;//状态0是向左，1是向右
	private Image imgLeft;
	private Image imgRight;
	private Image swingImg;//旋转精灵图片
	private Image effectImg;//吐火焰触发精灵图片
	private Image flameImg;//吐火焰精灵图片（朝左）
	private Image flameImgR;//吐火焰精灵图片（朝右）
	/**
	 * Counts ticks while visible and wraps to 0 at 400; idle tests it against the 250 to 280
	 * window and against a remainder of 9 modulo 10.
	 */
	private int stateTimer = 0; //状态计时器
	private boolean spitting = false;//是否喷火
	private boolean	visible = false;//是否可见
	private int projSpeed = 20;   //子弹速度
	private int projWidth = 35;   //子弹宽度
	private StarSprite[] stars = null;//星星落下
	private int starTimer = 0;//星星计时器
	private boolean needSwing = false;//是否摇摆
	private boolean showEffect = false;//是否显示吐火焰触发特效
	private int inactiveStars = 0;//树叶计数
	/**
	 * Only stores the canvas; visible stays false, so update's state machine and draw do nothing
	 * until reset runs.
	 */
	public Boss(GameCanvas game) {
		this.game = game;
	}
	
	/**
	 * Restores health, damage, idle state and spawn point and reloads the six images; stateTimer,
	 * stars and the flame and swing flags keep their values. A failed load is printed and leaves
	 * that image and the later ones unchanged.
	 */
	public final void reset() {
		this.bossHp = 1000;
		this.damage = 100;
		this.state = 0;//状态0是停止状态
		this.frame = 0;
		this.bossX = 420 ;
		// bossY is the bottom edge, because draw anchors the sprite with Graphics.BOTTOM.
		this.bossY = 295 + 90;
		this.visible = true;
		try {
			this.imgLeft = GameCanvas.loadImage("/boss.png");
			this.imgRight = GameCanvas.loadImage("/bossR.png");
			this.swingImg = GameCanvas.loadImage("/BossBS1.png");
			this.effectImg = GameCanvas.loadImage("/BossBS2.png");
			this.flameImg = GameCanvas.loadImage("/BossBOBO.png");
			this.flameImgR = GameCanvas.loadImage("/BossBOBOR.png");
		} catch (Exception e) {
			System.out.println("Boss图片出错了@！" + e	);
		}
	}
	
	/**
	 * State fields are read through boss, while stars and game come from this instance, so boss
	 * must be this object for both to agree. The star loop after the switch runs even while the
	 * boss is hidden, once stars exist.
	 */
	public final void update(Boss boss, int playerX, int playerY, int playerWidth, int playerHeight) {
		if (boss.visible) {
			switch(boss.state) {
			case 0: 
				boss.frame = 0;
				if (playerX > boss.bossX) {
					boss.facing = 1;       //角色在BOSS右边时状态设为1，图片对应BOSS朝右
				} else 	if (playerX < boss.bossX){
					boss.facing = 0;       //否则状态设为0，图片对应BOSS朝左
				}
				// The star volley wins inside the 250 to 280 window; outside it, any tick whose
				// timer ends in 9 starts the flame, so idle lasts at most ten ticks. The ten stars
				// are created once and relaunched on later volleys.
				if (boss.stateTimer >= 250 && boss.stateTimer <= 280) {//发动树叶
					boss.state = 2;
					boss.stateTimer = 0;
					if (boss.stars == null) {
						boss.stars = new StarSprite[10];
						for (int ii = 0 ; ii < stars.length ; ii++) {
							boss.stars[ii] = new StarSprite(game);
							StarSprite.launch(stars[ii], ii);
						}
					} else {
						for (int ii = 0 ; ii < stars.length ; ii++) {
							StarSprite.launch(stars[ii], ii);
						}
					}
				} else if (boss.stateTimer % 10 == 9){
					boss.state = 3;//转为吐火焰
				}
				break;
			case 1://boss移动
				boss.frame ++;
				// Starting from frame 13 after a volley or 5 after a flame, this climbs to 18,
				// then case 5 steps back down to 14 before idling.
				if (boss.frame >= 18) {
					boss.state = 5;
					// Math.abs folds the signed remainder into 0 up to the modulus minus 1, then
					// 240 is added; with a screenHeight of 320 the modulus is 289, so bossX lands
					// between 240 and 528.
					boss.bossX = Math.abs(new Random().nextInt() % (game.screenHeight - boss.frames[0][2])) + 240;
				}
				break;
			case 2://发动树叶，同时挥舞
				boss.needSwing = true;
				boss.frame = 13;
				boss.swingStep ++;
				if (boss.swingStep > 3) {
					boss.swingStep = 0;
				}
				boss.starTimer ++;
				// For the first 199 ticks any star that went inactive is relaunched at once,
				// keeping the volley full.
				if (boss.starTimer < 200) {
					for (int i1 = 0 ; i1 < stars.length ; i1++) {
						if (stars[i1].active == false) {
							StarSprite.launch(stars[i1], i1);
						}
					}
				}
				// From here no star is relaunched; the volley ends on the first tick that finds
				// every star inactive, and the inner break only leaves the counting loop.
				if (boss.starTimer >= 200) {
					boss.inactiveStars = 0;
					for (int i1 = 0 ; i1 < boss.stars.length ; i1++) {
						if (boss.stars[i1].active == false) {
							boss.inactiveStars ++;
							if (boss.inactiveStars >= boss.stars.length) {
								boss.state = 1;
								boss.starTimer = 0;
								boss.swingStep = 0;
								boss.needSwing = false;
								boss.inactiveStars = 0;
								break;
							}
						}
					}
				}
				break;
			case 3://吐火焰
				if (!boss.spitting) {
					boss.showEffect = true;
					boss.frame = 9;
					boss.frame ++;
					if (boss.frame >= 12) {
						boss.frame = 0;
					}
					// The wind-up lasts six ticks with effectStep 0 to 5; on the sixth it resets
					// and the flame spawns at bossX, 160 pixels above bossY.
					boss.effectStep ++;
					if (boss.effectStep >= 6) {
						boss.effectStep = 0;
						boss.spitting = true;
						boss.projX = boss.bossX;
						boss.projY = boss.bossY - 160;
						boss.showEffect = false;
					}
				}
				if (boss.spitting) {
					boss.frame = 12;
					boss.flameStep ++;
					if (boss.flameStep >= 5) {
						boss.flameStep = 0;
					}
					// The flame keeps its launch direction because facing changes only in case 0.
					if (boss.facing == 0) {
						boss.projX -= boss.projSpeed;
						if (boss.projX < -boss.projWidth) {
							boss.spitting = false;
							boss.state = 1;
							boss.frame = 5;
							boss.flameStep = 0;
							break;
						}
					} else if (boss.facing == 1){
						boss.projX += boss.projSpeed;
						// Leaving either side ends the attack, sets frame 5 and passes to the
						// walk; the break leaves the switch, so stateTimer still advances.
						if (boss.projX > game.screenHeight + boss.projWidth + 500 ) {
							boss.spitting = false;
							boss.state = 1;
							boss.frame = 5;
							boss.flameStep = 0;
							break;
						}
					}
					// The player box is 20 wide, with playerY as its bottom and 64 above it; the
					// flame box spans projWidth, starts 100 below projY and is as tall as
					// flameImg.
					if (playerX < boss.projX + boss.projWidth && playerX + 20 > boss.projX 
					&& playerY > boss.projY + 100 && playerY - 64 < boss.projY + 100 + boss.flameImg.getHeight()) {
						// Returning during cooldown also skips this tick's stateTimer increment
						// and the star updates below.
						if (game.player.cooldown != 0) {
							return;
						}
						// A hit costs 100 health, shows the hurt pose (25) and sets 10 ticks of cooldown.
						game.player.health -= boss.damage;
						game.player.actionState = 25;
						game.player.cooldown = 10;
					}
				}
				break;
			case 4://处于死亡状态
				System.out.println("Boss.SBossHp = "+boss.bossHp);
				boss.frame = 19;
				break;
			case 5:
				boss.frame --;
				if (boss.frame <= 14) {
					boss.state = 0;
				}
				break;
			case 6:
				System.out.println("Boss.isBossSee = "+boss.visible);
				boss.visible = false;
				break;
			}
			boss.stateTimer ++;//变量状态定时器
			if (boss.stateTimer >= 400) {
				boss.stateTimer = 0;//如果满足则归为0
			}
		}
		try {
			if(stars != null){
				for(int i2 =0;i2< stars.length;i2++){
					// The player size is fixed at 20 by 64 here, and a true result is treated as a
					// hit.
					if(stars[i2].update(playerX,playerY, 20, 64,  stars[i2])){
						// A hit during the cooldown is skipped; the remaining stars still move this tick.
						if(game.player.cooldown != 0){
							continue;
						}
						game.player.health -= boss.damage;
						game.player.actionState = 25;
						game.player.cooldown = 10;
					}
				}
			}
		} catch(Exception e) {
			System.out.println("xingxingluoji"+e);
		}
	}



	/**
	 * Paints the body, swing overlay, stars, wind-up effect and flame in that order, each in its
	 * own try, so a failure in one layer still lets the later layers draw.
	 */
	public final void draw(Graphics graphics, Boss boss) {
		if (!boss.visible){
			return;
		}
		try{
			// With frame 9 {240, 0, 35, 65}, the clip is 35 wide at bossX+cameraX and the sheet is
			// drawn 240 pixels further left, so sheet columns 240 to 274 show.
			graphics.setClip(boss.bossX+game.cameraX, boss.bossY+game.cameraY-boss.frames[boss.frame][3],  boss.frames[boss.frame][2],  boss.frames[boss.frame][3]);
			if (boss.facing == 0) {
				graphics.drawImage(boss.imgLeft, boss.bossX+game.cameraX -boss.frames[boss.frame][0], boss.bossY+game.cameraY, Graphics.BOTTOM|Graphics.LEFT);
			} else if (boss.facing == 1) {
				// The right-facing sheet is a mirror, so a cell at x with width w sits at the
				// imgRight width minus x minus w; this offset puts that column at the clip's left
				// edge.
				graphics.drawImage(boss.imgRight, boss.bossX+game.cameraX -boss.imgRight.getWidth() + boss.frames[boss.frame][2] + boss.frames[boss.frame][0], boss.bossY+game.cameraY, Graphics.BOTTOM|Graphics.LEFT);
			}
		}catch(Exception e) {
			System.out.println("Bossweiti"+e);
		}
		try {
			graphics.setClip(boss.bossX+game.cameraX, boss.bossY+game.cameraY-boss.swingImg.getHeight(), boss.frames[boss.frame][2], boss.swingImg.getHeight());
			if (boss.needSwing) {
				if (boss.facing == 0) {
					// During the volley frame is 13, so each swing cell is 22 pixels wide and
					// swingStep 2 shows sheet columns 44 to 65.
					graphics.drawImage(boss.swingImg, boss.bossX+game.cameraX -boss.frames[boss.frame][2] * swingStep, boss.bossY+game.cameraY, Graphics.BOTTOM|Graphics.LEFT);
				} else if (boss.facing == 1) {
					graphics.drawImage(boss.swingImg, boss.bossX+game.cameraX -boss.frames[boss.frame][2] * swingStep, boss.bossY+game.cameraY, Graphics.BOTTOM|Graphics.LEFT);
				}
			}
		}catch(Exception e) {
			System.out.println("必杀1"+e);
		  }
		try {
			if(boss.stars != null){
				for(int i3=0;i3<boss.stars.length;i3++){
					if(boss.stars[i3].active){
						boss.stars[i3].draw(graphics,stars[i3]);
					   }
				    }
			    } 
		}catch(Exception e) {
			System.out.println("xingxing"+e);
		  }
		try {
			if (boss.showEffect) {
				if (boss.facing == 0) {
					// The effect sits 35 pixels right of bossX when facing left and 15 pixels left
					// of it when facing right.
					graphics.setClip(boss.bossX+game.cameraX + 35, boss.bossY - 68,boss.effectFrames[boss.effectStep][2], boss.effectFrames[boss.effectStep][3]);
					graphics.drawImage(boss.effectImg, boss.bossX+game.cameraX +35 - boss.effectFrames[boss.effectStep][0], boss.bossY - 68, Graphics.TOP | Graphics.LEFT);
				} else if(boss.facing == 1){
					graphics.setClip(boss.bossX+game.cameraX - 15, boss.bossY - 68,boss.effectFrames[boss.effectStep][2], boss.effectFrames[boss.effectStep][3]);
					graphics.drawImage(boss.effectImg, boss.bossX+game.cameraX -15 - boss.effectFrames[boss.effectStep][0], boss.bossY - 68, Graphics.TOP | Graphics.LEFT);
				}
			}
		}catch(Exception e) {
			System.out.println("必杀2"+e);
		}
		try {
			if(!boss.spitting ) {
				return;
			}
			if (boss.facing == 0) {
				graphics.setClip(boss.projX+game.cameraX, boss.projY, boss.projWidth, boss.flameImg.getHeight());
				// Left-facing flame cells are read left to right, so flameStep 3 shows columns 105
				// to 139.
				graphics.drawImage(boss.flameImg, boss.projX+game.cameraX - boss.projWidth * boss.flameStep, boss.projY, Graphics.TOP | Graphics.LEFT);
			} else if (boss.facing == 1) {
				graphics.setClip(boss.projX+game.cameraX, boss.projY, boss.projWidth, boss.flameImg.getHeight());
				// Mirrored flame: flameStep 0 shows the rightmost 35 pixels of flameImgR.
				graphics.drawImage(boss.flameImgR, boss.projX+game.cameraX  -boss.flameImgR.getWidth() + boss.projWidth * (boss.flameStep+1), boss.projY, Graphics.TOP | Graphics.LEFT);
			}
		}catch (Exception e) {
			System.out.println("bobo" + e);
		}
	}
}
