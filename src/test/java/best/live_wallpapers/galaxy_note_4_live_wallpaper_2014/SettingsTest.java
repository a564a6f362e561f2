/*
 * Tests that a preference changed on the settings screen, opened over a running wallpaper, reaches
 * the engine without it being rebuilt: unchecking showrain clears every rain pixel, and sound "1"
 * starts the static media player on the next show and again in a newly bound host.
 */
package best.live_wallpapers.galaxy_note_4_live_wallpaper_2014;

import static best.live_wallpapers.galaxy_note_4_live_wallpaper_2014.WallpaperTest.RAIN;
import static best.live_wallpapers.galaxy_note_4_live_wallpaper_2014.WallpaperTest.count;
import static best.live_wallpapers.galaxy_note_4_live_wallpaper_2014.WallpaperTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import host.WallpaperHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Test
	public void changeOnTheScreenReachesTheRunningWallpaper() throws Exception {
		WallpaperHost host = shown();
		host.run(1000);
		// Rain must be visible before the change, so the zero count afterwards comes from the
		// change itself.
		assertTrue(count(host.screen, RAIN) > 0);
		PreferenceActivity settings = (PreferenceActivity) host.openSettings();
		((CheckBoxPreference) settings.findPreference("showrain")).setChecked(false);
		// Gives the engine a second of frames to redraw with the changed setting.
		host.run(1000);
		assertEquals(0, count(host.screen, RAIN));
	}

	@Test
	public void soundSettingReachesTheRunningWallpaperAndTheNextStart() throws Exception {
		WallpaperHost host = shown();
		PreferenceActivity settings = (PreferenceActivity) host.openSettings();
		((ListPreference) settings.findPreference("sound")).setValue("1");
		// Hiding and showing again is the point at which the engine is expected to start the
		// player for the new sound value.
		host.show(false);
		host.show(true);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(Galaxy_Note4_Live_Wallpaper_Service_CustomWallpaper.mp).getState());
		host.show(false);
		// A fresh host with a new engine must read the value that the settings screen stored.
		shown();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(Galaxy_Note4_Live_Wallpaper_Service_CustomWallpaper.mp).getState());
	}
}
