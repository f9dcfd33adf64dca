/*
 * Tests the fish-keeping list screen under Robolectric, reaching it the way a user does: open()
 * clicks the settings entry and replays the intent that click started, and row(), text() and
 * image() build one list row from the adapter and read its label and drawable resource. The cases
 * cover how the twenty slots show kept, dead and empty fish, how a row's button starts
 * FishExchange for its slot, how the type picked there comes back and is stored, and how the
 * renderer picks up a change on its next frame.
 */
package com.evtatro.anipet.aquarium.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtatro.anipet.aquarium.ad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FishKeepingTest {

	/** FishKeeping as the settings screen's fish-keeping entry starts it. */
	private static FishKeeping open() {
		WallpaperSettings settings = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
		settings.findPreference("fishKeeping").performClick(settings.getPreferenceScreen());
		Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(FishKeeping.class, intent).setup().get();
	}

	private static View row(FishKeeping keeping, int slot) {
		return keeping.getListAdapter().getView(slot, null, keeping.getListView());
	}

	private static String text(View row) {
		return ((TextView) row.findViewById(R.id.fish_list_text)).getText().toString();
	}

	private static int image(View row) {
		ImageView image = row.findViewById(R.id.fish_list_image);
		// The shadow records which resource the drawable was loaded from, so a row's image can be
		// compared with R.drawable ids.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listShowsKeptDeadAndEmptySlots() {
		// This is the only stored value set before opening; with it in place, slot 1 is expected
		// to read as a dead Koi.
		FishUpdater.prefs(RuntimeEnvironment.getApplication()).edit().putLong("fed1", 1L).commit();
		FishKeeping keeping = open();
		assertEquals(20, keeping.getListAdapter().getCount());
		// Row text is the fish name, a newline, then the size with two decimals; slot 0 holds a
		// goldfish of size 1.00.
		assertEquals("Goldfish\nSize: 1.00", text(row(keeping, 0)));
		assertEquals(R.drawable.fish_goldfish, image(row(keeping, 0)));
		assertEquals("Koi\n-- dead --", text(row(keeping, 1)));
		assertEquals("", text(row(keeping, 4)));
		assertEquals(R.drawable.fish_dummy, image(row(keeping, 4)));
	}

	@Test
	public void aRowsButtonOpensFishExchangeForItsSlot() {
		FishKeeping keeping = open();
		row(keeping, 2).findViewById(R.id.fish_list_button).performClick();
		ShadowActivity.IntentForResult started = shadowOf(keeping).getNextStartedActivityForResult();
		assertEquals(FishExchange.class.getName(), started.intent.getComponent().getClassName());
		// The button starts the exchange for a result with request code 100 and passes the slot,
		// its fish type and its size; slot 2 holds type 2 at size 1.0.
		assertEquals(100, started.requestCode);
		assertEquals(2, started.intent.getIntExtra("fishId", -1));
		assertEquals(2, started.intent.getIntExtra("fishType", -1));
		assertEquals(1.0F, started.intent.getFloatExtra("fishSize", 0.0F), 0.0F);

		View button = row(keeping, 3).findViewById(R.id.fish_list_button);
		// The click handler takes its slot from the button's fish_id tag, so a tag of "20", one
		// past the last slot 19, must start nothing.
		button.setTag(R.id.fish_id, "20");
		button.performClick();
		assertNull(shadowOf(keeping).getNextStartedActivityForResult());
	}

	@Test
	public void aTypeChosenInFishExchangeBecomesTheSlotsFish() {
		FishKeeping keeping = open();
		row(keeping, 2).findViewById(R.id.fish_list_button).performClick();
		ShadowActivity.IntentForResult started = shadowOf(keeping).getNextStartedActivityForResult();
		FishExchange exchange = Robolectric.buildActivity(FishExchange.class, started.intent).setup().get();
		ExpandableListView list = exchange.getExpandableListView();
		// Group 1, child 0 is the entry for the slot's current type, and it is shown checked.
		CheckedTextView current = exchange.getExpandableListAdapter().getChildView(1, 0, false, null, list)
				.findViewById(R.id.image_list_text);
		assertTrue(current.isChecked());
		assertEquals("Clownfish", current.getText().toString());

		exchange.onChildClick(list, null, 1, 1, 1);
		assertTrue(exchange.isFinishing());
		Intent result = shadowOf(exchange).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(exchange).getResultCode());
		// Hands the result back under the original request, as the system would once the exchange
		// finishes.
		shadowOf(keeping).receiveResult(started.intent, Activity.RESULT_OK, result);
		assertEquals("Blue tang\nSize: 1.00", text(row(keeping, 2)));
		// A freshly opened screen shows the same fish, so the choice is written to storage and not
		// only held by the list.
		assertEquals("Blue tang\nSize: 1.00", text(row(open(), 2)));
	}

	@Test
	public void aChangeIsReportedOnceAndTheAquariumRebuildsItsFishTexture() throws Exception {
		AquariumRenderer renderer = new AquariumRenderer(RuntimeEnvironment.getApplication(), null);
		TestGl gl = TestGl.start(renderer, 480, 800);
		renderer.onDrawFrame(gl.gl);
		Fish fish = TestGl.sceneOf(renderer).fishery.fishes[6];
		assertFalse(fish.alive);

		FishKeeping keeping = open();
		row(keeping, 6).findViewById(R.id.fish_list_button).performClick();
		Intent exchange = shadowOf(keeping).getNextStartedActivityForResult().intent;
		Intent result = new Intent().putExtra("fishId", 6).putExtra("fishType", 3);
		shadowOf(keeping).receiveResult(exchange, Activity.RESULT_OK, result);
		// The change flag reads true once, and that read clears it.
		assertTrue(FishKeeping.hasChanged(keeping));
		assertFalse(FishKeeping.hasChanged(keeping));

		// One frame is enough for the scene to revive the fish in slot 6 with the new species and
		// its texture coordinates.
		renderer.onDrawFrame(gl.gl);
		assertTrue(fish.alive);
		assertEquals(3, fish.species.type);
		assertEquals(96.0F / 512.0F, fish.u1, 1e-6);
		assertEquals(48.0F / 512.0F, fish.v1, 1e-6);
	}
}
