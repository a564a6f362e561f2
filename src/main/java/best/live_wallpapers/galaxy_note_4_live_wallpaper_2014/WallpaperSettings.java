/*
 * Shows the preference list inflated from R.xml.settings, the screen that
 * WallpaperHost.openSettings finds through the service's wallpaper metadata.
 */
package best.live_wallpapers.galaxy_note_4_live_wallpaper_2014;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** The wallpaper's settings screen, named by res/xml/wallpaper.xml. */
public class WallpaperSettings extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
