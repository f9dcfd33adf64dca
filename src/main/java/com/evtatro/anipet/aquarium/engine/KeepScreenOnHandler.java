package com.evtatro.anipet.aquarium.engine;

import android.os.Handler;
import android.os.Message;

final class KeepScreenOnHandler
  extends Handler
{
  final aniPetActivity activity;
  
  KeepScreenOnHandler(aniPetActivity paramSettings)
  {
    this.activity = paramSettings;
  }
  
  /**
   * Any message re-reads the setting and then sets or clears FLAG_KEEP_SCREEN_ON (128) on the
   * activity window.
   */
  public final void handleMessage(Message msg)
  {
    if (WallpaperSettings.isKeepScreenOn(this.activity))
    {
      this.activity.getWindow().addFlags(128);
      return;
    }
    this.activity.getWindow().clearFlags(128);
  }
}
