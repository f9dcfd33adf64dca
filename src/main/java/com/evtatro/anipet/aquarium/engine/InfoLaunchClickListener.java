/*
 * Opens the aniPet info screen from a settings preference with the LaunchedFromSettings extra set.
 * That screen then only finishes on its done button, skipping the wallpaper chooser. The click
 * always counts as handled.
 */
package com.evtatro.anipet.aquarium.engine;

import android.content.Intent;
import android.preference.Preference;

final class InfoLaunchClickListener implements Preference.OnPreferenceClickListener
{
  final WallpaperSettings settings;
  
  InfoLaunchClickListener(WallpaperSettings settings)
  {
    this.settings = settings;
  }
  
  public final boolean onPreferenceClick(Preference preference)
  {
    Intent intent = new Intent(this.settings, aniPet.class);
    intent.putExtra("LaunchedFromSettings", true);
    this.settings.startActivity(intent);
    return true;
  }
}
