/*
 * Opens the fish-exchange screen for the list row whose button was tapped. It passes the slot
 * index and, when their tags parse, the fish's current type and size.
 */
package com.evtatro.anipet.aquarium.engine;

import android.content.Intent;
import android.view.View;

import com.evtatro.anipet.aquarium.ad.R;

final class FishClickListener implements View.OnClickListener {

	final FishKeepingAdapter adapter;

    FishClickListener( FishKeepingAdapter fishKeepingAdapter) {
        super();
        adapter = fishKeepingAdapter;
    }

    @Override
    public final void onClick(View v) {
		String id = (String) v.getTag(R.id.fish_id);
		if (id != null) {
			int n = Integer.parseInt(id);
			// Slots outside 0..getCount()-1 are ignored, and a type or size tag that fails to
			// parse is left out of the intent. Request code 100 routes the result back to
			// FishKeeping.
			if ((n >= 0) && (n < adapter.getCount())) {
				
				Intent intent = new Intent(adapter.keeping.context, FishExchange.class);
				intent.putExtra("fishId", n);

				id = (String) v.getTag(R.id.fish_type);
				try {
					n = Integer.parseInt(id);
        			intent.putExtra("fishType", n);
				} catch (Exception ex) {}

				id = (String) v.getTag(R.id.fish_size);
				try {
					float size = Float.parseFloat(id);
        			intent.putExtra("fishSize", size);
				} catch (Exception ex) {}

				adapter.keeping.startActivityForResult(intent, 100);
			}
		}
    }
}
