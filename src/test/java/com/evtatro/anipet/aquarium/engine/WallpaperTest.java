/*
 * Tests the live wallpaper engine and the aquarium activity. ShadowEngine, registered through
 * @Config, makes every engine report that it is not a preview, and engine() creates the service
 * and asks it for an engine. The cases follow the render thread through visibility, surface and
 * destroy, turn touch events into taps and camera pans, let launcher offsets take over panning,
 * and check the activity's GL view, tap handling, back key, menu and keep-screen-on flag.
 */
package com.evtatro.anipet.aquarium.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.evtatro.anipet.aquarium.ad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperTest.ShadowEngine.class)
public class WallpaperTest {

	/** The host's attach, which tells the engine whether it is a preview. */
	@Implements(WallpaperService.Engine.class)
	public static class ShadowEngine {
		@Implementation
		protected boolean isPreview() {
			return false;
		}
	}

	private static MotionEvent event(int action, float x, float y) {
		// MotionEvent.obtain takes down time, event time, action, x, y and meta state, in that
		// order.
		return MotionEvent.obtain(0, 0, action, x, y, 0);
	}

	private static WallpaperEngine engine() {
		return (WallpaperEngine) Robolectric.setupService(Wallpaper.class).onCreateEngine();
	}

	@Test
	public void engineDrivesTheRenderThreadAndOnDestroyEndsIt() throws Exception {
		WallpaperEngine engine = engine();
		RenderThread thread = TestGl.field(engine, "renderThread");
		assertTrue(thread.thread.isAlive());
		engine.onVisibilityChanged(false);
		assertFalse(thread.visible);
		// Any real holder will do; the check is that the engine hands the same object to the
		// thread and clears it when the surface is destroyed.
		SurfaceHolder holder = new SurfaceView(engine.wallpaper).getHolder();
		engine.onSurfaceCreated(holder);
		assertSame(holder, thread.holder);
		engine.onSurfaceChanged(holder, 0, 480, 800);
		assertEquals(480, thread.width);
		engine.onSurfaceDestroyed(holder);
		assertNull(thread.holder);
		// Setting a nonzero speed first makes it visible that onDestroy resets the motion to 0.
		aniPetFish.idealMotion.speed = 1.0F;
		engine.onDestroy();
		assertFalse(thread.thread.isAlive());
		assertEquals(0.0F, aniPetFish.idealMotion.speed, 0.0F);
	}

	@Test
	public void tapsReachTheSceneAndDragsPan() throws Exception {
		WallpaperEngine engine = engine();
		AquariumRenderer renderer = TestGl.field(engine, "renderer");
		AquariumScene scene = TestGl.sceneOf(renderer);
		engine.onVisibilityChanged(false);
		// A null holder is enough here; only the 480 by 800 size is used.
		engine.onSurfaceChanged(null, 0, 480, 800);
		TestGl.start(renderer, 480, 800);
		// With no fish in the fishery, a tap cannot land on one.
		scene.fishery.fishCount = 0;
		engine.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 400));
		// A 50-pixel move between down and up does not count as a tap, so no item appears.
		engine.onTouchEvent(event(MotionEvent.ACTION_UP, 150, 400));
		assertFalse(scene.isItemVisible());
		engine.onTouchEvent(event(MotionEvent.ACTION_DOWN, 360, 400));
		engine.onTouchEvent(event(MotionEvent.ACTION_MOVE, 120, 400));
		engine.onTouchEvent(event(MotionEvent.ACTION_UP, 120, 400));
		// A 240-pixel drag to the left pans the camera to 0.4.
		assertEquals(0.4F, scene.getCameraOffset(), 1e-5);
		engine.onTouchEvent(event(MotionEvent.ACTION_DOWN, 360, 400));
		// A one-pixel move still counts as a tap, and the item lands near x 1.5 plus the 0.4 pan.
		engine.onTouchEvent(event(MotionEvent.ACTION_UP, 360, 401));
		assertTrue(scene.isItemVisible());
		assertEquals(1.5F + 0.4F, scene.itemX, 0.02F);
		// The count goes back to 20 so that the zero set above does not carry into other tests.
		aniPetFish.fishCount = 20;
	}

	@Test
	public void aLauncherThatScrollsKeepsDragsFromPanning() throws Exception {
		WallpaperEngine engine = engine();
		AquariumScene scene = TestGl.sceneOf(TestGl.field(engine, "renderer"));
		engine.onSurfaceChanged(null, 0, 480, 800);
		TestGl.start(TestGl.field(engine, "renderer"), 480, 800);
		for (int i = 0; i < 4; i++) {
			// The same offsets are reported four times before the drag; after that, the drag
			// leaves the camera where the launcher offset put it, at -2.0 for offset 0, and offset
			// 1 then moves it to 2.0.
			engine.onOffsetsChanged(0.0F, 0, 0.25F, 0, 0, 0);
		}
		engine.onTouchEvent(event(MotionEvent.ACTION_DOWN, 360, 400));
		engine.onTouchEvent(event(MotionEvent.ACTION_MOVE, 120, 400));
		assertEquals(-2.0F, scene.getCameraOffset(), 1e-5);
		engine.onOffsetsChanged(1.0F, 0, 0.25F, 0, 0, 0);
		assertEquals(2.0F, scene.getCameraOffset(), 1e-5);
	}

	@Test
	public void aquariumScreenDrawsTapsAndOpensItsMenu() throws Exception {
		aniPetActivity activity = Robolectric.buildActivity(aniPetActivity.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof GLSurfaceView);
		AquariumRenderer renderer = TestGl.field(activity, "renderer");
		// mRenderer is GLSurfaceView's own field, so this checks that the view draws with the
		// activity's renderer.
		assertSame(renderer, TestGl.field(content.getChildAt(0), "mRenderer"));
		AquariumScene scene = TestGl.sceneOf(renderer);
		TestGl.start(renderer, 480, 800);
		scene.fishery.fishCount = 0;
		// A tap at the top right corner, at 480 and 0, places the item at x 3.0.
		activity.onTouchEvent(event(MotionEvent.ACTION_UP, 480, 0));
		aniPetFish.fishCount = 20;
		assertEquals(3.0F, scene.itemX, 1e-5);

		activity.onBackPressed();
		// Idling the main looper runs any work the back press queued before the check that the
		// screen did not finish.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals(R.id.option_settings, menu.getItem(0).getItemId());
		assertEquals(R.id.option_exit, menu.getItem(1).getItemId());
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.option_settings));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(WallpaperSettings.class.getName(), started.getComponent().getClassName());
		// The settings screen is told it came from the aquarium, so it shows its set-as-wallpaper
		// entry.
		assertTrue(started.getBooleanExtra("displaySetAsWallpaper", false));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.option_exit));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void keepScreenOnFollowsTheSettingAfterAReload() throws Exception {
		aniPetActivity activity = Robolectric.buildActivity(aniPetActivity.class).setup().get();
		AquariumRenderer renderer = TestGl.field(activity, "renderer");
		TestGl gl = TestGl.start(renderer, 480, 800);
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("keepScreenOn", true).commit();
		renderer.onDrawFrame(gl.gl);
		// Idling the main looper lets main-thread work queued by the frame run before the window
		// flags are read.
		shadowOf(Looper.getMainLooper()).idle();
		int flags = activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("keepScreenOn", false).commit();
		// The frame rereads the setting only after requestReload, so the flag is cleared on the
		// frame that follows.
		AquariumRenderer.requestReload(false);
		renderer.onDrawFrame(gl.gl);
		shadowOf(Looper.getMainLooper()).idle();
		flags = activity.getWindow().getAttributes().flags;
		assertFalse((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}
}
