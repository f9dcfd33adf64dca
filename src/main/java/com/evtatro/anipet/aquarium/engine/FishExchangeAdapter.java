/*
 * Feeds an expandable list of fish types grouped by category, using only FishExchange's static
 * tables. groupNames supplies the groups and groupTypes their members. getTypeFromPosition maps a
 * (group, child) pair to a type index into typeImages and typeNames. Each child row shows that
 * type's image and name, and the row matching the exchange's selectedGroup and selectedChild is
 * drawn checked.
 */
package com.evtatro.anipet.aquarium.engine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtatro.anipet.aquarium.ad.R;

public final class FishExchangeAdapter extends BaseExpandableListAdapter {

	final FishExchange exchange;

	public FishExchangeAdapter(FishExchange fishExchange) {
		super();
		exchange = fishExchange;
	}

	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		return FishExchange.getTypeFromPosition(groupPosition,
				childPosition);
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, so they are unique only together with the group
		// position.
		return childPosition;
	}

	@Override
	public final View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		View itemLayoutView = null;

		// A recycled row is reused as is; only its image, text and check state are reset below.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) exchange.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			itemLayoutView = inflater.inflate(R.layout.image_list_item, null);
		} else {
			itemLayoutView = convertView;
		}

		ImageView typeImage;
		CheckedTextView typeText;

		// Retrieve ImageView
		typeImage = (ImageView) itemLayoutView
				.findViewById(R.id.image_list_image);
		// Retrieve CheckedTextView
		typeText = (CheckedTextView) itemLayoutView
				.findViewById(R.id.image_list_text);

		int type = FishExchange.getTypeFromPosition(groupPosition, childPosition);
		// A type outside the image table leaves a recycled row's old image and text in place.
		if ((type >= 0) && (type < FishExchange.typeImages.length)) {
			if ((typeImage != null) && (FishExchange.typeImages != null)) {
				typeImage.setImageResource(FishExchange.typeImages[type]);
			}
			if (typeText != null) {
				typeText.setText(FishExchange.typeNames[type]);
				// Only the single child matching both stored selection indices is checked, so
				// re-binding a recycled row also clears any stale check.
				boolean checked = (exchange.selectedGroup == groupPosition)
						&& (exchange.selectedChild == childPosition);
				typeText.setChecked(checked);
			}
		}

		return itemLayoutView;
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		// Group positions out of range report zero children instead of throwing.
		if ((groupPosition >= 0) && (groupPosition < FishExchange.groupNames.length)) {
			return FishExchange.groupTypes[groupPosition].length;
		}
		return 0;
	}

	@Override
	public final Object getGroup(int groupPosition) {
		return FishExchange.groupNames[groupPosition];
	}

	@Override
	public final int getGroupCount() {
		return FishExchange.groupNames.length;
	}

	@Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View itemLayoutView = null;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) exchange.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			itemLayoutView = inflater
					.inflate(R.layout.image_list_group, null);
		} else {
			itemLayoutView = convertView;
		}

		TextView typeText;

		// Retrieve TextView
		typeText = (TextView) itemLayoutView
				.findViewById(R.id.image_list_text);

		if (typeText != null) {
			// The group label comes from getGroup, so the header text is the group name's string
			// form.
			typeText.setText(getGroup(groupPosition).toString());
		}

		return itemLayoutView;
	}

	@Override
	public final boolean hasStableIds() {
		// Ids are plain positions into fixed static tables, so they stay stable while those tables
		// do not change.
		return true;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
