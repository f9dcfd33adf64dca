/*
 * Supplies a fixed list of 20 fish slots for the FishKeeping screen. Each row loads its slot into
 * the shared keeping.fish object and shows the fish's image, with its name and size or a dead
 * marker. It also tags the row's button with the slot, type and size that FishClickListener reads
 * back.
 */
package com.evtatro.anipet.aquarium.engine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtatro.anipet.aquarium.ad.R;

public final class FishKeepingAdapter extends BaseAdapter {

	final FishKeeping keeping;
	
	public FishKeepingAdapter(FishKeeping keeping) {
		super();
		this.keeping = keeping;
	}

	@Override
	public final int getCount() {
		
		// The slot count is fixed at 20; FishClickListener uses it as the valid index range.
		return 20;
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

        View itemLayoutView = null;
 
        if (convertView == null) {
        	LayoutInflater inflater = (LayoutInflater) keeping.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	itemLayoutView = inflater.inflate(R.layout.fish_list_item, null);
        } else {
        	itemLayoutView = convertView;
        }
 
        ImageView typeImage;
		TextView typeText;
		Button typeButton;

		// Retrieve ImageView
		typeImage = (ImageView) itemLayoutView.findViewById(R.id.fish_list_image);
		// Retrieve TextView
		typeText = (TextView) itemLayoutView.findViewById(R.id.fish_list_text);
		// Retrieve Button
		typeButton = (Button) itemLayoutView.findViewById(R.id.fish_list_button);

		// Reuses the single keeping.fish object, so its fields hold only the most recently bound
		// row.
		FishUpdater.loadFish(keeping.context, keeping.fish, position);

		int type = keeping.fish.type;
		// A fish is shown as dead only when health display is on and its health has reached zero
		// or below.
		boolean isDead = (keeping.showHealth && (keeping.fish.health <= 0.0f));
		
		if ((type >= 0) && (type < FishKeeping.fishImages.length)) {
			if (typeImage != null) {
				typeImage.setImageResource(FishKeeping.fishImages[type]);
			}
			if (typeText != null) {
				// Adding 0.001 before cutting to four characters turns 1.4999999 into "1.50"
				// instead of "1.49", and 2.0 into "2.00".
				String sizeText = Float.toString(keeping.fish.size + 0.001f);
				typeText.setText(FishKeeping.fishNames[type]
						+ "\n" + keeping.sizeLabel + ": "
						+ sizeText.substring(0, Math.min(4, sizeText.length())));
				if (isDead) {
					typeText.setText(FishKeeping.fishNames[type]
							+ "\n-- " + keeping.deadLabel + " --");
				}
			}
		} else {
			// An unknown type shows the placeholder image with empty text.
			if (typeImage != null) {
				typeImage.setImageResource(R.drawable.fish_dummy);
			}
			if (typeText != null) {
				typeText.setText("");
			}
		}
 		if (typeButton != null) {
			// Tags are stored as strings, and FishClickListener parses them back, skipping any
			// that fail.
			typeButton.setTag(R.id.fish_id, Integer.toString(position));
			typeButton.setTag(R.id.fish_type, Integer.toString(keeping.fish.type));
			typeButton.setTag(R.id.fish_size, Float.toString(keeping.fish.size));
			typeButton.setOnClickListener(new FishClickListener(this));
		}

		return itemLayoutView;
	}
}
