package com.evtatro.anipet.aquarium.engine;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the ad network and the store, which are not part of this project. No ads are shown
 * and nothing is bought here: isPremium answers false (unpaid) unless a test's own call set it.
 */
public final class AdController {

	private static boolean premium = false;

	public AdController(Context context, Application application) {
	}

	/** Would load the next ad; there is no ad network here. */
	public void refresh() {
	}

	public static boolean isPremium(Context context) {
		return premium;
	}

	/** For tests only: nothing in the app calls this. */
	static void setPremiumForTest(boolean value) {
		premium = value;
	}
}
