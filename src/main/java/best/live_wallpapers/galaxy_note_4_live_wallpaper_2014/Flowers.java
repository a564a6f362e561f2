package best.live_wallpapers.galaxy_note_4_live_wallpaper_2014;

import android.graphics.Bitmap;

/** A flower: falls slowly with a little sideways sway. */
public class Flowers extends Particle {
	public Flowers(Bitmap bitmap, int screenWidth, int screenHeight) {
		super(bitmap, screenWidth, screenHeight, 2, 5);
	}

	@Override
	public void handleFalling(boolean falling) {
		if (falling) {
			x += (float) Math.sin(y / 40f) * 1.5f;
		}
		super.handleFalling(falling);
	}
}
