package com.evtatro.anipet.aquarium.engine;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.evtatro.anipet.aquarium.ad.R;

/**
 * Standalone activity that draws the aquarium in a GLSurfaceView. Back opens the options menu
 * instead of closing the activity.
 */
public class aniPetActivity
  extends Activity
{
  private GLSurfaceView glView = null;
  private AquariumRenderer scene = null;
  
  public void onBackPressed()
  {
    openOptionsMenu();
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
	  super.onCreate(savedInstanceState);
	  this.scene = new AquariumRenderer(this, getApplication());
    this.scene.markDirty();
    
    GLSurfaceView view = new GLSurfaceView(this);
    this.glView = view;
    // -3 is PixelFormat.TRANSLUCENT. Together with the 8-bit alpha channel requested next, this
    // lets the surface be see-through. The depth buffer is 16-bit and there is no stencil.
    view.getHolder().setFormat(-3);
    view.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
    view.setRenderer(this.scene);
    setContentView(view);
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
    if (this.scene != null)
    {
      AquariumRenderer renderer = this.scene;
      renderer.onDestroy();
    }
  }
  
  public boolean onOptionsItemSelected(MenuItem menuItem)
  {
    int menuId = menuItem.getItemId();
    switch (menuId)
    {
    case R.id.option_settings: 
      Intent intent = new Intent(this, WallpaperSettings.class);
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
    // The GLSurfaceView must pause and resume with the activity so that its GL thread stops while
    // the activity is hidden.
    this.glView.onPause();
  }
  
  protected void onResume()
  {
    super.onResume();
    this.glView.onResume();
  }
  
  public Handler handler = new KeepScreenOnHandler(this);
  
  public boolean onTouchEvent(MotionEvent event)
  {
    if (this.scene != null)
    {
    	
      // Only ACTION_UP reaches the scene, as a tap. Every event is consumed while a scene exists.
      if (event.getAction() == 1)
      {
        int touchX = (int)event.getX();
        int touchY = (int)event.getY();
        this.scene.onTouch(touchX, touchY);
      }
      return true;
    }
    return super.onTouchEvent(event);
  }
}
