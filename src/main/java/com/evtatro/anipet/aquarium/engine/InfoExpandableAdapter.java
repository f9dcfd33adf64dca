/*
 * Supplies the info screen's expandable list: five fixed groups, each with one child, where both
 * titles and texts are Android string resource ids. getGroup and getChild box the ids as Integer,
 * and the view methods parse them back before reading the strings through the owning aniPet's
 * context. That context is set in aniPet.onCreate before this adapter is installed, and the views
 * depend on it. Rows are inflated only when no recycled view is given. A recycled view is refilled
 * in place.
 */
package com.evtatro.anipet.aquarium.engine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.evtatro.anipet.aquarium.ad.R;

public final class InfoExpandableAdapter extends BaseExpandableListAdapter
{
  final aniPet pet;
  

  /**
   * Parallel to childTexts: index i of both arrays is the same group, so the two must keep the
   * same length and order.
   */
  private int[] groupTitles = {
	      R.string.info_introduction_title, 
	      R.string.info_requirement_title, 
	      R.string.info_installation_title, 
	      R.string.info_manual_title, 
	      R.string.info_version_title };
  private int[][] childTexts = { 
	      { R.string.info_introduction }, 
	      { R.string.info_requirement }, 
	      { R.string.info_installation }, 
	      { R.string.info_manual }, 
	      { R.string.info_version } };
  
  public InfoExpandableAdapter(aniPet pet)
  {
    this.pet = pet;
  }
  
  public final Object getChild(int groupPosition, int childPosition)
  {
    // The id is boxed here and parsed back from its string form in getChildView, so this must keep
    // returning a numeric value.
    return Integer.valueOf(this.childTexts[groupPosition][childPosition]);
  }
  
  public final long getChildId(int groupPosition, int childPosition)
  {
    return childPosition;
  }
  
  public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View existing, ViewGroup parent)
  {
    View view = existing;
    if (view == null)
    {
      LayoutInflater inflater = (LayoutInflater)this.pet.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      
      // Inflated with no parent, so the root must itself be a TextView because both view methods
      // cast it directly.
      view = inflater.inflate(R.layout.info_list_item, null);
      
      TextView textView = (TextView)view;
      
      // setTextColor(int) replaces the color state list with its default color, so the text keeps
      // one color whatever the row state.
      textView.setTextColor(textView.getTextColors().getDefaultColor());
    }
    if (view != null)
    {
      int resId = Integer.parseInt(getChild(groupPosition, childPosition).toString());
      
     String text = this.pet.context.getString(resId);
      String str;
      // Only the first group, the introduction, gets the info_introduction_trial_version string
      // appended after its text.
      if (groupPosition == 0) {
        str = text + this.pet.context.getString(R.string.info_introduction_trial_version);
      } else {
        str = text;
      }
      ((TextView)view).setText(str);
    }
    return view;
  }
  
  public final int getChildrenCount(int groupPosition)
  {
    // Out-of-range positions report no children instead of throwing, unlike getGroup and getChild,
    // which index the arrays directly.
    if ((groupPosition >= 0) && (groupPosition < this.groupTitles.length)) {
      return this.childTexts[groupPosition].length;
    }
    return 0;
  }
  
  @Override
  public final Object getGroup(int groupPosition)
  {
    return Integer.valueOf(this.groupTitles[groupPosition]);
  }
  
  @Override
  public final int getGroupCount()
  {
    return this.groupTitles.length;
  }
  
  @Override
  public final long getGroupId(int groupPosition)
  {
    return groupPosition;
  }
  @Override
  public final View getGroupView(int groupPosition, boolean isExpanded, View existing, ViewGroup parent)
  {
    View view = existing;
    if (view == null)
    {
      LayoutInflater inflater = (LayoutInflater)this.pet.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      view = inflater.inflate(R.layout.info_list_group, null);
    }
    if (view != null)
    {
      int resId = Integer.parseInt(getGroup(groupPosition).toString());
      ((TextView)view).setText(resId);
    }
    return view;
  }
  
  @Override
  public final boolean hasStableIds()
  {
    // Ids are plain positions, and they stay stable only because the arrays never change after
    // construction.
    return true;
  }
  
  @Override
  public final boolean isChildSelectable(int groupPosition, int childPosition)
  {
    // No child row reacts to selection; the rows are read-only text.
    return false;
  }
}
