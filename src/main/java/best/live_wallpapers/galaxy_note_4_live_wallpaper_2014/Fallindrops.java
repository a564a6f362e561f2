package best.live_wallpapers.galaxy_note_4_live_wallpaper_2014;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

/** A drop that slides down slowly; kind "0" is any kind at random, "1" and "2" one kind each. */
public class Fallindrops extends Particle {
	private static final int[] KINDS = { R.drawable.fallingdrop1, R.drawable.fallingdrop2 };

	public Fallindrops(Resources resources, int screenWidth, int screenHeight, String kind) {
		super(BitmapFactory.decodeResource(resources,
				KINDS[kind.equals("0") ? rand.nextInt(KINDS.length) : Integer.parseInt(kind) - 1]),
				screenWidth, screenHeight, 1, 3);
	}
}
