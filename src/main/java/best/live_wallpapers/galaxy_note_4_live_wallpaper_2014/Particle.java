package best.live_wallpapers.galaxy_note_4_live_wallpaper_2014;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * One item of a particle layer. It falls at its own speed and starts again above the top once past
 * the bottom; a touched one moves away from the touch point until it leaves the screen, then comes
 * back from the top untouched.
 */
public class Particle {
	static final Random rand = new Random();
	private static final float TOUCHED_SPEED = 12;

	private final Bitmap bitmap;
	private final int screenWidth;
	private final int screenHeight;
	protected float x;
	protected float y;
	private final float speed;
	private boolean touched;

	Particle(Bitmap bitmap, int screenWidth, int screenHeight, float minSpeed, float maxSpeed) {
		this.bitmap = bitmap;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		speed = minSpeed + rand.nextFloat() * (maxSpeed - minSpeed);
		restart();
	}

	/** Above the top, at a random x. */
	void restart() {
		touched = false;
		x = rand.nextInt(screenWidth) - bitmap.getWidth() / 2f;
		y = -bitmap.getHeight();
	}

	public void handleFalling(boolean falling) {
		if (falling) {
			y += speed;
		}
		if (y > screenHeight) {
			restart();
		}
	}

	public void handleTouched(float touchX, float touchY) {
		float dx = x + bitmap.getWidth() / 2f - touchX;
		float dy = y + bitmap.getHeight() / 2f - touchY;
		float distance = Math.max(1, (float) Math.hypot(dx, dy));
		x += dx / distance * TOUCHED_SPEED;
		y += dy / distance * TOUCHED_SPEED;
		if (x + bitmap.getWidth() < 0 || x > screenWidth || y + bitmap.getHeight() < 0 || y > screenHeight) {
			restart();
		}
	}

	public void drawLeaf(Canvas canvas, Paint paint) {
		canvas.drawBitmap(bitmap, x, y, paint);
	}

	public boolean isTouched() {
		return touched;
	}

	public void setTouched(boolean touched) {
		this.touched = touched;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
