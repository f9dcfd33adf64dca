/*
 * Builds the settings screen from R.xml.settings and wires its click and change listeners. It also
 * listens to the default shared preferences, so any change calls
 * AquariumRenderer.requestReload(false). The static getters read those same preferences, with
 * their defaults, for the engine side. onActivityResult copies an image the user picks into
 * private storage before pointing the background setting at it, and loadCustomWallpaper reads that
 * copy back.
 */
package com.evtatro.anipet.aquarium.engine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

import com.evtatro.anipet.aquarium.ad.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The aquarium's settings. Every change asks a running aquarium to reload on its next frame.
 */
public class WallpaperSettings extends PreferenceActivity
		implements SharedPreferences.OnSharedPreferenceChangeListener {

	/** Stands for the image of your own, kept in the app's files as CUSTOM_FILE. */
	public static final Uri customWallpaperUri = Uri.parse("file:///custom_wallpaper");
	/**
	 * File name in the app's private files, written by onActivityResult and read by
	 * loadCustomWallpaper.
	 */
	private static final String CUSTOM_FILE = "custom_wallpaper";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		findPreference("info").setOnPreferenceClickListener(new InfoLaunchClickListener(this));
		Preference setAsWallpaper = findPreference("setAsWallpaper");
		// The set-as-wallpaper entry only shows when the launching intent asks for it; otherwise
		// it is removed from the screen.
		if (getIntent().getBooleanExtra("displaySetAsWallpaper", false)) {
			setAsWallpaper.setOnPreferenceClickListener(new WallpaperChooserClickListener(this));
		} else {
			getPreferenceScreen().removePreference(setAsWallpaper);
		}
		findPreference("background").setOnPreferenceChangeListener(new SettingsPreferenceChangeListener(this));
		// Paired with the unregister in onDestroy, so changes reach this listener only while the
		// activity lives.
		prefs(this).registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		prefs(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// false reloads the settings without rebuilding the fish texture, since no fish changed.
		AquariumRenderer.requestReload(false);
	}

	/** Request 1 is the image picker that SettingsPreferenceChangeListener opens for "0". */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, another request or a result with no data leaves the stored background
		// as it was.
		if (requestCode != 1 || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		try (InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = openFileOutput(CUSTOM_FILE, MODE_PRIVATE)) {
			byte[] buffer = new byte[8192];
			// Copies 8 KB at a time until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} catch (IOException | RuntimeException e) {
			Log.e("WallpaperSettings", e.toString());
			return;
		}
		// Only a complete copy points the background setting at the custom image.
		setWallpaperUri(this, customWallpaperUri.toString());
	}

	/** The stored image of your own, or null when there is none. */
	static Bitmap loadCustomWallpaper(Context context) {
		try (InputStream in = context.openFileInput(CUSTOM_FILE)) {
			// decodeStream returns null for data it can't decode, so callers get null both when
			// there is no file and when the file is bad.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	static boolean isLightEnabled(Context context) {
		return prefs(context).getBoolean("light", true);
	}

	static boolean isShadowEnabled(Context context) {
		return prefs(context).getBoolean("shadow", true);
	}

	static float getFishScale(Context context) {
		// Kept as a string, with "1.0" used when unset. Text that isn't a number throws
		// NumberFormatException to the caller.
		return Float.parseFloat(prefs(context).getString("fishSize", "1.0"));
	}

	static boolean useAppIcons(Context context) {
		return prefs(context).getBoolean("appIcons", false);
	}

	static boolean isKeepScreenOn(Context context) {
		return prefs(context).getBoolean("keepScreenOn", false);
	}

	static Uri getWallpaperUri(Context context) {
		String uri = prefs(context).getString("wallpaperUri", null);
		// An unset value falls back to the renderer's default background.
		return uri == null ? AquariumRenderer.defaultBackgroundUri : Uri.parse(uri);
	}

	static void setWallpaperUri(Context context, String uri) {
		// commit writes at once, so the renderer's next reload sees the new value.
		prefs(context).edit().putString("wallpaperUri", uri).commit();
	}
}
