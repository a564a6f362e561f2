package best.live_wallpapers.galaxy_note_4_live_wallpaper_2014;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;

/**
 * Screen size and the placing of the wallpaper's image on it.
 */
public class CustomWallpaperHelper {
	private final Resources mResources;

	public CustomWallpaperHelper(Context context, Resources resources) {
		mResources = resources;
	}

	public int getScreenWidth() {
		return mResources.getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return mResources.getDisplayMetrics().heightPixels;
	}

	public void setBackground(Canvas c) {
		c.drawColor(Color.BLACK);
	}

	/** "Stretch to screen" scales a w x h image to the whole screen; any other mode keeps its size. */
	public PointF getCanvasScale(String mode, int w, int h) {
		if (mode.equals("Stretch to screen")) {
			return new PointF(getScreenWidth() / (float) w, getScreenHeight() / (float) h);
		}
		return new PointF(1, 1);
	}

	/** Where the image goes in the canvas scaled by scale: centred on the screen. */
	public Point getImagePos(PointF scale, int w, int h) {
		return new Point(Math.round((getScreenWidth() / scale.x - w) / 2), Math.round((getScreenHeight() / scale.y - h) / 2));
	}
}
