/*
 * Robolectric tests that drive the wallpaper service through WallpaperHost and judge it by three
 * things: exact pixel colours on the host's screen bitmap, the count of posted frames, and the
 * state of the service's static media player mp. Settings are committed to the default shared
 * preferences before shown() binds a fresh host, so each engine starts with them. shown(), count()
 * and the colour constants are package-visible so that SettingsTest reuses them. Time passes only
 * through host.run, which advances the main looper's clock.
 */
package best.live_wallpapers.galaxy_note_4_live_wallpaper_2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;

import host.WallpaperHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	/**
	 * These are exact ARGB pixel values matched by count, so a pixel that scaling or alpha has
	 * blended differs and is not counted.
	 */
	static final int GIF_FRAME_1 = 0xff330066, GIF_FRAME_2 = 0xff003366;
	static final int RED = 0xffe53935, ORANGE = 0xfffb8c00, YELLOW = 0xfffdd835, PURPLE = 0xffc020c0;
	static final int RAIN = 0xff90caf9, DROP_1 = 0xff1e88e5, DROP_2 = 0xff3949ab, BIG = 0xff4fc3f7, SMALL = 0xffb2ebf2;
	/**
	 * Must equal, as a data source, the URI the service opens for sound "1", because the shadow
	 * player's data source check and its registered exception are both keyed on it.
	 */
	static final String SOUND = "android.resource://best.live_wallpapers.galaxy_note_4_live_wallpaper_2014/2131099648";

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static WallpaperHost shown() throws Exception {
		WallpaperHost host = new WallpaperHost(Galaxy_Note4_Live_Wallpaper_Service_CustomWallpaper.class);
		host.show(true);
		return host;
	}

	/**
	 * Copies the whole bitmap with a stride of its width and counts the pixels equal to colour; a
	 * 480 x 800 screen gives an array of 384000 entries.
	 */
	static int count(Bitmap screen, int colour) {
		int[] pixels = new int[screen.getWidth() * screen.getHeight()];
		screen.getPixels(pixels, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
		int n = 0;
		for (int pixel : pixels) {
			if (pixel == colour) n++;
		}
		return n;
	}

	@Test
	public void startDrawsTheGifFramesUnderTheParticlesWhileShown() throws Exception {
		WallpaperHost host = shown();
		host.run(100);
		// More than half the pixels in one frame colour shows that the GIF spans the screen
		// beneath the particles.
		int half = host.screen.getWidth() * host.screen.getHeight() / 2;
		assertTrue(count(host.screen, GIF_FRAME_1) > half);
		host.run(200);
		assertTrue(count(host.screen, GIF_FRAME_2) > half);
		assertTrue(count(host.screen, BIG) + count(host.screen, SMALL) > 0);
		host.run(700);
		// By now one second has run in total (100 + 200 + 700 ms), so at least 25 frames must have
		// been posted.
		assertTrue(host.frames >= 25);

		host.show(false);
		int frames = host.frames;
		// While hidden, no frame may be posted during a whole second.
		host.run(1000);
		assertEquals(frames, host.frames);
		// An offset change while hidden must still draw exactly one frame.
		host.engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, 160, 0);
		assertEquals(frames + 1, host.frames);
		host.show(true);
		host.run(1000);
		assertTrue(host.frames >= frames + 25);
	}

	@Test
	public void layersFollowTheirSettings() throws Exception {
		// commit writes synchronously, so the engine built by shown() reads these values.
		prefs().edit().putString("flower_leaf_color", "3").putBoolean("showrain", false)
				.putString("drop_selection", "2").putString("static_drop_selection", "1").commit();
		WallpaperHost host = shown();
		host.run(2000);
		assertTrue(count(host.screen, YELLOW) > 0);
		assertEquals(0, count(host.screen, RED) + count(host.screen, ORANGE) + count(host.screen, PURPLE));
		assertEquals(0, count(host.screen, RAIN) + count(host.screen, DROP_1) + count(host.screen, SMALL));
		assertTrue(count(host.screen, DROP_2) > 0);
		assertTrue(count(host.screen, BIG) > 0);

		// The earlier values stay stored; flower_leaf_number "0" removes the flowers, so yellow
		// must vanish along with the other layers.
		prefs().edit().putString("flower_leaf_number", "0").putBoolean("showrain", true)
				.putBoolean("showfallingdrops", false).putBoolean("showstaticdrops", false).commit();
		host = shown();
		host.run(2000);
		assertTrue(count(host.screen, RAIN) > 0);
		assertEquals(0, count(host.screen, YELLOW) + count(host.screen, DROP_2) + count(host.screen, BIG));
	}

	@Test
	public void touchedFlowerAndDropMoveAwayThenComeBackFromTheTop() throws Exception {
		WallpaperHost host = shown();
		host.run(1000);
		// Reads the engine's private list by reflection; its first flower is the one tapped.
		List<Flowers> flowers = ReflectionHelpers.getField(host.engine, "flowerlist");
		Flowers flower = flowers.get(0);
		float touchX = flower.getX() + 26, touchY = flower.getY() + 21;
		host.tap(touchX, touchY);
		assertTrue(flower.isTouched());
		// Touched items move away from the touch point along the line through their centre, so
		// this distance must grow.
		float distance = (float) Math.hypot(flower.getX() - touchX, flower.getY() - touchY);
		host.run(40);
		assertTrue(Math.hypot(flower.getX() - touchX, flower.getY() - touchY) > distance);
		// Three seconds is enough to leave the screen, where restart clears touched.
		host.run(3000);
		assertFalse(flower.isTouched());

		List<Fallindrops> drops = ReflectionHelpers.getField(host.engine, "fallingDropList");
		Fallindrops drop = drops.get(0);
		host.tap(drop.getX() + 20, drop.getY());
		assertTrue(drop.isTouched());
	}

	@Test
	public void soundLoopsWhileShownAndIsReleasedWhenHidden() throws Exception {
		prefs().edit().putString("sound", "1").commit();
		WallpaperHost host = shown();
		ShadowMediaPlayer player = shadowOf(Galaxy_Note4_Live_Wallpaper_Service_CustomWallpaper.mp);
		assertEquals(DataSource.toDataSource(host.service, Uri.parse(SOUND)), player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertTrue(Galaxy_Note4_Live_Wallpaper_Service_CustomWallpaper.mp.isLooping());
		// A second host replaces the static mp: the first player must be released (END) and the
		// new one started.
		shown();
		assertEquals(ShadowMediaPlayer.State.END, player.getState());
		player = shadowOf(Galaxy_Note4_Live_Wallpaper_Service_CustomWallpaper.mp);
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		host.show(false);
		assertEquals(ShadowMediaPlayer.State.END, player.getState());
		assertNull(Galaxy_Note4_Live_Wallpaper_Service_CustomWallpaper.mp);
	}

	@Test
	public void soundThatCannotBeOpenedShowsAToastAndDrawingGoesOn() throws Exception {
		prefs().edit().putString("sound", "1").commit();
		// The shadow player throws this IOException when given the sound's data source, so opening
		// the sound fails as the wallpaper starts.
		ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(SOUND)), new IOException("refused"));
		WallpaperHost host = shown();
		host.run(400);
		assertEquals("You might not set the URI correctly!", ShadowToast.getTextOfLatestToast());
		// At least 10 frames in 400 ms shows that the failure did not stop the draw loop.
		assertTrue(host.frames >= 10);
	}
}
