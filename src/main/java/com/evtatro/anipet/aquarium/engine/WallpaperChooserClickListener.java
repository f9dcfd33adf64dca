package com.evtatro.anipet.aquarium.engine;

import android.content.Intent;
import android.preference.Preference;
import android.widget.Toast;

import com.evtatro.anipet.aquarium.ad.R;

final class WallpaperChooserClickListener implements Preference.OnPreferenceClickListener
{
  final WallpaperSettings settings;
  
  WallpaperChooserClickListener(WallpaperSettings paramSettings)
  {
    this.settings = paramSettings;
  }
  
  /**
   * Opens the system live wallpaper chooser in a new task. If no activity handles the action, a
   * long toast reports it instead. Always returns true.
   */
  public final boolean onPreferenceClick(Preference preference)
  {
    try
    {
      Intent intent = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
      intent.addFlags(268435456);
      this.settings.startActivity(intent);
      
      Toast.makeText(this.settings, R.string.trial_info_setlivewallpaper_select, 0).show();
    }
    catch (Exception localException)
    {
      Toast.makeText(this.settings, R.string.error_livewallpaperchoose_activity_not_found, 1).show();
    }
    return true;
  }
}
