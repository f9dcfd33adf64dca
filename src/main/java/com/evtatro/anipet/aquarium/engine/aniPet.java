/*
 * Shows the info screen: an expandable list fed by InfoExpandableAdapter, with the trial button
 * bar always visible. The buy and more-apps buttons open market links and close the screen. The
 * done button either just finishes, when started from settings, or first opens the live wallpaper
 * chooser. Which groups are expanded is restored in onCreate and saved in onPause, under keys
 * group0, group1 and so on in the private "Info" preferences.
 */
package com.evtatro.anipet.aquarium.engine;

import android.app.ExpandableListActivity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.evtatro.anipet.aquarium.ad.R;

public class aniPet
  extends ExpandableListActivity
  implements View.OnClickListener
{
  /**
   * Set from the LaunchedFromSettings extra; it changes both the done button's label and what the
   * button does.
   */
  private boolean launchedFromSettings = false;

	
  /**
   * The adapter reads resources through this field, so it must be assigned before setListAdapter.
   */
  Context context = null;
  
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.info_buy: 
      Intent buyIntent = new Intent(Intent.ACTION_VIEW);
      
      buyIntent.setData(Uri.parse("market://details?id=com.evtatro.anipet.aquarium"));
      buyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(buyIntent);
      
      finish();
      

      return;
    case R.id.info_done: 
    case R.id.info_done_trial: 
      // If the chooser cannot be started, the error toast shows and the method returns without
      // finishing, so the user stays on this screen.
      if (!launchedFromSettings) {
        try
        {
          Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intent);
          
          Toast.makeText(this, R.string.trial_info_setlivewallpaper_select, Toast.LENGTH_SHORT).show();
        }
        catch (Exception e)
        {
          Toast.makeText(this, R.string.error_livewallpaperchoose_activity_not_found, Toast.LENGTH_LONG).show();
          return;
        }
      }
      finish();
      
      return;
    case R.id.info_more_app:

		
      Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW);
      moreAppsIntent.setData(Uri.parse("market://search?q=pub:evtaTro"));
      moreAppsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(moreAppsIntent);
      
      finish();
    }
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
      super.onCreate(savedInstanceState);
      
      Intent intent = getIntent();
      
      if (intent != null) {
          this.launchedFromSettings = intent.getBooleanExtra("LaunchedFromSettings", false);
      }
      
      this.context = this;
      
      setContentView(R.layout.info);
      
      // The full-version bar is always hidden and the trial bar always shown, so only trial-bar
      // buttons are wired here.
      findViewById(R.id.info_button_bar_full_version).setVisibility(View.GONE);
      findViewById(R.id.info_button_bar_trial_version).setVisibility(View.VISIBLE);
      
      findViewById(R.id.info_buy).setOnClickListener(this);
      
      Button btnSetWallpaper = (Button)findViewById(R.id.info_done_trial);
      if (btnSetWallpaper != null)
      {

          btnSetWallpaper.setText(
                  this.launchedFromSettings
                  ? R.string.info_done
                  : R.string.info_setlivewallpaper
          );

          btnSetWallpaper.setOnClickListener(this);
      }
      
      setListAdapter(new InfoExpandableAdapter(this));
      
      SharedPreferences sharedPref = getSharedPreferences("Info", MODE_PRIVATE);
      for (int i = 0; i < getExpandableListAdapter().getGroupCount(); i++)
      {
          // With no saved state, only the first group starts expanded, because the default is true
          // only for i == 0.
          boolean isExpanded = sharedPref.getBoolean("group" + i, i == 0);
          if (isExpanded) {
              getExpandableListView().expandGroup(i);
          }
      }
  }
  
  public void onPause()
  {
      SharedPreferences sharedPref = getSharedPreferences("Info", MODE_PRIVATE);
      SharedPreferences.Editor editor = sharedPref.edit();
      for (int i = 0; i < getExpandableListAdapter().getGroupCount(); i++) {
          editor.putBoolean("group" + i, getExpandableListView().isGroupExpanded(i));
      }
      // commit writes synchronously, so the state is stored before the activity pauses.
      editor.commit();
      super.onPause();
  }
}
