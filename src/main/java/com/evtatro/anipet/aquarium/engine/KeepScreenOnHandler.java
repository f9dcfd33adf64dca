package com.evtatro.anipet.aquarium.engine;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

final class KeepScreenOnHandler
  extends Handler
{
  final aniPetActivity activity;
  
  KeepScreenOnHandler(aniPetActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * Any message re-reads the setting and then sets or clears FLAG_KEEP_SCREEN_ON on the activity
   * window.
   */
  public final void handleMessage(Message msg)
  {
    if (WallpaperSettings.isKeepScreenOn(this.activity))
    {
      this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      return;
    }
    this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }
}
