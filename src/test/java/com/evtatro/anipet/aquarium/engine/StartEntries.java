/*
 * Starts each entry point the way the launcher or the wallpaper host would, and prints what it
 * shows instead of checking it. The output covers the info screen with its section titles, the
 * aquarium activity after one TestGl frame with its live fish and their positions, the settings
 * titles, and the state of the wallpaper engine's render thread. The single assertion at the end
 * only confirms that the info screen had sections and that onDestroy stopped the render thread.
 */
package com.evtatro.anipet.aquarium.engine;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the app's entries as the launcher and the wallpaper host do,
 * and prints what each shows. Run with mvn test -Dtest=StartEntries.
 */
@RunWith(RobolectricTestRunner.class)
public class StartEntries {

	private static void texts(View view, StringBuilder out) {
		// Walks the view tree depth first and writes each visible TextView's text in brackets; a
		// hidden group is skipped together with all its children.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			out.append(" [").append(((TextView) view).getText()).append(']');
		} else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private static String shows(Activity activity) {
		StringBuilder out = new StringBuilder();
		texts(activity.findViewById(android.R.id.content), out);
		return out.toString();
	}

	@Test
	public void startEachEntry() throws Exception {
		aniPet info = Robolectric.buildActivity(aniPet.class).setup().get();
		ExpandableListAdapter sections = info.getExpandableListAdapter();
		System.out.println("Launcher, info screen:" + shows(info));
		for (int i = 0; i < sections.getGroupCount(); i++) {
			// Here the adapter's groups are string resource ids, so the cast to Integer feeds
			// getString.
			System.out.println("  section: " + info.getString((Integer) sections.getGroup(i)));
		}

		aniPetActivity aquarium = Robolectric.buildActivity(aniPetActivity.class).setup().get();
		// The activity's renderer is taken by reflection and driven by hand, so the frame is drawn
		// synchronously inside the test.
		AquariumRenderer renderer = TestGl.field(aquarium, "renderer");
		TestGl gl = TestGl.start(renderer, 480, 800);
		renderer.onDrawFrame(gl.gl);
		AquariumScene scene = TestGl.sceneOf(renderer);
		// The draw count matches the exact string TestGl records: the method name followed by its
		// numeric arguments.
		System.out.println("Launcher, aquarium screen: " + aquarium.findViewById(android.R.id.content).getClass()
				.getSimpleName() + " > " + ((ViewGroup) aquarium.findViewById(android.R.id.content)).getChildAt(0)
				.getClass().getSimpleName() + "; a 480x800 frame draws " + scene.fishery.countActiveFish()
				+ " fish, " + gl.count("glDrawArrays[5, 0, 4]") + " textured quads besides");
		for (Fish fish : scene.fishery.fishes) {
			if (fish.alive) {
				System.out.printf("  %s at (%.2f, %.2f)%n", FishKeeping.fishNames[fish.species.type], fish.x, fish.y);
			}
		}

		WallpaperSettings settings = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
		PreferenceScreen screen = settings.getPreferenceScreen();
		System.out.print("Settings screen:");
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			System.out.print(" [" + screen.getPreference(i).getTitle() + "]");
		}
		System.out.println();

		WallpaperEngine engine = (WallpaperEngine) Robolectric.setupService(Wallpaper.class).onCreateEngine();
		RenderThread thread = TestGl.field(engine, "renderThread");
		System.out.println("Wallpaper service: engine " + engine.getClass().getSimpleName() + ", render thread "
				+ (thread.thread.isAlive() ? "running, waiting for a surface" : "not running"));
		// Destroying the engine must stop its thread, or the final assertion fails.
		engine.onDestroy();
		assertTrue(sections.getGroupCount() > 0 && !thread.thread.isAlive());
	}
}
