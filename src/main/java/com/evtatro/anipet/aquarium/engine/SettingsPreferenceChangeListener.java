package com.evtatro.anipet.aquarium.engine;

import android.content.Intent;
import android.preference.Preference;

final class SettingsPreferenceChangeListener implements Preference.OnPreferenceChangeListener
{
  final WallpaperSettings settings;
  
  SettingsPreferenceChangeListener(WallpaperSettings paramSettings)
  {
    this.settings = paramSettings;
  }
  
  /**
   * Acts only when isPremium is false. The value "0" opens an image picker with request code 1,
   * and any other value becomes a drawable resource URI in this package. Always returns true, so
   * the value is stored.
   */
  public final boolean onPreferenceChange(Preference preference, Object objValue)
  {
    if (preference != null) {
      if (!AdController.isPremium(this.settings))
      {
        if (objValue != null) {
          try
          {
            if (((String)objValue).matches("0"))
            {
              Intent localIntent = new Intent("android.intent.action.GET_CONTENT");
              localIntent.setType("image/*");
              this.settings.startActivityForResult(localIntent, 1);
            }
            else
            {
              WallpaperSettings.setWallpaperUri(this.settings, "android.resource://" + this.settings.getPackageName() + "/drawable/" + (String)objValue);
            }
          }
          catch (Error localError) {}
        }
      }
      else {
        return true;
      }
    }
    return true;
  }
}
