/*
 * Stores each slot under the keys "type", "size" and "fed" followed by the slot number, plus a
 * "changed" flag for the fish list. Health is never stored: it is worked out at load time from how
 * long ago "fed" was.
 */
package com.evtatro.anipet.aquarium.engine;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the kept fish in the "Fish" preferences, one set of keys a slot.
 */
final class FishUpdater {

	static final String PREFS = "Fish";

	/** Health falls from 1 to 0 over three days without food. */
	static final long STARVING_MILLIS = 3L * 24 * 60 * 60 * 1000;

	private FishUpdater() {
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * A slot never set holds one fish of each type in the first slots and nothing after them. The
	 * time of the first load counts as its first feeding.
	 */
	static void loadFish(Context context, FishRecord fish, int slot) {
		SharedPreferences prefs = prefs(context);
		long now = System.currentTimeMillis();
		// By default, slots 0 to 3 hold types 0 to 3, one each, and later slots are empty.
		fish.type = prefs.getInt("type" + slot, slot < FishExchange.typeImages.length ? slot : -1);
		fish.size = prefs.getFloat("size" + slot, 1.0F);
		long fed = prefs.getLong("fed" + slot, 0);
		// A fed time of 0 means the slot was never loaded, so its three days start from this first
		// load.
		if (fed == 0) {
			fed = now;
			prefs.edit().putLong("fed" + slot, fed).commit();
		}
		// Ten hours since feeding gives 1 - 10/72 ≈ 0.86. Past three days the value drops below 0,
		// which Fish treats as dead.
		fish.health = 1.0F - (float) (now - fed) / STARVING_MILLIS;
	}

	/** A new fish of this type in the slot: fed now, at size 1. */
	static void storeFish(Context context, int slot, int type) {
		prefs(context).edit().putInt("type" + slot, type).putFloat("size" + slot, 1.0F)
				.putLong("fed" + slot, System.currentTimeMillis()).putBoolean("changed", true).commit();
	}

	/** The fish in the slot ate: it is fed now and grows a little. */
	static void feedFish(Context context, int slot, float size) {
		prefs(context).edit().putLong("fed" + slot, System.currentTimeMillis())
				.putFloat("size" + slot, size + 0.1F).commit();
	}
}
