/*
 * Drives one enemy sprite through a game level. loadStage fills per-level sprite-sheet frame
 * rectangles, lane ranges and animation frame indices. updateEnemy runs once per tick as a state
 * machine (idle, patrol, walk to target, attack, stunned, dying, dead) and damages the player held
 * by the shared GameCanvas. drawEnemy and drawEnemyPlain clip one frame out of a left- or
 * right-facing sheet. loadStage must succeed before the other methods run, because they index
 * frameRects and lanePoints. updateEnemy writes drawOffset, and the draw methods read it back as a
 * horizontal shift for the frame.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds one enemy's position, animation cursor and behaviour state in mostly public fields. The
 * player, the level number and the camera offsets are all reached through the GameCanvas
 * reference.
 */
public final class Enemy {
   private Image leftImage = null;
   private Image rightImage = null;
   /**
    * Per-lane rows {x, y, r}. The patrol walks between x - r and x + r of row lane; for example
    * {200,168,48} gives 152 to 248. This class does not read the y entry.
    */
   public int[][] lanePoints = null;
   /**
    * Per-frame rows {x, y, width, height} into the sprite sheet. Drawing and the hit tests read x,
    * width and height, and the y entry is never read here. That works because in each table y +
    * height reaches the same bottom row; for example {0,1,32,61} and {157,18,55,44} both end at
    * 62.
    */
   public int[][] frameRects = null;
   /**
    * Row of frameRects currently shown. Each path that advances it wraps it back using the frame
    * indices below, so it stays within the loaded table.
    */
   public int frameIndex = 0;   // 图片序列index,用来截取
   /**
    * Walk frames run from here up to frameCount - 1, and frameIndex returns here once it reaches
    * frameCount.
    */
   private int loopStartFrame = 0;   // 动画的起始帧
   /**
    * First frame of the attack loop. Attack frames run from here through attackEndFrame inclusive.
    */
   private int attackStartFrame = 0;  // 攻击动画的第一张图索引；
   private int idleFrame = 0;   // 等待时的帧索引
   /**
    * Exclusive upper bound of the walk cycle, not a count from loopStartFrame. Level 8 loads 4 and
    * 11, so it cycles frames 4 to 10.
    */
   private int frameCount = 0; // 动画的一个循环最后帧
   /**
    * Last attack frame and the only one on which damage is applied to the player.
    */
   private int attackEndFrame = 0; // 攻击动画的最后一张索引；
   /**
    * Set together with dieEndFrame in loadStage, but not read anywhere in this class.
    */
   public int dieFrameCount = 0; // 死亡时的动画最后帧
   /**
    * While dying, frameIndex advances one frame per tick until it reaches this value, and then the
    * enemy moves to state 5.
    */
   private int dieEndFrame;  // 死亡的动画的最后一张图片
   /**
    * Values handled by updateEnemy: 100 idle, 0 patrol, 1 walk to target, 2 attack, 3 stunned, 4
    * dying, 5 dead. Any other value does nothing after the player overlap check.
    */
   public int state = 0;  // 区别行动的方式；
   /**
    * Subtracted from game.player.health each time an attack reaches its last frame.
    */
   private int attackDamage = 100;
   /**
    * Most loadStage cases reset this; updateEnemy never changes it.
    */
   public int health = 500; // 生命值
   /**
    * Distance in px within which a nonzero currentTargetX pulls a patrolling enemy into state 1.
    * It is also the margin added to half the frame width for the right-facing attack trigger.
    */
   private int attackReach = 100;
   /**
    * When the player is outside the attack range but still closer than this, an attacking enemy
    * steps toward them. Farther away, it gives up and returns to patrol at speed 5.
    */
   private int chaseRange = 100;   //  敌人距离玩家多远以内继续追逐玩家
   /**
    * Row of lanePoints that bounds the patrol. It is also compared with game.player.targetIndex to
    * decide stuns.
    */
   public int lane = 0;  // 位于车道
   /**
    * Patrol uses 5 and walking to a target uses 4. Entering attack sets 4 from patrol or 8 from
    * idle, and chasing reuses that value. Most transitions back to patrol restore 5, but turning
    * out of idle does not.
    */
   private int speed = 5;  // 角色的移动速度

   public int facing = 0; // 敌人面向 0 面向左 1 面向右
   public int posX = 0; // 敌人 x 坐标
   public int posY = 0; // 敌人 y 坐标
   /**
    * Set by state 5. Once true, updateEnemy returns at once.
    */
   public boolean dead = false; // 敌人是否死亡
   /**
    * Only loadStage assigns this, and only to true. It suppresses some per-frame drawOffset values
    * in updateEnemy.
    */
   public boolean isBoss = false;
   /**
    * Counts ticks spent standing at the target in state 1. After it passes 100, the enemy resumes
    * patrol.
    */
   private int waitTicks = 0; // 敌人等待tick计数
   /**
    * Horizontal distance within which a right-facing enemy plays its attack, chosen from
    * game.level in state 2. Levels outside 1 to 6 keep the last value, which starts at 0.
    */
   private int attackRangeRight = 0;
   /**
    * Left-facing counterpart of attackRangeRight, chosen the same way from game.level.
    */
   private int attackRangeLeft=0;
   /**
    * Per-frame shift in px that the draw methods apply to both clip and image. updateEnemy clears
    * it each tick and then sets it for particular frames.
    */
   private int drawOffset =0;
   /**
    * Post-incremented on each idle tick. The test idleTicks++ > 10 first holds on the twelfth idle
    * tick, when the enemy turns around and resumes patrol.
    */
   private int idleTicks = 0;
   /**
    * Shared game context: player state, level number and camera offsets all come from here.
    */
   public GameCanvas game;
   // 校验值，与 SplashCanvas.keyTable 中对应的项比较
   public static int checkSeed14 = 48619;
   public static int checkSeed15 = 57595;
   public static int checkSeed16 = 34907;
   public static int checkSeed17 = 64840;
   
   // 构造函数
   public Enemy(GameCanvas gc) {
      this.game = gc;
   }

   public final void loadStage(int gameLevel, Image imgLeft, Image imgRight) {
      // Returns without loading when checkSeed16 differs from SplashCanvas.keyTable[16], leaving
      // every table as it was.
      if(checkSeed16 != SplashCanvas.keyTable[16] ) return ;
      lane = 0; //在第一条车道
      // A level with no case here leaves tables and frame indices unchanged, so frameRects stays
      // null if no earlier call loaded one.
      switch(gameLevel) {
         case 0:
            health = 300; // 生命值
            try {
               // Images are only taken while leftImage is still null, so later calls keep the
               // first pair passed in.
               if ( leftImage == null) {
                  this.leftImage = imgLeft;
                  this.rightImage = imgRight;
               }
            } catch (Exception ex) {
               System.out.println("init EnemyImg Error" + ex);
            }
            // Frame的大小，TOP
            frameRects = new int[][] {
               {0,1,32,61},
               {32,0,22,62},
               {54,0,24,62},
               {78,1,33,61},
               {111,0,23,62},
               {134,0,23,62},
               {157,18,55,44},
               {157,18,55,44},
               {157,18,55,44},
               {212,21,74,41},
               {212,21,74,41},
               {212,21,74,41},
               {286,27,31,35},
               {286,27,31,35},
               {286,27,31,35},
               {317,13,36,49},
               {54,0,24,62},
               {353,46,83,16},
            };
            // lanePoints 角色初始坐标和可走的区域
            lanePoints = new int[][] {
               {200,168,48},
               {1234,384,50},
               {1416,288,52},
               {1762,240,77},
               {1735,336,69},
               {606,288,53},
               {574,360,44},
               {2215,264,153},
               {2654,192,66},
            };
            // Level 0 layout: walk frames 0 to 5, attack 6 to 15 and idle 16. The dying animation
            // ends at 17, the last row.
            loopStartFrame = 0;
            attackStartFrame = 6;
            idleFrame = 16;
            frameCount = 6;
            attackEndFrame = 15;
            dieEndFrame = 17;
            dieFrameCount = 17;
            break;
         case 1:
            health = 300;
            try { 
               if ( leftImage == null) {
                  this.leftImage = imgLeft;
                  this.rightImage = imgRight;
               }
            } catch (Exception ex) {
               System.out.println("init EnemyImg Error" + ex);
            }
            // Frame的大小，TOP  
            frameRects = new int[][] {
               {0  , 16, 80, 77},
               {80 , 18, 80, 75},
               {160, 16, 73, 77},
               {233, 16, 55, 77},
               {288, 17, 59, 76},
               {347, 17, 71, 76},
               {418, 9 , 48, 74},
               {466, 24, 74, 59},
               {540, 25, 92, 58},
               {632, 40, 37, 43},
               {702, 3 , 29, 80},
               {739, 1 , 74, 82},
               {813, 47, 36, 36},
               {849, 47, 36, 36},
               {885, 47, 36, 36},
               {922, 47, 36, 36},
               {0  , 16, 80, 77},
               {957, 69, 75, 14},
               {669, 3,  33, 80},
            };
            // lanePoints 角色初始坐标和可走的区域
            lanePoints = new int[][] {
               {160,432,70},
               {480,432,20},
               {540,432,50},
               {620,432,70},
               {760,432,20},
               {1200,432,50},
               {1320,432,70},
               {1600,432,20},
               {2000,432,50},

               {580,336,70},
               {780,336,20},
               {1100,336,50},
               {1220,336,70},
               {1400,336,20},
               {1700,336,50},

               {300,240,70},
               {700,288,20},
               {1200,240,50},
               {372,450,192},
               {1028,450,138},
               {1340,450,85},
               {1710,450,144},
               {2156,450,142},
               {1225,238,121},
            };
            // Walk 0 to 5, attack 6 to 8 and idle 16. Dying ends at 18, the last row of this
            // 19-row table.
            loopStartFrame = 0;
            attackStartFrame = 6;
            idleFrame = 16;
            frameCount = 6;
            attackEndFrame = 8;
            dieEndFrame = 18;
            dieFrameCount = 18;
            break;
         case 2:
            health = 300;
            try { 
               if ( leftImage == null) {
                  this.leftImage = imgLeft;
                  this.rightImage = imgRight;
               }
            } catch (Exception ex) {
               System.out.println("init EnemyImg Error" + ex);
            }
            // Frame的大小，TOP
            frameRects = new int[][] {
               {0,16,80,77},
               {80,18,80,75},
               {160,16,73,77},
               {233,16,54,77},
               {287,17,60,76},
               {347,17,71,76},
               {418,9,48,74},
               {466,24,74,59},
               {540,25,92,58},
               {632,40,37,43},
               {702,3,29,80},
               {739,1,74,82},
               {813,47,36,36},
               {849,47,36,36},
               {885,47,36,36},
               {922,47,36,36},
               {0,16,80,77},
               {957,69,75,14},
               {669,3,34,80},
            };
            // lanePoints 角色初始坐标和可走的区域
            lanePoints = new int[][] {
               {160,240,80},
               {480,240,80},
               {620,240,80},
               {760,240,80},
               {1200,240,80},
               {1600,240,80},
            };
            // Same frame indices as case 1 over a table with the same number of rows.
            loopStartFrame = 0;
            attackStartFrame = 6;
            idleFrame = 16;
            frameCount = 6;
            attackEndFrame = 8;
            dieEndFrame = 18;
            dieFrameCount = 18;
            break;
         case 3:
            health = 300;
            try { 
               if ( leftImage == null) {
                  this.leftImage = imgLeft;
                  this.rightImage = imgRight;
               }
            } catch (Exception ex) {
               System.out.println("init EnemyImg Error" + ex);
            }
            // Frame 的大小,
            frameRects = new int[][] {
               {  0,  0, 29, 62},
               { 29,  2, 30, 60},
               { 59,  2, 31, 60},
               { 90,  1, 28, 61},
               {118,  2, 31, 62},
               {149,  2, 33, 62},
               {182, 17, 32, 45},
               {214, 17, 40, 45},
               {254, 18, 67, 44},
               {321, 15, 44, 47},
               {365, 5, 43, 57},
               {408, 6, 38, 56},
               {446, 17, 33, 45},
               {479, 15, 39, 47},
               {518, 53, 63, 9},
               {0, 0, 29, 62},
            };
            // lanePoints 角色的初始坐标
            lanePoints = new int[][] {
               {278,648,68},
               {305,432,59},
               {680,432,74},
               {1002,504,83},
               {465,648,115},
               {310,432,80},
               {777,480,37},
               {1260,504,87},
           };
            // Walk 0 to 5 and attack 4 to 12, so walk frames 4 and 5 double as the first attack
            // frames. Idle is 15 and dying ends at 14.
            loopStartFrame = 0;
            attackStartFrame = 4;
            idleFrame = 15;
            frameCount = 6;
            attackEndFrame = 12;
            dieEndFrame = 14;
            dieFrameCount = 14;
            break;
         // This case assigns no health, so health keeps whatever value it already had.
         case 4:
            try {
               if ( leftImage == null) {
                  this.leftImage = imgLeft;
                  this.rightImage = imgRight;
               }
            } catch (Exception ex) {
               System.out.println("init EnemyImg Error" + ex);
            }
            // Frame的大小，TOP
            frameRects = new int[][] {
               {0,69,155,54},
               {155,69,155,54},
               {310,68,21,55},
               {458,69,147,54},
               {605,73,148,50},
               {753,72,150,51},
               {903,68,155,55},
               {1058,75,154,48},
               {1212,50,138,73},
               {1350,0,179,123},
               {1529,23,171,100},
               {1700,57,169,66},
               {1869,73,159,50},
               {0,69,155,54},
            };
            // lanePoints Enemy的初始坐标
            lanePoints = new int[][] {
               {160,360,130},
            };
            // Walk cycles only 0 to 2, attack runs 4 to 7, idle is 13 and dying ends at 11.
            loopStartFrame = 0;
            attackStartFrame = 4;
            idleFrame = 13;
            frameCount = 3;
            attackEndFrame = 7;
            dieEndFrame = 11;
            dieFrameCount = 8;
            break;
         case 5:
            health = 500;
            // Cases 5, 6 and 8 mark the enemy as a boss, which skips the non-boss drawOffset
            // tables in updateEnemy.
            isBoss = true;
            try { 
               if ( leftImage == null) {
                  this.leftImage = imgLeft;
                  this.rightImage = imgRight;
               }
            } catch (Exception ex) {
               System.out.println("init EnemyImg Error" + ex);
            }
            // Frame的大小， TOP 
            frameRects = new int[][] {
               {  0, 36, 80, 29},
               { 80, 36, 82, 29},
               {162, 36, 80, 29},
               {242, 36, 79, 29},
               {321, 39, 78, 26},
               {397, 38, 80, 27},
               {477, 36, 82, 29},
               {559, 40, 82, 25},
               {641, 26, 77, 39},
               {718,  0, 90, 65},
               {808, 13, 91, 52},
               {899, 30, 89, 35},
               {988, 39, 84, 26},
               {1072,49, 87, 16},
               {0,   36, 80, 29},
            };
            // lanePoints 角色初始坐标和可走的区域
            lanePoints = new int[][] {
               {200,168,48},
               {1234,384,50},
               {1416,288,52},
               {1762,240,77},
               {1735,336,69},
               {606,288,53},
               {574,360,44},
               {2215,264,153},
               {2654,192,66},
            };
            // Walk 0 to 5, attack 7 to 11, idle 14, and dying ends at 13.
            loopStartFrame = 0;
            attackStartFrame = 7;
            idleFrame = 14;
            frameCount = 6;
            attackEndFrame = 11;
            dieEndFrame = 13;
            dieFrameCount = 13;
            break;
         case 6:
            health = 500;
            isBoss = true;
            try {
               if ( leftImage == null) {
                  this.leftImage = imgLeft;
                  this.rightImage = imgRight;
               }
            } catch (Exception ex) {
               System.out.println("init EnemyImg Error" + ex);
            }
            // Frame的大小
            frameRects = new int[][] {
               {  0, 7, 53, 28},  //立正
               { 53, 3, 49, 32},  //伸展
               {102, 1, 52, 34},  //摆尾
               {154, 1, 63, 34},  //捶胸
               {217, 4, 56, 31},  //走路
               {273, 3, 48, 32},  //走路
               {321, 0, 59, 35},  //跳起
               {380, 27, 75, 8}, //flip
               {0,   7, 53, 28},  //站
            };
            lanePoints = new int[][] {
               {160,432,70},
               {480,432,20},
               {540,432,50},
               {620,432,70},
               {760,432,20},
               {1200,432,50},
               {1320,432,70},
               {1600,432,20},
               {2000,432,50},

               {580,336,70},
               {780,336,20},
               {1100,336,50},
               {1220,336,70},
               {1400,336,20},
               {1700,336,50},

               {300,240,70},
               {700,288,20},
               {1200,240,50},
               {372,432,192},
               {1028,432,138},
               {1340,432,85},
               {1710,432,144},
               {2156,432,142},
               {1225,240,121},
            };
            // Two-frame walk 0 to 1, attack 3 to 5, idle 8, and dying ends at 7.
            loopStartFrame = 0;
            attackStartFrame = 3;
            idleFrame = 8;
            frameCount = 2;
            attackEndFrame = 5;
            dieEndFrame = 7;
            dieFrameCount = 7;
            break;
         case 8:
            health = 500;
            isBoss = true;
            try {
               if ( leftImage == null) {
                  this.leftImage = imgLeft;
                  this.rightImage = imgRight;
               }
            } catch (Exception ex) {
               System.out.println("init EnemyImg Error" + ex);
            }
            // Frame的大小， TOP
            frameRects = new int[][] {
               {0,     10, 37, 14},
               {37,    10, 35, 14},
               {72,    10, 32, 14},
               {104,    7, 53, 17},
               {157,    7, 81, 17},
               {238,   10, 89, 14},
               {327,   10, 89, 14},
               {416,   11, 89, 13},
               {505,   12, 89, 12},
               {594,   12, 89, 12},
               {680,   13, 89, 11},
               {769,    3, 30, 21},
               {799,    0, 50, 24},
               {849,    9, 41, 16},
               {769,    3, 30, 21},
               {889,   14, 59, 10},
            };
            // lanePoints 角色的初始坐标
            lanePoints = new int[][] {
               {278,648,68},
               {305,432,59},
               {780,432,74},
               {902,504,83},
               {465,648,115},
               {310,432,80},
               {797,480,37},
               {1260,504,87},
           };
            // Walk cycles 4 to 10 and never shows frames 0 to 3. Attack is 11 to 14, idle is 1 and
            // dying ends at 15.
            loopStartFrame = 4;
            attackStartFrame = 11;
            idleFrame = 1;
            frameCount = 11;
            attackEndFrame = 14;
            dieEndFrame = 15;
            dieFrameCount = 15;
            break;
         default:
            break;
      }
   }

   // 敌人行动
   public final void updateEnemy(Enemy enemy, int playerX, int playerY, int currentTargetX) {
      // Returns without any update when checkSeed17 differs from SplashCanvas.keyTable[17].
      if ( checkSeed17 != SplashCanvas.keyTable[17] ) return ;
      // Cleared every tick so a shift is only kept for a tick that sets it again below.
      this.drawOffset = 0;
      if(enemy.dead) {
         return;
      }
      // While the player's actionState is 50 to 57, an enemy in the player's target lane whose
      // span overlaps the player's becomes stunned. The test is inclusive: a player at x 100 and
      // 40 px wide overlaps an enemy at x 140 of any width, since 140 >= 140.
      switch( game.player.actionState ) {
         case 50:
            if ( game.player.posX + game.player.spriteWidth >= enemy.posX && game.player.posX <= enemy.posX + enemy.frameRects[enemy.frameIndex][2] &&  enemy.lane == game.player.targetIndex) {
               enemy.state = 3;
            }
            break;
         case 51:
            if ( game.player.posX + game.player.spriteWidth >= enemy.posX && game.player.posX <= enemy.posX + enemy.frameRects[enemy.frameIndex][2]  &&  enemy.lane == game.player.targetIndex) {
               enemy.state = 3;
            }
            break;
         case 52:
            if ( game.player.posX + game.player.spriteWidth >= enemy.posX && game.player.posX <= enemy.posX + enemy.frameRects[enemy.frameIndex][2]  &&  enemy.lane == game.player.targetIndex) {
               enemy.state = 3;
            }
            break;
         case 53:
            if ( game.player.posX + game.player.spriteWidth >= enemy.posX && game.player.posX <= enemy.posX + enemy.frameRects[enemy.frameIndex][2]  &&  enemy.lane == game.player.targetIndex) {
               enemy.state = 3;
            }
            break;
         case 54:
            if ( game.player.posX + game.player.spriteWidth >= enemy.posX && game.player.posX <= enemy.posX + enemy.frameRects[enemy.frameIndex][2]  &&  enemy.lane == game.player.targetIndex) {
               enemy.state = 3;
            }
            break;
         case 55:
            if ( game.player.posX + game.player.spriteWidth >= enemy.posX && game.player.posX <= enemy.posX + enemy.frameRects[enemy.frameIndex][2]  &&  enemy.lane == game.player.targetIndex) {
               enemy.state = 3;
            }
            break;
         case 56:
            if ( game.player.posX + game.player.spriteWidth >= enemy.posX && game.player.posX <= enemy.posX + enemy.frameRects[enemy.frameIndex][2] &&  enemy.lane == game.player.targetIndex) {
               enemy.state = 3;
            }
         case 57:
            if ( game.player.posX + game.player.spriteWidth >= enemy.posX && game.player.posX <= enemy.posX + enemy.frameRects[enemy.frameIndex][2] &&  enemy.lane == game.player.targetIndex) {
               enemy.state = 3;
            }
            break;
      }
      switch(enemy.state) {
      case 100: //Idle 状态
         // In idle the enemy stands on idleFrame. Detection uses the same test for both facings;
         // only the facing taken on timeout differs.
         if (enemy.facing == 0) {
            // Facing either way, a player x within 20 px of posX counts. The vertical window is
            // posY - frame height < playerY < posY + 24.
            if ( Math.abs( playerX - enemy.posX) < 20 && playerY < enemy.posY + 24 && playerY > enemy.posY - enemy.frameRects[enemy.frameIndex][3]) {
               // Detection from idle goes straight to attacking at speed 8, which the attack state
               // then uses for chasing.
               enemy.state = 2;
               enemy.speed = 8;
            } else {
               if(enemy.idleTicks++ > 10) {
                  enemy.idleTicks = 0;
                  enemy.state = 0;
                  // Turns to patrol back across the range. The return skips the idle-frame
                  // assignment, so patrol next advances from idleFrame, wrapping to loopStartFrame
                  // when idleFrame + 1 reaches frameCount.
                  enemy.facing = 1;
                  return ;
               }
               enemy.frameIndex = enemy.idleFrame;
            }
         } else {
            if ( Math.abs( playerX - enemy.posX) < 20 && playerY < enemy.posY + 24 && playerY > enemy.posY - enemy.frameRects[enemy.frameIndex][3]) {
               enemy.state = 2;
               enemy.speed = 8;
            } else {
               if(enemy.idleTicks++ > 10) {
                  enemy.idleTicks = 0;
                  enemy.state = 0;
                  enemy.facing = 0;
                  return ;
               }
               enemy.frameIndex = enemy.idleFrame;
            }
         }
         
         break;
      case 0: // 移动到指定车道后走动
         if (enemy.facing == 0) {
            enemy.posX -= enemy.speed;
            // 到达指定车道范围的最左侧，进入等待状态
            if (enemy.posX < enemy.lanePoints[enemy.lane][0] - enemy.lanePoints[enemy.lane][2]) {
               enemy.state = 100;
               return ;
            }
            // drawOffset is chosen from frameIndex before the increment below, so the draw shifts
            // the following frame.
            switch(game.level) {
               case 1:
                  break;
               case 2:
                  if (!isBoss) {
                     if (enemy.frameIndex == 0 || enemy.frameIndex == 16) {
                        drawOffset = 0;
                     } else {
                        if (enemy.frameIndex == 1) {
                           drawOffset = 0;
                        } else if (enemy.frameIndex == 2) {
                           drawOffset = 0;
                        } else if (enemy.frameIndex == 3) {
                           drawOffset = 0;
                        } else if (enemy.frameIndex == 4) {
                           drawOffset = 3;
                        } else if (enemy.frameIndex == 5) {
                           drawOffset = 0;
                        }
                     }
                  }
                  break;
               case 3:
                  break;
               case 4:
                  if (enemy.frameIndex == 0) {
                     drawOffset = 1;
                  } else if (enemy.frameIndex == 1) {
                     drawOffset = 1;
                  } else if (enemy.frameIndex == 2) {
                     drawOffset = -3;
                  } else if (enemy.frameIndex == 3) {
                     drawOffset = 3;
                  } else if (enemy.frameIndex == 4) {
                     drawOffset = 2;
                  }
                  break;
               case 5:
                  break;
               default:
                  break;
            }
            // 状态帧Index 自增
            enemy.frameIndex++;
            // Example for level 0: frame 5 increments to 6, which equals frameCount, so the walk
            // restarts at 0.
            if (enemy.frameIndex >= enemy.frameCount) {
               enemy.frameIndex = enemy.loopStartFrame;
            }
            // 玩家在左侧近处并且高度相符时开始攻击
            if (Math.abs(playerX - enemy.posX) < 20 &&  playerX < enemy.posX && playerY < enemy.posY + 24 && playerY > enemy.posY - enemy.frameRects[enemy.frameIndex][3]) {
               enemy.state = 2;
               enemy.speed = 4;
               return ;
            }
            // A currentTargetX of 0 means no target. A target within attackReach on either side
            // turns the enemy toward it and starts state 1; with posX 300 and reach 100, target
            // 250 faces left, 350 faces right and 420 is ignored.
            if (currentTargetX != 0) {
               if (currentTargetX < enemy.posX  && currentTargetX > enemy.posX - enemy.attackReach) {
                  enemy.facing = 0;
                  enemy.state = 1;   //移动的状态
                  enemy.speed = 4;

                  return ;
               } else if (currentTargetX > enemy.posX && currentTargetX < enemy.posX + enemy.attackReach) {
                  enemy.facing = 1;
                  enemy.state = 1;   //移动的状态
                  enemy.speed = 4;

                  return ;
               }
            }

         } else if (enemy.facing == 1) { //面向右
            enemy.posX += enemy.speed;
            //到达指定车道的最右侧
            if (enemy.posX > enemy.lanePoints[enemy.lane][0] + enemy.lanePoints[enemy.lane][2]) {
               enemy.state = 100;
               // Passing the right edge makes the enemy idle but still sets drawOffset from its
               // current frame for this tick's draw. The left edge returns before any offset is
               // set.
               switch(game.level) {
                  case 1:
                     break;
                  case 2:
                     if (!isBoss) {
                        if (enemy.frameIndex == 0 || enemy.frameIndex == 16) {
                           drawOffset = 0;
                        } else {
                           if (enemy.frameIndex == 1) {
                              drawOffset = 5;
                           } else if (enemy.frameIndex == 2) {
                              drawOffset = 18;
                           } else if (enemy.frameIndex == 3) {
                              drawOffset = 22;
                           } else if (enemy.frameIndex == 4) {
                              drawOffset = 17;
                           } else if (enemy.frameIndex == 5) {
                              drawOffset = 0;
                           }
                        }
                     }
                     break;
                  case 3:
                     if (!isBoss) {
                        if (enemy.frameIndex == 0 || enemy.frameIndex == 16) {
                           drawOffset = 0;
                        } else {
                           if (enemy.frameIndex == 1) {
                              drawOffset = 5;
                           } else if (enemy.frameIndex == 2) {
                              drawOffset = 18;
                           } else if (enemy.frameIndex == 3) {
                              drawOffset = 22;
                           } else if (enemy.frameIndex == 4) {
                              drawOffset = 17;
                           } else if (enemy.frameIndex == 5) {
                              drawOffset = 0;
                           }
                        }
                     }
                     break;
                  default:
                     break;
               }
               return ;
            }
            // Same walk offsets as at the right edge, again keyed on the frame before the
            // increment.
            switch(game.level) {
               case 1:
                  break;
               case 2:
                  if (!isBoss) {
                     if (enemy.frameIndex == 0 || enemy.frameIndex == 16) {
                        drawOffset = 0;
                     } else {
                        if (enemy.frameIndex == 1) {
                           drawOffset = 5;
                        } else if (enemy.frameIndex == 2) {
                           drawOffset = 18;
                        } else if (enemy.frameIndex == 3) {
                           drawOffset = 22;
                        } else if (enemy.frameIndex == 4) {
                           drawOffset = 17;
                        } else if (enemy.frameIndex == 5) {
                           drawOffset = 0;
                        }
                     }
                  } 
                  break;
               case 3:
                  if (!isBoss) {
                     if (enemy.frameIndex == 0 || enemy.frameIndex == 16) {
                        drawOffset = 0;
                     } else {
                        if (enemy.frameIndex == 1) {
                           drawOffset = 5;
                        } else if (enemy.frameIndex == 2) {
                           drawOffset = 18;
                        } else if (enemy.frameIndex == 3) {
                           drawOffset = 22;
                        } else if (enemy.frameIndex == 4) {
                           drawOffset = 17;
                        } else if (enemy.frameIndex == 5) {
                           drawOffset = 0;
                        }
                     }
                  }
                  break;
               case 4:
                  if (enemy.frameIndex == 7) {
                     drawOffset = 55;
                  }
                  break;
               case 5:
                  if (enemy.frameIndex == 7) {
                     drawOffset = 7;
                  } else if (enemy.frameIndex == 8) {
                     drawOffset = 20;
                  }
                  break;
               default:
                  break;
            }
            enemy.frameIndex++;
            if (enemy.frameIndex >= enemy.frameCount) {
               enemy.frameIndex = enemy.loopStartFrame;
            }
            
            // 玩家在右侧攻击距离内并且高度相符时开始攻击
            if (playerX < enemy.posX + (enemy.frameRects[enemy.frameIndex][2] / 2)  + enemy.attackReach &&  playerX > enemy.posX && playerY < enemy.posY + 24 && playerY > enemy.posY - enemy.frameRects[enemy.frameIndex][3]) {
               enemy.state = 2;  //攻击状态
               enemy.speed = 4;
               return ;
            }
            // Same target test as the left-facing patrol, checking the side ahead first.
            if (currentTargetX != 0) {
               if (currentTargetX > enemy.posX  && currentTargetX < enemy.posX + enemy.attackReach) {
                  enemy.facing = 1;
                  enemy.state = 1;   //移动的状态
                  enemy.speed = 4;

                  return ;
               } else  if (currentTargetX < enemy.posX  && currentTargetX > enemy.posX - enemy.attackReach) {
                  enemy.facing = 0;
                  enemy.state = 1;
                  enemy.speed = 4;

                  return ;
               }
            }
         }
         break;
      case 1: //朝向指定目标移动的状态
         // A cleared target drops back to patrol, but this tick still runs the movement below and
         // takes one step in the current facing.
         if (currentTargetX == 0) {
            enemy.state = 0;
         }
         if (enemy.facing == 0) {
            // Arrival means being within one step of the target. The enemy then shows its idle
            // frame and waits, resuming patrol at speed 5 on the 101st waiting tick.
            if (Math.abs(enemy.posX - currentTargetX) < enemy.speed) {
               enemy.frameIndex = enemy.idleFrame;
               enemy.waitTicks++;
               if (enemy.waitTicks > 100) {
                  enemy.state = 0;
                  enemy.speed = 5;
                  enemy.waitTicks = 0;
                  return ;
               }
               break;
            }
            enemy.posX -= enemy.speed;
            enemy.frameIndex++;
            if (enemy.frameIndex >= enemy.frameCount) {
               enemy.frameIndex = enemy.loopStartFrame;
               return ;
            }

         } else if (enemy.facing == 1) {

            if (Math.abs(enemy.posX - currentTargetX) < enemy.speed) {
               enemy.frameIndex = enemy.idleFrame;
               enemy.waitTicks++;
               if(enemy.waitTicks > 100) {
                  enemy.state = 0;
                  enemy.speed = 5;
                  enemy.waitTicks = 0;
                  return ;
               }
               break;
            }
            enemy.posX += enemy.speed;
            enemy.frameIndex++;
            if (enemy.frameIndex >= enemy.frameCount) {
               enemy.frameIndex = enemy.loopStartFrame;
               return ;
            }
         }
         break;
      case 2: //攻击的状态
         // Attacking continues only while playerY lies between posY - frame height and posY + 30.
         // That is 6 px deeper below posY than the +24 required to start an attack; otherwise the
         // enemy returns to patrol.
         if( !(playerY > enemy.posY + 30 || playerY < enemy.posY - enemy.frameRects[enemy.frameIndex][3]) ) {
            if (enemy.facing == 0) {
               // Attack reach for the left-facing enemy by game.level. A nearer player is
               // attacked, and a farther one is chased or dropped.
               switch(game.level) {
                  case 1:
                     attackRangeLeft = 20;
                     break;
                  case 2:
                     attackRangeLeft = 20;
                     break;
                  case 3:
                     attackRangeLeft = 70;
                     break;
                  case 4:
                     attackRangeLeft = 60;
                     break;
                  case 5:
                     attackRangeLeft = 30;
                     break;
                  case 6:
                     attackRangeLeft = 60;
                     break;
                  default:
                     break;
               }
               // A player more than 20 px to the right turns the enemy around, and the
               // right-facing branch takes over on the next tick.
               if ( game.player.posX > enemy.posX + 20) {
                  enemy.facing = 1;
                  return ;
               } else if (Math.abs(enemy.posX - playerX) > attackRangeLeft) {
                  // Chasing steps by the current speed and plays the walk cycle. A player beyond
                  // chaseRange ends the attack.
                  if (Math.abs(enemy.posX - playerX) < enemy.chaseRange) {
                     enemy.posX -= enemy.speed;
                     enemy.frameIndex++;
                     if (enemy.frameIndex >= enemy.frameCount) {
                        enemy.frameIndex = enemy.loopStartFrame;
                        return ;
                     }
                     break;
                  }
                  enemy.state = 0;
                  enemy.speed = 5;
                  return ;
               } else {
                  // A frame outside the attack range of frames jumps to attackStartFrame; inside
                  // it, the frame steps forward. With start 6 and end 8 the sequence is 6, 7, 8,
                  // then 9 wraps to 6, so the end frame recurs every third tick.
                  if ((enemy.frameIndex < enemy.attackStartFrame || enemy.frameIndex > enemy.attackEndFrame)) {
                     enemy.frameIndex = enemy.attackStartFrame;
                  } else {
                     enemy.frameIndex++;
                  }
                  switch(game.level) {
                  case 1:
                     if (!isBoss) {
                        if (enemy.frameIndex == 6) {
                           drawOffset = 32;
                        } else if (enemy.frameIndex == 9) {
                           // Frames 9 to 11 each move the enemy 20 px in its facing direction, 60
                           // px over the three frames.
                           if (facing == 0) enemy.posX -= 20;
                           else enemy.posX += 20;
                        } else if (enemy.frameIndex == 10) {
                           if (facing == 0) enemy.posX -= 20;
                           else enemy.posX += 20;
                        } else if (enemy.frameIndex == 11) {
                           if (facing == 0) enemy.posX -= 20;
                           else enemy.posX += 20;
                        } else if (enemy.frameIndex == 12) {
                           drawOffset = 3;
                        }
                     }
                     break;
                  case 2:
                     if (enemy.frameIndex == 6) {
                        drawOffset = 0;
                     } else {
                        drawOffset = 24;
                     }
                     break;
                  case 3:
                     if (enemy.frameIndex == 4) {
                        drawOffset = 43;
                     } else {
                        drawOffset = 64;
                     }
                     break;
                  case 4:
                     if (!isBoss) {
                        
                     }
                     break;
                  case 5:
                     if (enemy.frameIndex == 7) {
                        drawOffset = 7;
                     } else if (enemy.frameIndex == 8) {
                        drawOffset = 20;
                     }
                     break;
                  default:
                     break;
                  }  // end level
                  // Wraps an overrun of the attack loop before the hit check, so the end frame is
                  // tested on the wrapped value.
                  if (enemy.frameIndex > enemy.attackEndFrame) {
                     enemy.frameIndex = enemy.attackStartFrame;
                  }
                  // Damage lands only on attackEndFrame and only while player.cooldown is 0;
                  // otherwise the method returns without a hit. A hit subtracts attackDamage, sets
                  // player.actionState to 25 and cooldown to 10, so another hit waits until
                  // cooldown is 0 again.
                  if ( enemy.frameIndex == enemy.attackEndFrame) {
                     if ( game.player.cooldown != 0) return;
                     game.player.health -= enemy.attackDamage;
                     game.player.actionState = 25;
                     game.player.cooldown = 10;
                     // Once the player's health drops to 0 or below, the enemy stops attacking
                     // and resets to its walk loop.
                     if (game.player.health <= 0) {
                        enemy.state = 0;
                        enemy.frameIndex = enemy.loopStartFrame;
                        enemy.speed = 5;
                        return ;
                     }
                  }
               }
            } else if (enemy.facing == 1) {
               // Attack reach for the right-facing enemy by game.level. Most levels use a wider
               // value than the left-facing table.
               switch(game.level) {
                  case 1:
                     attackRangeRight = 70;
                     break;
                  case 2:
                     attackRangeRight = 40;
                     break;
                  case 3:
                     attackRangeRight = 80;
                     break;
                  case 4:
                     attackRangeRight = 70;
                     break;
                  case 5:
                     attackRangeRight = 40;
                     break;
                  case 6:
                     attackRangeRight = 60;
                     break;
                  default:
                     break;
               }
               // A player more than 20 px to the left turns the enemy back to facing left.
               if (game.player.posX < enemy.posX - 20) {
                  enemy.facing = 0;
                  return ;
               }
               if (Math.abs(enemy.posX - playerX) > attackRangeRight) {
                  if (Math.abs(enemy.posX - playerX) < enemy.chaseRange) {
                     enemy.posX += enemy.speed;
                     enemy.frameIndex++;
                     if (enemy.frameIndex >= enemy.frameCount) {
                        enemy.frameIndex = enemy.loopStartFrame;
                        return ;
                     }
                     break;
                  }
                  enemy.state = 0;		
                  enemy.speed = 5;
                  return ;
               } else {
                  // Unlike the left branch, the jump to attackStartFrame is followed by an
                  // increment, so the first frame shown is attackStartFrame + 1. With 6 and 8 the
                  // sequence is 7, 8, 6, 7, 8.
                  if ((enemy.frameIndex < enemy.attackStartFrame || enemy.frameIndex > enemy.attackEndFrame)) {
                     enemy.frameIndex = enemy.attackStartFrame;
                  }
                  enemy.frameIndex++;
                  if (enemy.frameIndex > enemy.attackEndFrame) {
                     enemy.frameIndex = enemy.attackStartFrame;
                  }
                  // Here the hit check runs before the level offsets. A cooldown return therefore
                  // leaves drawOffset at 0 for that tick.
                  if ( enemy.frameIndex == enemy.attackEndFrame) {
                     if (game.player.cooldown != 0) return;
                     game.player.health -= enemy.attackDamage;
                     game.player.actionState = 25;
                     game.player.cooldown = 10;
                     if ( game.player.health <= 0) {
                        enemy.state = 0;
                        enemy.frameIndex = enemy.loopStartFrame;
                        enemy.speed = 5;
                        return;
                     }
                  }
                  switch(game.level) {
                  case 1:
                     if (enemy.frameIndex == 6) {
                        drawOffset = 32;
                     } else if (enemy.frameIndex == 9) {
                        if (facing == 0) enemy.posX -= 20;
                        else enemy.posX += 20;
                     } else if (enemy.frameIndex == 10) {
                        if (facing == 0) enemy.posX -= 20;
                        else enemy.posX += 20;
                     } else if (enemy.frameIndex == 11) {
                        if (facing == 0) enemy.posX -= 20;
                        else enemy.posX += 20;
                     } else if (enemy.frameIndex == 12) {
                        drawOffset = 3;
                     }
                     break;
                  case 2:
                     if (enemy.frameIndex == 6) {
                        drawOffset = 0;
                     } else {
                        drawOffset = 24;
                     }
                     break;
                  case 3:
                     if (enemy.frameIndex == 4) {
                        drawOffset = 43;
                     } else {
                        drawOffset = 64;
                     }
                     break;
                  case 4:
                     break;
                  case 5:
                     if (enemy.frameIndex == 7) {
                        drawOffset = 7;
                     } else if (enemy.frameIndex == 8) {
                        drawOffset = 20;
                     }
                     break;
                  default:
                     break;
                  }   // end switch
               
               }  // end keep attack

            }
         } else { // Player Y position not attack
            enemy.state = 0;
            enemy.speed = 5;
            return ;
         }
         break;
      // Stunned enemies do nothing. updateEnemy never moves an enemy out of state 3.
      case 3: // 眩晕
         return ;
      case 4: // 死亡
         // Each dying tick shows the next frame until frameIndex reaches dieEndFrame.
         enemy.frameIndex++;
         if (enemy.frameIndex >= enemy.dieEndFrame) {
            enemy.state = 5;
         }
         break;
      case 5: // 死亡
         // On the following tick, the dead check at the top of updateEnemy stops all further
         // updates.
         enemy.dead = true;
         break;
      }
   }


   /**
    * Draws the current frame with its bottom-left corner at (posX + cameraX, posY + cameraY).
    * Anchor 36 is Graphics.BOTTOM | Graphics.LEFT, so posY is the sprite's foot line. The clip is
    * exactly one frame in size, and the whole sheet is drawn shifted so that frame lands inside
    * the clip.
    */
   public final void drawEnemy(Graphics g, Enemy enemy) {
      // Nothing is drawn unless checkSeed16 equals SplashCanvas.keyTable[16].
      if ( checkSeed16 != SplashCanvas.keyTable[16]) return ;
      // drawOffset moves the sprite in the facing direction: it is subtracted when facing left and
      // added when facing right.
      if (enemy.facing == 0) {
         // Subtracting the frame's sheet x puts that column at the clip's left edge. Frame
         // {32,0,22,62} draws the sheet 32 px left of posX + cameraX - drawOffset.
         g.setClip(enemy.posX + game.cameraX - drawOffset, enemy.posY + game.cameraY - enemy.frameRects[enemy.frameIndex][3], enemy.frameRects[enemy.frameIndex][2] , enemy.frameRects[enemy.frameIndex][3]);
         g.drawImage(enemy.leftImage, enemy.posX + game.cameraX - enemy.frameRects[enemy.frameIndex][0] - drawOffset, enemy.posY + game.cameraY, 36);
      } else {
         g.setClip(enemy.posX + game.cameraX + drawOffset, enemy.posY + game.cameraY - enemy.frameRects[enemy.frameIndex][3], enemy.frameRects[enemy.frameIndex][2], enemy.frameRects[enemy.frameIndex][3]);
         // The placement relies on the right sheet being the left one mirrored, so a frame at x
         // with width w starts at imageWidth - x - w. Adding w + x - imageWidth brings that column
         // to the clip's left edge; with a 436 px sheet, frame {32,0,22,62} starts at 382 and is
         // pulled 382 px left.
         g.drawImage(enemy.rightImage, enemy.posX + game.cameraX + drawOffset - enemy.rightImage.getWidth() + enemy.frameRects[enemy.frameIndex][2] + enemy.frameRects[enemy.frameIndex][0], enemy.posY + game.cameraY, 36);
      }
   } 

   /**
    * Draws the same way as drawEnemy, but returns unless checkSeed14 equals
    * SplashCanvas.keyTable[14]. When facing right it applies no drawOffset to the clip or the
    * image.
    */
   public final void drawEnemyPlain(Graphics g, Enemy enemy) {
      if ( checkSeed14 != SplashCanvas.keyTable[14]) return ;
      if (enemy.facing == 0) {
         g.setClip(enemy.posX + game.cameraX - drawOffset, enemy.posY + game.cameraY - enemy.frameRects[enemy.frameIndex][3], enemy.frameRects[enemy.frameIndex][2] , enemy.frameRects[enemy.frameIndex][3]);
         g.drawImage(enemy.leftImage, enemy.posX + game.cameraX - enemy.frameRects[enemy.frameIndex][0] - drawOffset, enemy.posY + game.cameraY, 36);
      } else {
         g.setClip(enemy.posX + game.cameraX, enemy.posY + game.cameraY - enemy.frameRects[enemy.frameIndex][3], enemy.frameRects[enemy.frameIndex][2], enemy.frameRects[enemy.frameIndex][3]);
         g.drawImage(enemy.rightImage, enemy.posX + game.cameraX - enemy.rightImage.getWidth() + enemy.frameRects[enemy.frameIndex][2] + enemy.frameRects[enemy.frameIndex][0], enemy.posY + game.cameraY, 36);
      }
   } 


}
