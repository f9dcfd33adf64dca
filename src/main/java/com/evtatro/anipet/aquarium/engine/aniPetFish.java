/*
 * Manages the fish school: it loads the native aniPetFish library and creates the fish array plus
 * a native buffer of capacity 16. Per frame, the renderer calls assignTargets, drawFish, tapFish
 * and countActiveFish. These loop over the first fishCount entries and skip dead or offscreen
 * fish. Construction, setFishBounds, reloadSettings and refreshFish use fishLimit instead. The
 * static idealMotion holds the shared swim speed and is replaced by each new instance.
 */
package com.evtatro.anipet.aquarium.engine;

import android.content.Context;
import android.os.Handler;
import android.text.format.Time;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class aniPetFish
{
  static
  {
	// Runs once when the class loads, so the native methods are bound before any constructor calls
	// nativeCreate.
	System.loadLibrary("aniPetFish");
  }
  static int nativeCapacity = 16;
  Handler handler = new Handler();
  Fish[] fishes = null;
  public static int fishCount = 20;
  float[] vertices;
  FishConfig config = null;
  boolean lightEnabled = false;
  boolean shadowEnabled = false;
  AquariumScene bounds = null;
  Random random = null;
  Time time = null;
  Context context = null;
  private int fishLimit = 20;
  /** The swim speed all fish share, from 0 up to 1 while the scene runs. */
  static FishPosition idealMotion = null;
  
  public aniPetFish(AquariumScene aquarium, Context ctx, Random rand, FishConfig fishConfig)
  {
    context = ctx;
    bounds = aquarium;
    random = rand;
    time = new Time();
    config = fishConfig;
    // Static: each construction replaces the shared speed holder and resets its speed to zero.
    idealMotion = new FishPosition(this);
    fishes = new Fish[fishLimit];
    for (int i = 0; i < fishLimit; i++) {
      fishes[i] = new Fish(this, ctx, i);
    }
    // Called for every instance; destroy, which is static, calls nativeDestroy.
    nativeCreate(nativeCapacity);
  }
  
  // Random horizontal offset in [-rangeX, rangeX]
  static float randomX(aniPetFish fish)
  {
    return (0.5F - fish.random.nextFloat()) * fish.bounds.rangeX * 2.0F;
  }
  
  // Random vertical offset in [-rangeY / 2, rangeY / 2]
  static float randomY(aniPetFish fish)
  {
    return (0.5F - fish.random.nextFloat()) * fish.bounds.rangeY;
  }
  
  static void resetIdealMotion()
  {
    if (idealMotion != null) {
      idealMotion.speed = 0.0F;
    }
  }
  
  public static void destroy()
  {
    nativeDestroy();
  }
  
  public static native void nativeCreate(int capacity);
  
  public static native void nativeDestroy();
  
  public static native void nativeDrawElements();
  
  public static native void nativeSetVertexBuffer(float[] vertices);
  
  public final void recycleFish()
  {
    if (fishes != null) {
      for (int i = 0; i < fishCount; i++) {
        if ((fishes[i] != null) && (fishes[i].alive)) {
          fishes[i].recycle();
        }
      }
    }
  }
  
  /**
   * Gives each visible live fish a slot in [0, maxTargets), favoring fish that are targeting. If
   * there are at least maxTargets targeting fish, they take 0, 1, 2 and so on in order, the rest
   * share random slots, and non-targeting fish keep their old slots. If there are fewer, for
   * example 2 with maxTargets 5, targeting fish get 0 and 1, other fish get 2, 3 and 4, and any
   * further fish get random slots in [2, 5). With no targeting fish, all visible fish fill slots
   * in order, and the rest get random slots.
   */
  public final void assignTargets(int maxTargets)
  {
    int i = 0;
    int j = 0;
    for (i = 0; i < fishCount; i++)
    {
      Fish fish = fishes[i];
      if ((fish.alive) && (!fish.isOffscreen()) && (fish.isTargeting())) {
        j++;
      }
    }
    int k;
    if (j > 0) {
      if (j >= maxTargets)
      {
        k = 0;
        for (i = 0; i < fishCount; i++)
        {
          Fish fish = fishes[i];
          if ((fish.alive) && (!fish.isOffscreen()) && (fish.isTargeting())) {
            if (k < maxTargets)
            {
              fish.slot = k;
              k++;
            }
            else
            {
              fish.slot = random.nextInt(maxTargets);
            }
          }
        }
        return;
      }
      k = 0;
      for (i = 0; i < fishCount; i++)
      {
        Fish fish = fishes[i];
        if ((fish.alive) && (!fish.isOffscreen()) && (fish.isTargeting()))
        {
          fish.slot = k;
          k++;
        }
      }
      for (i = 0; i < fishCount; i++)
      {
        Fish fish = fishes[i];
        if ((fish.alive) && (!fish.isOffscreen()) && (!fish.isTargeting())) {
          if (k < maxTargets)
          {
            fish.slot = k;
            k++;
          }
          else
          {
            // This branch runs only when j < maxTargets, so the nextInt bound is positive.
            fish.slot = (random.nextInt(maxTargets - j) + j);
          }
        }
      }
      return;
    }
    k = 0;
    for (i = 0; i < fishCount; i++)
    {
      Fish fish = fishes[i];
      if ((fish.alive) && (!fish.isOffscreen())) {
        if (k < maxTargets)
        {
          fish.slot = k;
          k++;
        }
        else
        {
          // Reached only after the slots run out; nextInt throws if maxTargets is zero, so callers
          // must pass a positive value whenever a fish is visible.
          fish.slot = random.nextInt(maxTargets);
        }
      }
    }
  }
  
  public final void setFishBounds(int i, int x1, int y1, int x2, int y2)
  {
    if ((fishes != null) && (i >= 0) && (i < fishLimit)) {
      // Relies on the constructor having filled every index below fishLimit.
      fishes[i].setBounds(x1, y1, x2, y2);
    }
  }
  
  public final void reloadSettings(Context context)
  {
    lightEnabled = WallpaperSettings.isLightEnabled(context);
    shadowEnabled = WallpaperSettings.isShadowEnabled(context);
    
    float fishScale = WallpaperSettings.getFishScale(context);
    
    // Speed scales linearly with fish size: scale 2 gives 0.003 * 2 = 0.006. Each fish's phase is
    // also reset to zero.
    float speed = 0.003F * fishScale;
    for (int i = 0; i < fishLimit; i++)
    {
      Fish fish = fishes[i];
      if (fish != null)
      {
        fish.setScale(fishScale);
        fish.setSpeed(speed);
        fish.setPhase(0.0F);
      }
    }
  }
  
  /**
   * Two passes. Goldfish and koi are updated and drawn before all other fish.
   */
  public final void drawFish(GL10 gl, float offset)
  {
    int i = 0;
    for (i = 0; i < fishCount; i++)
    {
      Fish fish = fishes[i];
      if ((fish.alive) && (!fish.isOffscreen()) && (
        (fish.species.type == FishKeeping.TYPE_GOLDFISH) || (fish.species.type == FishKeeping.TYPE_KOI)))
      {
        // Each fish is updated with the current offset just before it is drawn, so drawing uses
        // the state of this frame.
        fish.update(offset);
        fish.draw(gl);
      }
    }
    for (i = 0; i < fishCount; i++)
    {
      Fish fish = fishes[i];
      if ((fish.alive) && (!fish.isOffscreen()) && (
        (fish.species.type != FishKeeping.TYPE_GOLDFISH) && (fish.species.type != FishKeeping.TYPE_KOI)))
      {
        fish.update(offset);
        fish.draw(gl);
      }
    }
  }
  
  public final boolean tapFish(float x, float y)
  {
    boolean found = false;
    if (fishes != null) {
      for (int i = 0; i < fishCount; i++)
      {
        Fish fish = fishes[i];
        if ((fish != null) && (fish.alive) && (!fish.isOffscreen()) && 
          (fish.hitTest(x, y)))
        {
          // Every fish under the point flees, not only the topmost one; the result says whether
          // any was hit.
          fish.flee();
          found = true;
        }
      }
    }
    return found;
  }
  
  public final int countActiveFish()
  {
    int count = 0;
    for (int i = 0; i < fishCount; i++) {
      // No null check here, unlike tapFish; this relies on every slot below fishCount holding a
      // fish.
      if (fishes[i].alive)
      {
        Fish fish = fishes[i];
        if (!fish.isOffscreen()) {
          count++;
        }
      }
    }
    return count;
  }
  
  public final void refreshFish()
  {
    for (int i = 0; i < fishLimit; i++)
    {
      Fish fish = fishes[i];
      if (fish != null) {
        fish.refresh(context);
      }
    }
  }
}
