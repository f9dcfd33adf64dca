/*
 * Shows the fish types as an expandable list in two groups and returns the one picked to the
 * caller. groupTypes maps a group and child position to a type, which indexes typeImages and
 * typeNames. onCreate finds the position of the incoming type so the adapter can check it, and
 * onChildClick sends the slot's fishId back with the new type.
 */
package com.evtatro.anipet.aquarium.engine;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.evtatro.anipet.aquarium.ad.R;

/**
 * Lists the fish types by group. The type given in "fishType" starts checked, and a chosen type
 * goes back to FishKeeping with the slot's "fishId".
 */
public class FishExchange extends ExpandableListActivity {

	static final String[] groupNames = { "Freshwater", "Saltwater" };
	/**
	 * Each entry is a type index into typeImages and typeNames, so every type listed here needs an
	 * image and a name there.
	 */
	static final int[][] groupTypes = { { 0, 1 }, { 2, 3 } };
	static final int[] typeImages = { R.drawable.fish_goldfish, R.drawable.fish_koi,
			R.drawable.fish_clownfish, R.drawable.fish_tang };
	static final String[] typeNames = { "Goldfish", "Koi", "Clownfish", "Blue tang" };

	Context context = null;
	/**
	 * These stay -1 when the incoming type is missing or not listed, and then no row starts
	 * checked.
	 */
	int selectedGroup = -1;
	int selectedChild = -1;

	static int getTypeFromPosition(int group, int child) {
		return groupTypes[group][child];
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		int type = getIntent().getIntExtra("fishType", -1);
		for (int group = 0; group < groupTypes.length; group++) {
			for (int child = 0; child < groupTypes[group].length; child++) {
				// If a type were listed twice, the last place found would be kept.
				if (groupTypes[group][child] == type) {
					selectedGroup = group;
					selectedChild = child;
				}
			}
		}
		setListAdapter(new FishExchangeAdapter(this));
		for (int group = 0; group < groupNames.length; group++) {
			// Every group starts open, so all the types show at once.
			getExpandableListView().expandGroup(group);
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		Intent result = new Intent();
		// The slot id passes through unchanged; without one, -1 goes back.
		result.putExtra("fishId", getIntent().getIntExtra("fishId", -1));
		result.putExtra("fishType", getTypeFromPosition(groupPosition, childPosition));
		setResult(RESULT_OK, result);
		finish();
		// true marks the click as handled.
		return true;
	}
}
