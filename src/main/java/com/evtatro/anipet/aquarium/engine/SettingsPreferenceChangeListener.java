/*
 * Reacts to a change of the background preference, but only when AdController reports the app is
 * not premium. When the new value is exactly "0", an image picker is started with request code 1.
 * Any other value is stored as a resource URI.
 */
package com.evtatro.anipet.aquarium.engine;

import android.content.ContentResolver;
import android.content.Intent;
import android.preference.Preference;

final class SettingsPreferenceChangeListener implements Preference.OnPreferenceChangeListener
{
  final WallpaperSettings settings;
  
  SettingsPreferenceChangeListener(WallpaperSettings settings)
  {
    this.settings = settings;
  }
  
  public final boolean onPreferenceChange(Preference preference, Object objValue)
  {
    if (preference != null) {
      if (!AdController.isPremium(this.settings))
      {
        if (objValue != null) {
          try
          {
            // matches needs the whole string to equal "0", so a value such as "10" takes the
            // resource branch.
            if (((String)objValue).matches("0"))
            {
              Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
              intent.setType("image/*");
              this.settings.startActivityForResult(intent, 1);
            }
            else
            {
              WallpaperSettings.setWallpaperUri(this.settings, ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + this.settings.getPackageName() + "/drawable/" + objValue);
            }
          }
          catch (Error e) {}
        }
      }
      else {
        // Premium users skip all handling, and the change is still accepted.
        return true;
      }
    }
    return true;
  }
}
