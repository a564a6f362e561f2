package best.live_wallpapers.galaxy_note_4_live_wallpaper_2014;

import android.graphics.Bitmap;

/** A drop that stays where it appeared, at a random place on the screen. */
public class StaticdropDrop extends Particle {
	public StaticdropDrop(Bitmap bitmap, int screenHeight, int screenWidth) {
		super(bitmap, screenWidth, screenHeight, 0, 0);
		x = rand.nextInt(screenWidth);
		y = rand.nextInt(screenHeight);
	}
}
