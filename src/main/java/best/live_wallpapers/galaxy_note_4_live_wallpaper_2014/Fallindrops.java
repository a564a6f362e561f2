package best.live_wallpapers.galaxy_note_4_live_wallpaper_2014;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Arrays;

/** A drop that slides down slowly; kind "0" is any kind at random, "1" and "2" one kind each. */
public class Fallindrops extends Particle {
	private static final int[] KINDS = { R.drawable.fallingdrop1, R.drawable.fallingdrop2 };
	/** Each kind is decoded once per Resources, not once per drop on the drawing path. */
	private static final Bitmap[] bitmaps = new Bitmap[KINDS.length];
	private static Resources decodedFrom;

	public Fallindrops(Resources resources, int screenWidth, int screenHeight, String kind) {
		super(bitmap(resources, kind.equals("0") ? rand.nextInt(KINDS.length) : Integer.parseInt(kind) - 1),
				screenWidth, screenHeight, 1, 3);
	}

	private static Bitmap bitmap(Resources resources, int kind) {
		if (resources != decodedFrom) {
			Arrays.fill(bitmaps, null);
			decodedFrom = resources;
		}
		if (bitmaps[kind] == null) {
			bitmaps[kind] = BitmapFactory.decodeResource(resources, KINDS[kind]);
		}
		return bitmaps[kind];
	}
}
