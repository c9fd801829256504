import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * State machine driven by update(): 0 idle, 1 frames count up to 18, 2 falling stars with swing, 3
 * flame, 4 holds the last frame, 5 frames count down to 14, 6 hides the boss.
 */
public final class Boss {
	private GameCanvas g;
	public int bossHp = 1000;//boss能量值
	private int damage = 100;//Boss伤害值
	public int state = 0;//boss状态
	/**
	 * Each row is {x, y, width, height} in one horizontal strip. Every x equals the previous x
	 * plus width (51 = 31 + 20), so inserting a frame shifts all later rows.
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
	/**
	 * Same {x, y, width, height} layout as frames, cut from effectImg.
	 */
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
	private int swingStep = 0;//甩动步骤
	private int effectStep = 0;//特效步骤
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
	private Image boboImg;//吐火焰精灵图片（朝左）
	private Image boboImgR;//吐火焰精灵图片（朝右）
	private int stateTimer = 0; //状态计时器
	private boolean spitting = false;//是否喷火
	private boolean	visible = false;//是否可见
	private int projSpeed = 20;   //子弹速度
	private int projWidth = 35;   //子弹宽度
	private StarSprite[] randomSprite = null;//星星落下
	private int randomTimer = 0;//星星计时器
	private boolean needSwing = false;//是否摇摆
	private boolean useLeaf = false;//是否显示吐火焰触发特效
	private int useCount = 0;//树叶计数
	public Boss(GameCanvas g) {
		this.g = g;
	}
	
	public final void reset() {
		this.bossHp = 1000;
		this.damage = 100;
		this.state = 0;//状态0是停止状态
		this.frame = 0;
		this.bossX = 420 ;
		this.bossY = 295 + 90;
		this.visible = true;
		try {
			this.imgLeft = GameCanvas.loadImage("/boss.png");
			this.imgRight = GameCanvas.loadImage("/bossR.png");
			this.swingImg = GameCanvas.loadImage("/BossBS1.png");
			this.effectImg = GameCanvas.loadImage("/BossBS2.png");
			this.boboImg = GameCanvas.loadImage("/BossBOBO.png");
			this.boboImgR = GameCanvas.loadImage("/BossBOBOR.png");
		} catch (Exception e) {
			System.out.println("Boss图片出错了@！" + e	);
		}
	}
	
	public final void update(Boss k, int playerX, int playerY,int i,int j) {
		if (k.visible) {
			switch(k.state) {
			case 0: 
				k.frame = 0;
				if (playerX > k.bossX) {
					k.facing = 1;       //角色在BOSS右边时状态设为1，图片对应BOSS朝右
				} else 	if (playerX < k.bossX){
					k.facing = 0;       //否则状态设为0，图片对应BOSS朝左
				}
				// The ten stars are created once and relaunched on later rounds.
				if (k.stateTimer >= 250 && k.stateTimer <= 280) {//发动树叶
					k.state = 2;
					k.stateTimer = 0;
					if (k.randomSprite == null) {
						k.randomSprite = new StarSprite[10];
						for (int ii = 0 ; ii < randomSprite.length ; ii++) {
							k.randomSprite[ii] = new StarSprite(g);
							StarSprite.launch(randomSprite[ii], ii);
						}
					} else {
						for (int ii = 0 ; ii < randomSprite.length ; ii++) {
							StarSprite.launch(randomSprite[ii], ii);
						}
					}
				} else if (k.stateTimer % 10 == 9){
					k.state = 3;//转为吐火焰
				}
				break;
			case 1://boss移动
				k.frame ++;
				if (k.frame >= 18) {
					k.state = 5;
					// Math.abs of the remainder gives 0 to n-1. With screenHeight 320 and width
					// 31, the new x falls in 240 to 528.
					k.bossX = Math.abs(new Random().nextInt() % (g.screenHeight - k.frames[0][2])) + 240;
				}
				break;
			case 2://发动树叶，同时挥舞
				k.needSwing = true;
				k.frame = 13;
				k.swingStep ++;
				// swingStep cycles 0 to 3 and picks the swing column in draw().
				if (k.swingStep > 3) {
					k.swingStep = 0;
				}
				k.randomTimer ++;
				// For 200 ticks any dead star is relaunched. After that the state waits until all
				// ten are dead, then moves to state 1.
				if (k.randomTimer < 200) {
					for (int i1 = 0 ; i1 < randomSprite.length ; i1++) {
						if (randomSprite[i1].active == false) {
							StarSprite.launch(randomSprite[i1], i1);
						}
					}
				}
				if (k.randomTimer >= 200) {
					k.useCount = 0;
					for (int i1 = 0 ; i1 < k.randomSprite.length ; i1++) {
						if (k.randomSprite[i1].active == false) {
							k.useCount ++;
							if (k.useCount >= k.randomSprite.length) {
								k.state = 1;
								k.randomTimer = 0;
								k.swingStep = 0;
								k.needSwing = false;
								k.useCount = 0;
								break;
							}
						}
					}
				}
				break;
			case 3://吐火焰
				if (!k.spitting) {
					k.useLeaf = true;
					k.frame = 9;
					k.frame ++;
					if (k.frame >= 12) {
						k.frame = 0;
					}
					k.effectStep ++;
					// Six ticks of charge effect, then the flame is launched.
					if (k.effectStep >= 6) {
						k.effectStep = 0;
						k.spitting = true;
						k.projX = k.bossX;
						// The flame starts at the boss x, 160 pixels above bossY.
						k.projY = k.bossY - 160;
						k.useLeaf = false;
					}
				}
				if (k.spitting) {
					k.frame = 12;
					k.flameStep ++;
					// flameStep cycles 0 to 4 over five 35-pixel flame columns.
					if (k.flameStep >= 5) {
						k.flameStep = 0;
					}
					if (k.facing == 0) {
						k.projX -= k.projSpeed;
						// The flame ends once it is fully past the left edge (projX below -35).
						if (k.projX < -k.projWidth) {
							k.spitting = false;
							k.state = 1;
							k.frame = 5;
							k.flameStep = 0;
							break;
						}
					} else if (k.facing == 1){
						k.projX += k.projSpeed;
						if (k.projX > g.screenHeight + k.projWidth + 500 ) {
							k.spitting = false;
							k.state = 1;
							k.frame = 5;
							k.flameStep = 0;
							break;
						}
					}
					// The player box is 20 wide and reaches 64 above playerY. The flame box starts
					// 100 below projY.
					if (playerX < k.projX + k.projWidth && playerX + 20 > k.projX 
					&& playerY > k.projY + 100 && playerY - 64 < k.projY + 100 + k.boboImg.getHeight()) {
						// Returning here also skips the state timer and the star update for this
						// tick.
						if (g.player.cooldown != 0) {
							return;
						}
						// A hit costs 100 health, shows the hurt pose (25) and sets 10 ticks of cooldown.
						g.player.health -= k.damage;
						g.player.actionState = 25;
						g.player.cooldown = 10;
					}
				}
				break;
			case 4://处于死亡状态
				System.out.println("Boss.SBossHp = "+k.bossHp);
				k.frame = 19;
				break;
			case 5:
				k.frame --;
				if (k.frame <= 14) {
					k.state = 0;
				}
				break;
			case 6:
				System.out.println("Boss.isBossSee = "+k.visible);
				k.visible = false;
				break;
			}
			k.stateTimer ++;//变量状态定时器
			// stateTimer wraps at 400.
			if (k.stateTimer >= 400) {
				k.stateTimer = 0;//如果满足则归为0
			}
		}
		// This runs even when the boss is not visible, so live stars keep moving and hitting.
		try {
			if(randomSprite != null){
				for(int i2 =0;i2< randomSprite.length;i2++){
					if(randomSprite[i2].update(playerX,playerY, 20, 64,  randomSprite[i2])){
						// A hit during the cooldown is skipped; the remaining stars still move this tick.
						if(g.player.cooldown != 0){
							continue;
						}
						g.player.health -= k.damage;
						g.player.actionState = 25;
						g.player.cooldown = 10;
					}
				}
			}
		} catch(Exception e) {
			System.out.println("xingxingluoji"+e);
		}
	}



	public final void draw(Graphics graphics, Boss k) {
		if (!k.visible){
			return;
		}
		try{
			// Clip to one frame's size, then shift the strip left by the frame's x so only that
			// frame shows.
			graphics.setClip(k.bossX+g.cameraX, k.bossY+g.cameraY-k.frames[k.frame][3],  k.frames[k.frame][2],  k.frames[k.frame][3]);
			if (k.facing == 0) {
				graphics.drawImage(k.imgLeft, k.bossX+g.cameraX -k.frames[k.frame][0], k.bossY+g.cameraY, Graphics.BOTTOM|Graphics.LEFT);
			} else if (k.facing == 1) {
				// The right sheet is mirrored, so x is counted from its right edge. For frame 1 (x
				// 31, width 20) the image starts at bossX minus image width plus 51.
				graphics.drawImage(k.imgRight, k.bossX+g.cameraX -k.imgRight.getWidth() + k.frames[k.frame][2] + k.frames[k.frame][0], k.bossY+g.cameraY, Graphics.BOTTOM|Graphics.LEFT);
			}
		}catch(Exception e) {
			System.out.println("Bossweiti"+e);
		}
		try {
			graphics.setClip(k.bossX+g.cameraX, k.bossY+g.cameraY-k.swingImg.getHeight(), k.frames[k.frame][2], k.swingImg.getHeight());
			if (k.needSwing) {
				if (k.facing == 0) {
					graphics.drawImage(k.swingImg, k.bossX+g.cameraX -k.frames[k.frame][2] * swingStep, k.bossY+g.cameraY, Graphics.BOTTOM|Graphics.LEFT);
				} else if (k.facing == 1) {
					graphics.drawImage(k.swingImg, k.bossX+g.cameraX -k.frames[k.frame][2] * swingStep, k.bossY+g.cameraY, Graphics.BOTTOM|Graphics.LEFT);
				}
			}
		}catch(Exception e) {
			System.out.println("必杀1"+e);
		  }
		try {
			if(k.randomSprite != null){
				for(int i3=0;i3<k.randomSprite.length;i3++){
					if(k.randomSprite[i3].active){
						k.randomSprite[i3].draw(graphics,randomSprite[i3]);
					   }
				    }
			    } 
		}catch(Exception e) {
			System.out.println("xingxing"+e);
		  }
		try {
			if (k.useLeaf) {
				if (k.facing == 0) {
					graphics.setClip(k.bossX+g.cameraX + 35, k.bossY - 68,k.effectFrames[k.effectStep][2], k.effectFrames[k.effectStep][3]);
					graphics.drawImage(k.effectImg, k.bossX+g.cameraX +35 - k.effectFrames[k.effectStep][0], k.bossY - 68, Graphics.TOP | Graphics.LEFT);
				} else if(k.facing == 1){
					graphics.setClip(k.bossX+g.cameraX - 15, k.bossY - 68,k.effectFrames[k.effectStep][2], k.effectFrames[k.effectStep][3]);
					graphics.drawImage(k.effectImg, k.bossX+g.cameraX -15 - k.effectFrames[k.effectStep][0], k.bossY - 68, Graphics.TOP | Graphics.LEFT);
				}
			}
		}catch(Exception e) {
			System.out.println("必杀2"+e);
		}
		try {
			if(!k.spitting ) {
				return;
			}
			if (k.facing == 0) {
				graphics.setClip(k.projX+g.cameraX, k.projY, k.projWidth, k.boboImg.getHeight());
				graphics.drawImage(k.boboImg, k.projX+g.cameraX - k.projWidth * k.flameStep, k.projY, Graphics.TOP | Graphics.LEFT);
			} else if (k.facing == 1) {
				graphics.setClip(k.projX+g.cameraX, k.projY, k.projWidth, k.boboImg.getHeight());
				// Mirrored flame: flameStep 0 shows the rightmost 35 pixels of boboImgR.
				graphics.drawImage(k.boboImgR, k.projX+g.cameraX  -k.boboImgR.getWidth() + k.projWidth * (k.flameStep+1), k.projY, Graphics.TOP | Graphics.LEFT);
			}
		}catch (Exception e) {
			System.out.println("bobo" + e);
		}
	}
}
