/*
 * Two JUnit entry points run the wallpaper in WallpaperHost and save its screen as a PNG under
 * target. start stores the -Dsound property (default "0") as the sound preference before binding
 * and prints each player's state before and after hiding. settings applies one -Dset=key=value to
 * a checkbox or list preference and prints every preference.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import best.live_wallpapers.galaxy_note_4_live_wallpaper_2014.Galaxy_Note4_Live_Wallpaper_Service_CustomWallpaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * The host stand-in's start, run by mvn test -Dtest=StartWallpaper#start or #settings (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartWallpaper {
	/** Shows the wallpaper for a few seconds with a tap in the middle, saves the screen, hides it. */
	@Test
	public void start() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("sound", System.getProperty("sound", "0")).commit();
		WallpaperHost host = new WallpaperHost(Galaxy_Note4_Live_Wallpaper_Service_CustomWallpaper.class);
		host.show(true);
		host.run(2000);
		host.tap(host.screen.getWidth() / 2f, host.screen.getHeight() / 2f);
		host.run(1000);
		save(host, "target/wallpaper.png");
		for (MediaPlayer player : host.players) {
			System.out.println("sound " + ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource") + ": "
					+ shadowOf(player).getState() + (player.isLooping() ? ", looping" : ""));
		}
		host.show(false);
		for (MediaPlayer player : host.players) {
			System.out.println("after hiding: " + shadowOf(player).getState());
		}
	}

	/** Opens the settings over the running wallpaper, makes the change -Dset=key=value, saves the screen. */
	@Test
	public void settings() throws Exception {
		WallpaperHost host = new WallpaperHost(Galaxy_Note4_Live_Wallpaper_Service_CustomWallpaper.class);
		host.show(true);
		host.run(1000);
		PreferenceActivity settings = (PreferenceActivity) host.openSettings();
		String[] change = System.getProperty("set", "").split("=");
		Preference changed = settings.findPreference(change[0]);
		if (changed instanceof CheckBoxPreference) {
			((CheckBoxPreference) changed).setChecked(Boolean.parseBoolean(change[1]));
		} else if (changed != null) {
			((ListPreference) changed).setValue(change[1]);
		}
		PreferenceScreen screen = settings.getPreferenceScreen();
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			Preference preference = screen.getPreference(i);
			System.out.println(preference.getTitle() + ": " + (preference instanceof CheckBoxPreference
					? ((CheckBoxPreference) preference).isChecked() : preference.getSummary()));
		}
		host.run(2000);
		save(host, "target/settings.png");
	}

	private static void save(WallpaperHost host, String name) throws Exception {
		host.save(new File(name));
		System.out.println("frames posted: " + host.frames + "; screen saved as " + name);
	}
}
