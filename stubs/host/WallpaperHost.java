/*
 * Builds the service under Robolectric and swaps in a Surface that draws on the screen bitmap and
 * counts posts. It then feeds the engine its surface, visibility changes and touches. run advances
 * the main looper clock, and every media player created is recorded in players.
 */
package host;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.android.internal.os.HandlerCaller;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Android's wallpaper framework, the wallpaper's host: it binds the service, gives its
 * engine a surface over a screen bitmap, shows and hides it, lets its frames run and passes touches
 * on. Its media players play the app's raw resources, as a device does.
 */
public class WallpaperHost {
	public final WallpaperService service;
	public final WallpaperService.Engine engine;
	public final Bitmap screen;
	public final List<MediaPlayer> players = new ArrayList<>();
	/** Frames posted to the screen. */
	public int frames;

	public WallpaperHost(Class<? extends WallpaperService> type) throws Exception {
		service = Robolectric.setupService(type);
		String app = service.getPackageName();
		for (Field raw : Class.forName(app + ".R$raw").getFields()) {
			// Each raw resource gets a 500 ms length here, whatever the file holds.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(service, Uri.parse("android.resource://" + app + "/" + raw.getInt(null))),
					new ShadowMediaPlayer.MediaInfo(500, 0));
		}
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			players.add(player);
		});
		engine = service.onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		DisplayMetrics display = service.getResources().getDisplayMetrics();
		screen = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
		ReflectionHelpers.setField(holder, "mSurface", new Surface() {
			// The dirty rectangle is ignored and every lock draws on the same bitmap, so a frame
			// keeps earlier pixels, unlike a device surface, whose contents are not preserved
			// between posts.
			@Override
			public Canvas lockCanvas(Rect dirty) {
				return new Canvas(screen);
			}

			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
				frames++;
			}
		});
		ReflectionHelpers.setField(engine, "mCaller", new HandlerCaller(service, Looper.getMainLooper(), message -> {}, true));
		ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
		engine.onCreate(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, screen.getWidth(), screen.getHeight());
	}

	public void show(boolean visible) {
		ReflectionHelpers.setField(engine, "mReportedVisible", visible);
		engine.onVisibilityChanged(visible);
	}

	/** Lets the wallpaper run for the given time. */
	public void run(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Opens the wallpaper's settings screen, found in its metadata as the wallpaper picker finds it. */
	public Activity openSettings() throws Exception {
		Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(service.getPackageName());
		ResolveInfo info = service.getPackageManager().resolveService(intent, PackageManager.GET_META_DATA);
		String settings = new WallpaperInfo(service, info).getSettingsActivity();
		return Robolectric.buildActivity(Class.forName(settings).asSubclass(Activity.class)).setup().get();
	}

	public void save(File file) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
