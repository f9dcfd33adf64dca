/*
 * Runs the live wallpaper: it builds an AquariumRenderer and a RenderThread with default EGL
 * config, context and surface factories, and starts that thread at construction. The system's
 * surface callbacks then attach, resize and detach the thread's surface, and visibility changes
 * pause or resume it. Launcher page scrolls and, when enabled, horizontal drags set the renderer's
 * x offset. Short taps are forwarded to the renderer as touches. onDestroy tears down the renderer
 * before releasing the thread.
 */
package com.evtatro.anipet.aquarium.engine;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

final class WallpaperEngine extends WallpaperService.Engine {
  private GLSurfaceView.GLWrapper glWrapper;
  private RenderThread renderThread = null;
  private AquariumRenderer renderer = null;
  private GLSurfaceView.EGLConfigChooser configChooser;
  private GLSurfaceView.EGLContextFactory contextFactory;
  private GLSurfaceView.EGLWindowSurfaceFactory windowSurfaceFactory;
  private boolean touchInitialized = false;
  private boolean swipeEnabled = false;
  private int offsetChangeCount = 0;
  /**
   * Touch swiping stays on only if at most this many offset changes arrived before the first
   * touch. More than that implies the launcher already scrolls the offset itself.
   */
  private int swipeGraceCount = 3;
  /**
   * Kept in [0, 1]; starts centered so drags can move either way.
   */
  private float offsetX = 0.5F;
  private float touchStartX = 0;
  private float touchStartY = 0;
  private int surfaceWidth = 1;
  /**
   * Maximum movement in pixels, on each axis, for a press to count as a tap; recomputed from the
   * surface width in onSurfaceChanged.
   */
  private int tapSlop = 10;
  private int downX = -1;
  private int downY = -1;
  final Wallpaper wallpaper;
  
  WallpaperEngine(Wallpaper wallpaper)
  {
      // Qualified superclass call required because Engine is an inner class of WallpaperService;
      // it binds this engine to the given service.
      wallpaper.super();
      this.wallpaper = wallpaper;
      
      renderer = new AquariumRenderer(wallpaper, wallpaper.getApplication());
      
      if (renderThread != null)
      {
        throw new IllegalStateException("setRenderer has already been called for this instance.");
      }
      if (configChooser == null) {
        configChooser = new DefaultConfigChooser();
      }
      if (contextFactory == null) {
        contextFactory = new DefaultContextFactory();
      }
      if (windowSurfaceFactory == null) {
        windowSurfaceFactory = new DefaultWindowSurfaceFactory();
      }
      // The thread starts before any surface exists; onSurfaceCreated later hands it the holder to
      // draw on.
      renderThread = new RenderThread(wallpaper, renderer, configChooser, contextFactory, windowSurfaceFactory, glWrapper);
      renderThread.start();
    
  }
  
  public final Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested)
  {
    return null;
  }
  
  public final void onCreate(SurfaceHolder surfaceHolder)
  {
    super.onCreate(surfaceHolder);
    
    setTouchEventsEnabled(true);
  }
  
  public final void onDestroy()
  {
    super.onDestroy();
    if (renderer != null)
    {
      renderer.onDestroy();
    }
    // Called without a null check, so the constructor must have created the thread.
    renderThread.release();
  }
  
  public final void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels)
  {
    offsetX = xOffset;
    offsetChangeCount += 1;
    if (renderer != null) {
			
    	renderer.setXOffset(xOffset);
		
    }
  }
  
  public final void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
    super.onSurfaceChanged(holder, format, width, height);
    renderThread.resize(width, height);
    // A resize can arrive while hidden, so the thread is paused again to keep it from drawing in
    // the background.
    if (!isVisible()) {
      onVisibilityChanged(false);
    }
    surfaceWidth = width;
    // One percent of the width, e.g. 1080 / 100 = 10 pixels; widths under 100 give 0, which falls
    // back to 10.
    tapSlop = (surfaceWidth / 100);
    if (tapSlop == 0) {
      tapSlop = 10;
    }
  }
  
  public final void onSurfaceCreated(SurfaceHolder holder)
  {
    super.onSurfaceCreated(holder);
    renderThread.attachSurface(holder);
    if (renderer != null) {
      renderer.setPreviewMode(isPreview());
    }
  }
  
  public final void onSurfaceDestroyed(SurfaceHolder holder)
  {
    renderThread.detachSurface();
    super.onSurfaceDestroyed(holder);
  }
  
  public final void onTouchEvent(MotionEvent event)
  {
    if (!touchInitialized)
    {
      touchInitialized = true;
      // Decided once, at the first touch, from the offset changes counted so far, and never
      // revisited.
      swipeEnabled = (offsetChangeCount <= swipeGraceCount);
    }
    if (renderer != null)
    {
      int action = event.getAction();
      if (action == MotionEvent.ACTION_UP)
      {
        int xUp = (int)event.getX();
        int yUp = (int)event.getY();
        // A tap needs both axes within tapSlop of the down point, e.g. down at (200, 300) and up
        // at (205, 298) with slop 10 is a tap.
        if ((Math.abs(xUp - downX) < tapSlop) && (Math.abs(yUp - downY) < tapSlop)) {
          renderer.onTouch(xUp, yUp);
        }
        downX = -1;
        downY = -1;
      }
      if ((action == MotionEvent.ACTION_DOWN) || (action == MotionEvent.ACTION_MOVE) || (action == MotionEvent.ACTION_UP))
      {
        // Any down, move or up calls onResume on the renderer, so user touches restart it.
        renderer.onResume();
        if (action == MotionEvent.ACTION_DOWN)
        {
          downX = (int)event.getX();
          downY = (int)event.getY();
        }
        if (swipeEnabled) {
          switch (action)
          {
          case MotionEvent.ACTION_DOWN: 
            touchStartX = event.getX();
            touchStartY = event.getY();
            
            break;
          case MotionEvent.ACTION_MOVE: 
            float touchX = event.getX();
            float touchY = event.getY();
            float deltaX = touchX - touchStartX;
            
            // Dragging right lowers the offset: with width 1000, a 100-pixel drag subtracts 100 /
            // 1000 * 0.2 = 0.02, and the result is clamped to [0, 1].
            offsetX -= deltaX / surfaceWidth * 0.2F;
            offsetX = offsetX < 0.0F ? 0.0F : offsetX > 1.0F ? 1.0F : offsetX;
            renderer.setXOffset(offsetX);
            touchStartX = touchX;
            touchStartY = touchY;
          }
        }
      }
    }
    super.onTouchEvent(event);
  }
  
  public final void onVisibilityChanged(boolean visible)
  {
    super.onVisibilityChanged(visible);
    if (renderer != null)
    {
      // The renderer is paused on both show and hide; only touches call its onResume.
      renderer.onPause();
    }
    if (visible) {
      renderThread.resume();
    } else {
      renderThread.pause();
    }
  }
}
