/*
 * Tests WallpaperSettings both as a screen and through the static getters the renderer reads.
 * open() starts it with the "displaySetAsWallpaper" extra, click() presses a preference by key and
 * returns what it started, and pick() replays a user's choice on the background list. The cases
 * check that stored values reach the scene on the next frame, that a background is either a
 * bundled resource or a picked image copied to customWallpaperUri, that a paid build skips the
 * picker, and which entries open which screens.
 */
package com.evtatro.anipet.aquarium.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import com.evtatro.anipet.aquarium.ad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private static WallpaperSettings open(boolean fromAquarium) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpaperSettings.class);
		intent.putExtra("displaySetAsWallpaper", fromAquarium);
		return Robolectric.buildActivity(WallpaperSettings.class, intent).setup().get();
	}

	private static Intent click(WallpaperSettings settings, String key) {
		settings.findPreference(key).performClick(settings.getPreferenceScreen());
		return shadowOf(settings).getNextStartedActivity();
	}

	/** The background list as the user picks a value: the listener first, then the stored value. */
	private static void pick(WallpaperSettings settings, String value) {
		ListPreference background = (ListPreference) settings.findPreference("background");
		// A real list calls the change listener first and stores the value only if the listener
		// returns true; pick() keeps that order, so side effects such as starting the image picker
		// happen as they would on a device.
		if (background.getOnPreferenceChangeListener().onPreferenceChange(background, value)) {
			background.setValue(value);
		}
	}

	@Test
	public void settingsAreStoredAndTheNextFrameReloadsThem() throws Exception {
		AquariumRenderer renderer = new AquariumRenderer(app, app);
		TestGl gl = TestGl.start(renderer, 480, 800);
		renderer.onDrawFrame(gl.gl);
		WallpaperSettings settings = open(false);
		// Only app icons ends up checked; light, shadow and keep-screen-on are cleared.
		for (String key : new String[] { "light", "shadow", "appIcons", "keepScreenOn" }) {
			((CheckBoxPreference) settings.findPreference(key)).setChecked(key.equals("appIcons"));
		}
		((ListPreference) settings.findPreference("fishSize")).setValue("1.5");
		// The getters read the stored values straight back, before any frame is drawn.
		assertFalse(WallpaperSettings.isLightEnabled(app) || WallpaperSettings.isShadowEnabled(app)
				|| WallpaperSettings.isKeepScreenOn(app));
		assertTrue(WallpaperSettings.useAppIcons(app));
		assertEquals(1.5F, WallpaperSettings.getFishScale(app), 0.0F);

		// The renderer was already drawing before the change; this next frame reloads the settings
		// and turns light and shadow off in the fishery.
		renderer.onDrawFrame(gl.gl);
		AquariumScene scene = TestGl.sceneOf(renderer);
		assertFalse(scene.fishery.lightEnabled || scene.fishery.shadowEnabled);
		Fish fish = scene.fishery.fishes[0];
		// A hit at 0.7 along x from the fish's position is how the test sees that the 1.5 size
		// reached the fish.
		assertTrue(fish.hitTest(fish.x + 0.7F, fish.y));
	}

	@Test
	public void aListedBackgroundOrAPickedImageBecomesTheBackground() throws Exception {
		WallpaperSettings settings = open(false);
		pick(settings, "background_1");
		// A listed value maps to an android.resource URI for the drawable of the same name in the
		// app package.
		assertEquals(Uri.parse("android.resource://com.evtatro.anipet.aquarium.ad/drawable/background_1"),
				WallpaperSettings.getWallpaperUri(app));

		pick(settings, "0");
		ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		assertEquals("image/*", picker.intent.getType());
		assertEquals(1, picker.requestCode);
		Uri image = Uri.parse("content://images/picked");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// A real 40 by 20 PNG is registered at the content URI, so the result handler has an image
		// to decode.
		shadowOf(app.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(image));
		// After the result, the stored URI is customWallpaperUri rather than the picked content
		// URI itself.
		assertEquals(WallpaperSettings.customWallpaperUri, WallpaperSettings.getWallpaperUri(app));

		AquariumRenderer renderer = new AquariumRenderer(app, app);
		TestGl.start(renderer, 480, 800);
		assertEquals(WallpaperSettings.customWallpaperUri, TestGl.field(renderer, "wallpaperUri"));
		// The 40 by 20 image still comes out 1024 by 1024, so a picture that is not square is
		// fitted to a square.
		Bitmap fitted = AquariumRenderer.fitTo1024Square(WallpaperSettings.loadCustomWallpaper(app));
		assertEquals(1024, fitted.getWidth());
		assertEquals(1024, fitted.getHeight());
	}

	@Test
	public void whenPaidTheBackgroundListenerLeavesTheUriAlone() {
		WallpaperSettings settings = open(false);
		// The premium flag outlives this test, so the finally block resets it and other tests stay
		// on the trial path.
		AdController.setPremiumForTest(true);
		try {
			pick(settings, "0");
			// In a paid build, picking "0" starts no picker and the stored URI stays the default
			// background.
			assertNull(shadowOf(settings).getNextStartedActivityForResult());
			assertEquals(AquariumRenderer.defaultBackgroundUri, WallpaperSettings.getWallpaperUri(app));
		} finally {
			AdController.setPremiumForTest(false);
		}
	}

	@Test
	public void infoSetAsWallpaperAndFishKeepingOpenTheirScreens() {
		WallpaperSettings settings = open(true);
		Intent info = click(settings, "info");
		assertEquals(aniPet.class.getName(), info.getComponent().getClassName());
		assertTrue(info.getBooleanExtra("LaunchedFromSettings", false));
		assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", click(settings, "setAsWallpaper").getAction());
		assertEquals(app.getString(R.string.trial_info_setlivewallpaper_select), ShadowToast.getTextOfLatestToast());
		assertEquals(FishKeeping.class.getName(), click(settings, "fishKeeping").getComponent().getClassName());

		// With activity checking on, the chooser intent cannot be resolved, so nothing starts and
		// the error toast shows.
		shadowOf(app).checkActivities(true);
		assertNull(click(settings, "setAsWallpaper"));
		assertEquals(app.getString(R.string.error_livewallpaperchoose_activity_not_found),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setAsWallpaperShowsOnlyWhenOpenedFromTheAquarium() {
		Preference entry = open(true).findPreference("setAsWallpaper");
		assertNotNull(entry);
		assertNull(open(false).findPreference("setAsWallpaper"));
	}
}
