/*
 * Drives AquariumRenderer under Robolectric. TestGl supplies the GL object and counts the recorded
 * calls by name and arguments. Most tests start a 480x800 surface, which gives a world 6 wide and
 * 10 tall, run frames by calling onDrawFrame directly, and tap through onTouch with pixels worked
 * out from world points. Fish are moved by hand to make taps hit or miss.
 */
package com.evtatro.anipet.aquarium.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AquariumRendererTest {
	private Application app;
	private AquariumRenderer renderer;
	private AquariumScene scene;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		renderer = new AquariumRenderer(app, app);
		// The scene is read out of the renderer so the tests can see its fish and item.
		scene = TestGl.sceneOf(renderer);
	}

	private void frames(TestGl gl, int count) {
		for (int i = 0; i < count; i++) {
			renderer.onDrawFrame(gl.gl);
		}
	}

	/** The pixel of a world point on a 480x800 view with the camera centred. */
	private void tapWorld(float x, float y) {
		// The view spans x -3 to 3 over 480 pixels and y 5 to -5 over 800, so world (1, 1) is
		// pixel (320, 320). Rounding moves the point by under 0.01 units.
		renderer.onTouch(Math.round((x / 3.0F + 1.0F) * 240.0F), Math.round((1.0F - y / 5.0F) * 400.0F));
	}

	@Test
	public void surfaceCreatedMakesFourTexturesAndFallsBackToTheDefaultBackground() throws Exception {
		// The image of your own, never stored, can't be read.
		WallpaperSettings.setWallpaperUri(app, WallpaperSettings.customWallpaperUri.toString());
		TestGl gl = TestGl.start(renderer, 480, 800);
		// One call asks for four texture names at once.
		assertEquals(1, gl.count("glGenTextures[4, 0]"));
		assertEquals(AquariumRenderer.defaultBackgroundUri, TestGl.field(renderer, "wallpaperUri"));
		assertTrue(TestGl.<Boolean>field(renderer, "showingFood"));
		// The four slots with fish have their pictures' cells in the fish texture.
		assertEquals(96.0F / 512.0F, scene.fishery.fishes[1].u1, 1e-6);
		// Slot 4 is empty by default, so its bounds are never set and u2 keeps its initial 1.
		assertEquals(1.0F, scene.fishery.fishes[4].u2, 1e-6);
	}

	@Test
	public void surfaceChangedSizesTheWorldAndFishStayInside() {
		TestGl gl = TestGl.start(renderer, 480, 800);
		// A 6 by 10 world with a 1 by 0.5 fish: 6/2 - 0.5 = 2.5 and 10 - 0.5 * 2 = 9.
		assertEquals(2.5F, scene.rangeX, 1e-5);
		assertEquals(9.0F, scene.rangeY, 1e-5);
		for (int i = 0; i < 600; i++) {
			renderer.onDrawFrame(gl.gl);
			for (Fish fish : scene.fishery.fishes) {
				// Every fish must stay within rangeX sideways and half of rangeY up and down on
				// every frame.
				assertTrue(Math.abs(fish.x) <= scene.rangeX && Math.abs(fish.y) <= scene.rangeY / 2);
			}
		}
	}

	@Test
	public void drawFrameDrawsFishThatMoveWithLightAndShadowAsSet() {
		TestGl gl = TestGl.start(renderer, 480, 800);
		// Two frames first, so motion has started before the move is measured.
		frames(gl, 2);
		Fish fish = scene.fishery.fishes[0];
		float x = fish.x;
		float y = fish.y;
		gl.calls.clear();
		frames(gl, 1);
		assertTrue(fish.x != x || fish.y != y);
		assertEquals(4, scene.fishery.countActiveFish());
		// One shadow colour call for each live fish: the four default fish.
		assertEquals(4, gl.count("glColor4f[0.0, 0.0, 0.0, 0.3]"));
		// Both glow quads share one colour call.
		assertEquals(1, gl.count("glColor4f[1.0, 1.0, 0.8, 0.2]"));
		assertNotNull(scene.fishery.vertices);

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("light", false)
				.putBoolean("shadow", false).commit();
		AquariumRenderer.requestReload(false);
		gl.calls.clear();
		frames(gl, 1);
		assertEquals(0, gl.count("glColor4f[0.0, 0.0, 0.0, 0.3]"));
		assertEquals(0, gl.count("glColor4f[1.0, 1.0, 0.8, 0.2]"));
	}

	@Test
	public void tapOnAFishMakesItFlee() {
		TestGl gl = TestGl.start(renderer, 480, 800);
		// 60 frames let the shared speed reach 1 first.
		frames(gl, 60);
		Fish fish = scene.fishery.fishes[0];
		float tapX = fish.x;
		float tapY = fish.y;
		// A tap right on the fish hits it, so no item drops.
		tapWorld(tapX, tapY);
		assertFalse(scene.isItemVisible());
		frames(gl, 20);
		// 20 frames at four times the default speed carry the fish about 0.24, past the 0.15
		// checked.
		assertTrue(Math.hypot(fish.x - tapX, fish.y - tapY) > 0.15);
	}

	@Test
	public void tapOnWaterDropsFoodThatAFishEats() {
		TestGl gl = TestGl.start(renderer, 480, 800);
		frames(gl, 60);
		// All fish are moved far from the drop so only first can reach it in time.
		for (Fish fish : scene.fishery.fishes) {
			fish.x = -2.0F;
			fish.y = -4.0F;
		}
		Fish first = scene.fishery.fishes[0];
		// The tap at (1, 1) misses first too, since it is 0.4 below first and the fish's half
		// height is 0.25.
		first.x = 1.0F;
		first.y = 1.4F;
		Fish other = scene.fishery.fishes[2];
		double before = Math.hypot(other.x - 1.0F, other.y - 1.0F);
		// Ten hours without food bring health to about 0.86, so a health of 1.0 afterwards shows
		// the meal was stored.
		ShadowSystemClock.advanceBy(Duration.ofHours(10));
		tapWorld(1.0F, 1.0F);
		assertTrue(scene.isItemVisible());
		assertEquals(1.0F, scene.itemX, 0.02F);
		assertEquals(1.0F, scene.itemY, 0.02F);
		gl.calls.clear();
		// With no fish targeting yet, the first frame hands out slots in loop order, so first,
		// fish 0, gets slot 0.
		frames(gl, 1);
		assertTrue(first.isTargeting());
		assertTrue(Math.hypot(other.x - 1.0F, other.y - 1.0F) < before);
		frames(gl, 100);
		assertFalse(scene.isItemVisible());
		// Eating adds 0.1 to a size of 1.
		assertEquals(1.1F, first.species.size, 1e-6);
		assertEquals(1.0F, first.species.health, 1e-6);
	}

	@Test
	public void withAppIconsATapLoadsAnIcon() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("appIcons", true).commit();
		TestGl gl = TestGl.start(renderer, 480, 800);
		// With app icons on, the item is not food.
		assertFalse(TestGl.<Boolean>field(renderer, "showingFood"));
		for (Fish fish : scene.fishery.fishes) {
			// Moved off to the left so the tap at x 2 drops an item instead of hitting a fish.
			fish.x = -2.0F;
		}
		tapWorld(2.0F, 0.0F);
		frames(gl, 1);
		assertNotNull(TestGl.field(renderer, "randomApp"));
	}

	@Test
	public void anAppIconThatIsNoBitmapIsPassedOver() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("appIcons", true).commit();
		// A ColorDrawable is no bitmap, so no app is kept, yet the item still drops.
		shadowOf(app.getPackageManager()).setUnbadgedApplicationIcon(app.getPackageName(), new ColorDrawable(Color.RED));
		TestGl gl = TestGl.start(renderer, 480, 800);
		for (Fish fish : scene.fishery.fishes) {
			fish.x = -2.0F;
		}
		tapWorld(2.0F, 0.0F);
		frames(gl, 1);
		assertNull(TestGl.field(renderer, "randomApp"));
		assertTrue(scene.isItemVisible());
	}

	@Test
	public void zoomPansTheCamera() {
		TestGl gl = TestGl.start(renderer, 480, 800);
		renderer.setXOffset(1.0F);
		gl.calls.clear();
		frames(gl, 1);
		// (1 - 0.5) * (10 - 6) = 2. The view matrix moves the world by -2, as index 12 is the x
		// translation in GL's column-major order.
		assertEquals(2.0F, scene.getCameraOffset(), 1e-6);
		assertEquals(-2.0F, gl.matrix[12], 1e-6);
	}

	@Test
	public void requestReloadReloadsSettingsAndWithClearTheFishTexture() {
		TestGl gl = TestGl.start(renderer, 480, 800);
		frames(gl, 1);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("fishSize", "1.5").commit();
		AquariumRenderer.requestReload(false);
		gl.calls.clear();
		frames(gl, 1);
		Fish fish = scene.fishery.fishes[0];
		// At fishSize 1.5 the half width is 1 * 1.5 * 1 / 2 = 0.75, so a point 0.7 off still hits;
		// at scale 1 it would miss.
		assertTrue(fish.hitTest(fish.x + 0.7F, fish.y));
		// 3553 is GL_TEXTURE_2D. With true, the same bind comes once more in the frame than after
		// a plain reload.
		assertEquals(1, gl.count("glBindTexture[3553, 2]"));

		AquariumRenderer.requestReload(true);
		gl.calls.clear();
		frames(gl, 1);
		assertEquals(2, gl.count("glBindTexture[3553, 2]"));
	}

	@Test
	public void stopResetsTheSharedMotion() {
		TestGl gl = TestGl.start(renderer, 480, 800);
		frames(gl, 5);
		assertNotEquals(0.0F, aniPetFish.idealMotion.speed, 0.0F);
		renderer.stop();
		// stop sets the static speed back to 0, so the next frames ramp it up again.
		assertEquals(0.0F, aniPetFish.idealMotion.speed, 0.0F);
	}

	@Test
	public void touchMapsPixelsToWorldUnitsOnEitherLongerAxis() {
		TestGl.start(renderer, 480, 800);
		// With no fish, every tap drops the item where it lands.
		scene.fishery.fishCount = 0;
		renderer.onTouch(480, 0);
		assertEquals(3.0F, scene.itemX, 1e-5);
		// Pixel (480, 0) is the top right corner, which maps to x 3, y 5.
		assertEquals(5.0F, scene.itemY, 1e-5);
		// Turned to 800x480 the world is 10 wide and 6 tall, so the bottom-left pixel (0, 480)
		// maps to (-5, -3).
		renderer.onSurfaceChanged(new TestGl().gl, 800, 480);
		renderer.onTouch(0, 480);
		assertEquals(-5.0F, scene.itemX, 1e-5);
		assertEquals(-3.0F, scene.itemY, 1e-5);
		// fishCount is static, so it is set back for later tests.
		aniPetFish.fishCount = 20;
	}

	@Test
	public void assignTargetsGivesTargetingFishTheLowSlots() {
		aniPetFish fishery = scene.fishery;
		Fish[] f = fishery.fishes;
		// No fish targeting: slots in loop order, the overflow at random below the limit.
		f[0].alive = f[1].alive = f[2].alive = true;
		fishery.assignTargets(2);
		assertEquals(0, f[0].slot);
		assertEquals(1, f[1].slot);
		assertTrue(f[2].slot < 2);
		// Fewer targeting fish than slots: they come first, the others after them.
		f[2].targeting = true;
		fishery.assignTargets(5);
		assertEquals(0, f[2].slot);
		assertEquals(1, f[0].slot);
		assertEquals(2, f[1].slot);
		// As many targeting fish as slots: only they are placed, the others keep their slots.
		f[0].targeting = true;
		f[1].slot = 4;
		fishery.assignTargets(1);
		assertEquals(0, f[0].slot);
		assertEquals(0, f[2].slot);
		assertEquals(4, f[1].slot);
	}
}
