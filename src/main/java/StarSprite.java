/*
 * Animates a falling star taken from a sheet of four 24-by-24 frames placed side by side. launch
 * places a sprite above the screen with a random speed, update moves it down each call until it
 * nears the bottom or hits the given rectangle, then steps through the remaining frames and
 * deactivates it, and draw clips the sheet to the current frame. The methods act on a sprite
 * argument while taking the image and canvas from this.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StarSprite {
    private GameCanvas canvas;
    private Image image;
    private int state = 0;
    private int frame = 0;
    private int[][] frames = {{0, 0, 24, 24}, {24, 0, 24, 24}, {48, 0, 24, 24}, {72, 0, 24, 24}};
    private int x = 0;
    private int y = 0;
    private int speed = 0;
    public boolean active = false;

    public StarSprite(GameCanvas canvas) {
        this.canvas = canvas;

        try {
            this.image = GameCanvas.loadImage("/BStar.png");
        } catch (Exception e) {
            System.out.println("老大星星出问题了！" + e);
        }

    }

    public static void launch(StarSprite sprite, int direction) {
        Random random = new Random();
        sprite.active = true;
        // With direction 1, x is 44 and y is -24 - 25 = -49; speed is Math.abs of a remainder in
        // -9 to 9, so 150 to 159 pixels per update.
        sprite.x = direction * (sprite.frames[0][2] + 20);
        sprite.y = -direction * sprite.frames[0][3] - 25;
        sprite.speed = Math.abs(random.nextInt() % 10) + 150;
        sprite.frame = 0;
        sprite.state = 0;
    }

    public final void draw(Graphics graphics, StarSprite sprite) {
        if (sprite.active) {
            // The clip is one frame at the screen position (world plus camera), and the whole
            // sheet is drawn shifted left by the frame's source x so only that frame shows; anchor
            // 20 is TOP|LEFT.
            graphics.setClip(sprite.x + this.canvas.cameraX, sprite.y + this.canvas.cameraY, sprite.frames[sprite.frame][2], this.frames[sprite.frame][3]);
            graphics.drawImage(this.image, sprite.x + this.canvas.cameraX - sprite.frames[sprite.frame][0], sprite.y + this.canvas.cameraY - sprite.frames[sprite.frame][1], 20);
        }
    }

    // Advances the fall or break-up animation, then reports whether the given rectangle hits the star.
    public final boolean update(int left, int bottom, int width, int height, StarSprite sprite) {
        if (!sprite.active) {
            return false;
        } else {
            switch (sprite.state) {
                case 0:
                    sprite.y += sprite.speed;
                    // The switch happens once the star is within two frame heights, 48 pixels, of
                    // the bottom of the screen.
                    if (sprite.y >= this.canvas.screenHeight - (sprite.frames[sprite.frame][3] << 1)) {
                        sprite.state = 1;
                    }
                    break;
                case 1:
                    // Each call during break-up shows the next frame; after frame 3 the sprite is
                    // retired and no hit is reported.
                    sprite.frame++;
                    if (sprite.frame >= 4) {
                        sprite.active = false;
                        return false;
                    }
            }

            // The test rectangle runs from bottom minus height to bottom; a hit during the fall
            // starts the break-up, and a hit during break-up is still reported.
            if (left < sprite.x + sprite.frames[sprite.frame][2] && left + width > sprite.x && bottom > sprite.y && bottom - height < sprite.y + sprite.frames[sprite.frame][3]) {
                if (sprite.state == 0) {
                    sprite.state = 1;
                }

                return true;
            } else {
                return false;
            }
        }
    }
}
