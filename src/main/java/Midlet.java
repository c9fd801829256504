import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet {
   private GameCanvas gameScreen;
   static Midlet instance  ;
   public static int startCount =0;

   public void startApp () {
	   // The splash screen runs only on the first start; later resumes go straight to the game
	   // once the splash has made it.
	   if (startCount == 0) {
		   new SplashCanvas(this).startThread();
		   startCount++;
	   } else if (gameScreen != null) {
		   showGameScreen();
	   }
   }
   
   public void pauseApp () {
   }

   public void destroyApp (boolean unconditional) {
   }

   public void initGame () {
      gameScreen = new GameCanvas();
      instance = this;
   }

   public void showGameScreen () {
      Display.getDisplay(this).setCurrent(gameScreen);
   }
   
   public void setupGame() {
       initGame();
   }
   
   public void restoreScreen() {
       this.showGameScreen();
   }
}
