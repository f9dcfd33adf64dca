/*
 * Hosts the aquarium as a normal full-screen activity using a translucent GLSurfaceView driven by
 * an AquariumRenderer. The GL view is paused and resumed with the activity lifecycle. Touch
 * releases become renderer taps. The back key and the options menu lead to the settings screen or
 * exit. handler gives other code a way to re-apply the keep-screen-on setting to this window.
 */
package com.evtatro.anipet.aquarium.engine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.evtatro.anipet.aquarium.ad.R;

public class aniPetActivity
  extends Activity
{
  private GLSurfaceView glView = null;
  private AquariumRenderer renderer = null;
  
  /**
   * Back opens the options menu instead of leaving; leaving goes through the menu's exit item.
   */
  public void onBackPressed()
  {
    openOptionsMenu();
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
	  super.onCreate(savedInstanceState);
	  this.renderer = new AquariumRenderer(this, getApplication());
    this.renderer.markDirty();
    
    this.glView = new GLSurfaceView(this);
    // A translucent format together with the 8-bit alpha channel requested next lets the surface
    // be see-through. The depth buffer is 16-bit and there is no stencil.
    this.glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
    this.glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
    this.glView.setRenderer(this.renderer);
    setContentView(this.glView);
  }
  
  public boolean onCreateOptionsMenu(Menu menu)
  {
    MenuInflater menuInflater = getMenuInflater();
    menuInflater.inflate(R.menu.option, menu);
    return true;
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
    if (this.renderer != null)
    {
      this.renderer.onDestroy();
    }
  }
  
  public boolean onOptionsItemSelected(MenuItem menuItem)
  {
    switch (menuItem.getItemId())
    {
    case R.id.option_settings: 
      Intent intent = new Intent(this, WallpaperSettings.class);
      // Tells the settings screen it was opened from this activity.
      intent.putExtra("displaySetAsWallpaper", true);
      startActivity(intent);
      break;
    case R.id.option_exit: 
      finish();
      break;
    }
    return true;
  }


  protected void onPause()
  {
    super.onPause();
    // GLSurfaceView must follow the activity's pause and resume so its GL thread stops and
    // restarts with it.
    this.glView.onPause();
  }
  
  protected void onResume()
  {
    super.onResume();
    this.glView.onResume();
  }
  
  /**
   * Each message sent here re-reads the keep-screen-on setting and updates this window's flag.
   */
  public Handler handler = new KeepScreenOnHandler(this);
  
  public boolean onTouchEvent(MotionEvent event)
  {
    if (this.renderer != null)
    {
    	
      // Only the release position becomes a tap; while a renderer exists every event is consumed,
      // so nothing reaches the default handler.
      if (event.getAction() == MotionEvent.ACTION_UP)
      {
        int touchX = (int)event.getX();
        int touchY = (int)event.getY();
        this.renderer.onTouch(touchX, touchY);
      }
      return true;
    }
    return super.onTouchEvent(event);
  }
}
