/*
 * Opens the system live wallpaper chooser in a new task and shows a short toast that prompts the
 * user to pick this wallpaper. If starting the chooser throws, for example because no activity
 * handles the action, a long error toast replaces the prompt. The click is handled either way.
 */
package com.evtatro.anipet.aquarium.engine;

import android.app.WallpaperManager;
import android.content.Intent;
import android.preference.Preference;
import android.widget.Toast;

import com.evtatro.anipet.aquarium.ad.R;

final class WallpaperChooserClickListener implements Preference.OnPreferenceClickListener
{
  final WallpaperSettings settings;
  
  WallpaperChooserClickListener(WallpaperSettings settings)
  {
    this.settings = settings;
  }
  
  public final boolean onPreferenceClick(Preference preference)
  {
    try
    {
      Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
      // The new-task flag lets the chooser start as its own task, outside the settings screen's
      // back stack.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      this.settings.startActivity(intent);
      
      Toast.makeText(this.settings, R.string.trial_info_setlivewallpaper_select, Toast.LENGTH_SHORT).show();
    }
    catch (Exception e)
    {
      Toast.makeText(this.settings, R.string.error_livewallpaperchoose_activity_not_found, Toast.LENGTH_LONG).show();
    }
    return true;
  }
}
