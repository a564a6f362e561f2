package best.live_wallpapers.galaxy_note_4_live_wallpaper_2014;

import android.graphics.Bitmap;

/** A rain streak: falls straight and fast. */
public class Rain extends Particle {
	public Rain(Bitmap bitmap, int screenWidth, int screenHeight) {
		super(bitmap, screenWidth, screenHeight, 15, 25);
	}
}
