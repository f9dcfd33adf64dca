/*
 * Lets the user change which fish type each slot holds, and builds the fish texture from the
 * stored slots. A choice that comes back from FishExchange under request 100 is stored, the list
 * is redrawn and a reload is asked with true. hasChanged reads and clears the "changed" flag that
 * storing sets. createFishBitmap draws every kept fish into its cell and gives each Fish its
 * texture coordinates.
 */
package com.evtatro.anipet.aquarium.engine;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;

/**
 * Lists the fish slots. A row's button opens FishExchange, and the type chosen there becomes that
 * slot's new fish.
 */
public class FishKeeping extends ListActivity {

	/** The two types that are drawn behind all others. */
	static final int TYPE_GOLDFISH = 0;
	static final int TYPE_KOI = 1;

	static final int[] fishImages = FishExchange.typeImages;
	static final String[] fishNames = FishExchange.typeNames;

	/** The fish texture is a square of this many pixels with one 96x48 cell a slot, 5 a row. */
	static final int TEXTURE_SIZE = 512;

	Context context = null;
	final FishRecord fish = new FishRecord();
	boolean showHealth = true;
	String sizeLabel = "Size";
	String deadLabel = "dead";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setListAdapter(new FishKeepingAdapter(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other requests, a cancel or a missing result change nothing.
		if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
			FishUpdater.storeFish(this, data.getIntExtra("fishId", -1), data.getIntExtra("fishType", -1));
			((FishKeepingAdapter) getListAdapter()).notifyDataSetChanged();
			// true asks for the fish texture to be rebuilt as well as the settings, since the
			// slot's picture changed.
			AquariumRenderer.requestReload(true);
		}
	}

	/** True once after the kept fish changed. */
	static boolean hasChanged(Context context) {
		SharedPreferences prefs = FishUpdater.prefs(context);
		boolean changed = prefs.getBoolean("changed", false);
		// Clearing the flag on read makes the next call return false until another fish is stored.
		if (changed) {
			prefs.edit().putBoolean("changed", false).commit();
		}
		return changed;
	}

	/**
	 * Draws each kept fish's picture into its slot's cell and tells the scene where it lies.
	 */
	static Bitmap createFishBitmap(Context context, AquariumScene scene) {
		// ARGB_8888 keeps transparency, so empty cells and the areas around pictures stay
		// see-through.
		Bitmap bitmap = Bitmap.createBitmap(TEXTURE_SIZE, TEXTURE_SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		FishRecord record = new FishRecord();
		for (int slot = 0; slot < aniPetFish.fishCount; slot++) {
			FishUpdater.loadFish(context, record, slot);
			// Empty slots (type -1) and unknown types are skipped, which leaves their cells blank
			// and their Fish's bounds unchanged.
			if ((record.type >= 0) && (record.type < fishImages.length)) {
				// Five 96-pixel cells a row fill 480 of the 512 pixels; slot 7 gets the cell at x
				// 192, y 48.
				int x = (slot % 5) * 96;
				int y = (slot / 5) * 48;
				Bitmap picture = BitmapFactory.decodeResource(context.getResources(), fishImages[record.type]);
				// A null source Rect takes the whole picture, scaled to fill the cell whatever its
				// own size.
				canvas.drawBitmap(picture, null, new Rect(x, y, x + 96, y + 48), null);
				// Freed at once, as its pixels are already copied into the texture bitmap.
				picture.recycle();
				scene.fishery.setFishBounds(slot, x, y, x + 96, y + 48);
			}
		}
		return bitmap;
	}
}
