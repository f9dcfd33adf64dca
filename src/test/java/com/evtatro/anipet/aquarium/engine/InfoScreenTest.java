/*
 * Tests the aniPet info screen: launch() runs it through the full setup lifecycle, optionally with
 * a "LaunchedFromSettings" extra, and click() presses a view and returns the activity it started,
 * or null if none. The cases cover the trial layout with five sections, expanded groups surviving
 * a relaunch, store links that finish the screen, and the done button, whose label and effect
 * depend on where the screen was opened from and on whether a wallpaper chooser exists.
 */
package com.evtatro.anipet.aquarium.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evtatro.anipet.aquarium.ad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoScreenTest {

	private static ActivityController<aniPet> launch(boolean fromSettings) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), aniPet.class);
		if (fromSettings) {
			intent.putExtra("LaunchedFromSettings", true);
		}
		return Robolectric.buildActivity(aniPet.class, intent).setup();
	}

	private static Intent click(aniPet activity, int id) {
		activity.findViewById(id).performClick();
		// Taking the intent removes it from the shadow's queue, so each click is checked only
		// against what that click started.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void opensWithFiveSectionsAndKeepsWhichAreExpanded() {
		ActivityController<aniPet> controller = launch(false);
		aniPet activity = controller.get();
		ExpandableListView list = activity.getExpandableListView();
		assertEquals(5, activity.getExpandableListAdapter().getGroupCount());
		assertTrue(list.isGroupExpanded(0));
		assertFalse(list.isGroupExpanded(1));
		// The trial build hides the full-version button bar and shows the trial one, and the first
		// section's text ends with the trial introduction.
		assertEquals(View.GONE, activity.findViewById(R.id.info_button_bar_full_version).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.info_button_bar_trial_version).getVisibility());
		TextView intro = (TextView) activity.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		assertTrue(intro.getText().toString().endsWith(activity.getString(R.string.info_introduction_trial_version)));

		list.collapseGroup(0);
		list.expandGroup(3);
		// Tearing down through pause, stop and destroy gives the activity its usual chance to
		// store state; the new instance must then restore group 0 collapsed and group 3 expanded
		// instead of its defaults.
		controller.pause().stop().destroy();
		ExpandableListView reopened = launch(false).get().getExpandableListView();
		assertFalse(reopened.isGroupExpanded(0));
		assertTrue(reopened.isGroupExpanded(3));
	}

	@Test
	public void buyOpensTheStorePage() {
		aniPet activity = launch(false).get();
		Intent intent = click(activity, R.id.info_buy);
		assertEquals("market://details?id=com.evtatro.anipet.aquarium", intent.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fromTheLauncherTheButtonOpensTheWallpaperChooser() {
		aniPet activity = launch(false).get();
		Button button = activity.findViewById(R.id.info_done_trial);
		assertEquals(activity.getString(R.string.info_setlivewallpaper), button.getText().toString());
		Intent intent = click(activity, R.id.info_done_trial);
		assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", intent.getAction());
		// Alongside the chooser, a toast tells the user what to select, and the info screen
		// finishes.
		assertEquals(activity.getString(R.string.trial_info_setlivewallpaper_select), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withoutAChooserTheErrorShowsAndTheScreenStays() {
		// With activity checking on, Robolectric throws ActivityNotFoundException for an intent
		// that no registered activity handles, as on a device without a chooser.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		aniPet activity = launch(false).get();
		// Nothing is recorded as started, the error toast shows, and the screen stays open.
		assertNull(click(activity, R.id.info_done_trial));
		assertEquals(activity.getString(R.string.error_livewallpaperchoose_activity_not_found),
				ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void fromSettingsTheButtonIsDoneAndOnlyCloses() {
		aniPet activity = launch(true).get();
		Button button = activity.findViewById(R.id.info_done_trial);
		// When opened from settings, the button reads done and only finishes, which returns the
		// user to the settings screen.
		assertEquals(activity.getString(R.string.info_done), button.getText().toString());
		assertNull(click(activity, R.id.info_done_trial));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void moreAppsOpensThePublishersPage() {
		aniPet activity = launch(false).get();
		Intent intent = click(activity, R.id.info_more_app);
		assertEquals("market://search?q=pub:evtaTro", intent.getDataString());
		assertTrue(activity.isFinishing());
	}
}
