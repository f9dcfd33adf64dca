/*
 * Draws the aquarium scene with OpenGL ES 1.0 each frame and keeps four textures in step with the
 * settings: background, fish sprites, misc sprites, and an icon or food image that changes on tap.
 * onSurfaceCreated generates the texture names and uploads first images. onSurfaceChanged sets the
 * projection and passes the world size to the scene. onDrawFrame first handles at most one pending
 * reload, then draws the background, item, fishes and effects in that order. Reloads are requested
 * through static flags shared by every instance and through markDirty, and a touch mapped in
 * onTouch is acted on in the next frame.
 */
package com.evtatro.anipet.aquarium.engine;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.provider.MediaStore;
import android.util.Log;

import com.evtatro.anipet.aquarium.ad.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class AquariumRenderer implements GLSurfaceView.Renderer, StoppableRenderer {

	private Context context;

	/**
	 * Pending/reload flag pairs, always set together by requestReload. A pending flag makes
	 * onDrawFrame rebuild the scene and wallpaper once, and its reload partner also re-uploads the
	 * fish texture. Preview mode consumes the fish pair, a marked change consumes the icon pair,
	 * and otherwise the background pair is used.
	 */
	private static boolean hasPendingBackground = false;
	private static boolean needsBackgroundReload = false;

	private static boolean hasPendingFish = false;
	private static boolean needsFishReload = false;

	private static boolean hasPendingIcon = false;
	private static boolean needsIconReload = false;

	private AquariumScene scene = null;
	
	private int backgroundTexture; // background texture (first)
	private int fishTexture; // fish sprite texture (second)
	private int miscTexture; // misc sprite texture (third)
	private int iconTexture; // icon/food texture (fourth)

	/**
	 * Starting at 1 keeps the divisions in onTouch finite if a touch arrives before
	 * onSurfaceChanged stores the real size.
	 */
	private int viewWidth = 1;
	private int viewHeight = 1;

	private float lastTouchX = 0;
	private float lastTouchY = 0;

	/**
	 * Set by onTouch when the scene reports result 3; the next onDrawFrame swaps the icon image
	 * and clears it.
	 */
	private boolean tapped = false;
	/**
	 * True while iconTexture holds the food image, so repeated taps in food mode rebind it instead
	 * of decoding it again.
	 */
	private boolean showingFood = false;

	/**
	 * App whose icon was loaded at random; onSurfaceCreated reloads that icon on a new GL context,
	 * and onDrawFrame clears it whenever the scene's item is hidden.
	 */
	private ResolveInfo randomApp = null;

	private int[] textureIds = null;

	private static String logTag = "aniPetRenderer";

	private boolean previewMode = false;

	/**
	 * android.resource URI of the bundled background_1 drawable, used by loadWallpaper when the
	 * configured wallpaper cannot be loaded.
	 */
	public static Uri defaultBackgroundUri = null;
	private Uri wallpaperUri = null;

	private AdController adController = null;

	/**
	 * Set by markDirty; while true and not in preview mode, onDrawFrame services the icon flag
	 * pair instead of the background pair.
	 */
	private boolean pendingChange = false;

	public AquariumRenderer(Context context, Application application) {
		super();
		this.context = context;
		
		adController = new AdController(this.context, application);
		scene = new AquariumScene(context);

		defaultBackgroundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
				+ "://" + context.getPackageName() + "/drawable/background_1");
		wallpaperUri = null;

		// Passing false asks the first frame to rebuild the scene and wallpaper without
		// re-uploading the fish texture, which onSurfaceCreated already loads.
		AquariumRenderer.requestReload(false);
		pendingChange = false;
	}

	/**
	 * Center-crops to a square on the shorter side and scales the result to 1024x1024 ARGB_8888.
	 * The input is recycled whenever a new bitmap is made or allocation fails, so callers must
	 * drop their reference. A bitmap that is already 1024x1024 is returned unchanged and not
	 * recycled.
	 */
	public static Bitmap fitTo1024Square(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}

		if (bitmap.getWidth() == 1024 && bitmap.getHeight() == 1024) {
			return bitmap;
		}

		Bitmap output = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);

		if (output == null) {
			bitmap.recycle();
			return null;
		}

		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect dstRect = new Rect(0, 0, 1024, 1024);
		final Rect srcRect = new Rect(0, 0, bitmap.getWidth(),
				bitmap.getHeight());

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		float aspectRatio = (float) w / (float) h;

		/*
		 * Draw the bitmap corresponding to the shortest side only.
		 */
		if (aspectRatio > 1f) {
			// Landscape bitmap.
			float r = (w - h) / 2f;
			// Example: 1600x900 gives r = 350 and srcRect (350, 0, 1250, 900), a 900x900 square.
			// An odd difference truncates r, so 1001x1000 keeps its full width and is squeezed by
			// one pixel.
			srcRect.set((int) r, 0, w - (int) r, h);
		} else if (aspectRatio < 1f) {
			// Portrait bitmap.
			float r = (h - w) / 2f;
			srcRect.set(0, (int) r, w, h - (int) r);
		}

		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);

		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

		bitmap.recycle();

		return output;
	}

	/**
	 * If the default also fails to load, the background texture keeps whatever image it held
	 * before.
	 */
	private void loadWallpaper(GL10 gl) {
		wallpaperUri = WallpaperSettings.getWallpaperUri(context);
		if (!loadUriTexture(gl, wallpaperUri)) {
			wallpaperUri = defaultBackgroundUri;
			loadUriTexture(gl, wallpaperUri);
		}
	}

	/**
	 * Binds iconTexture first because texImage2D uploads to whatever texture is bound. With ri
	 * null, it tries up to 20 random launcher apps and keeps the first with a bitmap icon. On
	 * failure the texture keeps its old image.
	 */
	private void loadAppIcon(GL10 gl, ResolveInfo ri) {
		BitmapDrawable bd = null;
		gl.glBindTexture(GL10.GL_TEXTURE_2D, iconTexture);
		if (ri == null) {
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			final PackageManager pm = context.getPackageManager();
			List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
			// Random picks may repeat; if none of the 20 tries yields a BitmapDrawable, nothing is
			// uploaded and randomApp keeps its previous value.
			for (int i = 0; i < 20; i++) {
				ResolveInfo app = apps
						.get((int) (Math.random() * apps.size()));
				if (app != null) {
					Drawable icon = app.activityInfo.loadIcon(pm);
					if (icon instanceof BitmapDrawable) {
						bd = (BitmapDrawable) icon;
						this.randomApp = app;
						break;
					}
				}
			}
		} else {
			PackageManager pm = context.getPackageManager();
			Drawable icon = ri.activityInfo.loadIcon(pm);
			if (icon instanceof BitmapDrawable) {
				bd = (BitmapDrawable) icon;
			}
		}
		if (bd != null) {
			Bitmap bitmap = bd.getBitmap();
			if (bitmap != null) {
				// Icons of any size are scaled to 64x64 without cropping, so a non-square icon is
				// stretched.
				int w = 64;
				int h = 64;
				Bitmap output = Bitmap.createBitmap(w, h,
						Bitmap.Config.ARGB_8888);
				if (output != null) {
					Canvas canvas = new Canvas(output);

					final Paint paint = new Paint();
					final Rect dstRect = new Rect(0, 0, w, h);
					final Rect srcRect = new Rect(0, 0, bitmap.getWidth(),
							bitmap.getHeight());

					paint.setAntiAlias(true);

					canvas.drawARGB(0, 0, 0, 0);
					canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

					GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, output, 0);
					output.recycle();
				}
			}
		}
	}

	/**
	 * Sets all three pending flags; clear decides whether each path also re-uploads the fish
	 * texture. Being static, it can be called without a renderer instance.
	 */
	public static void requestReload(boolean clear) {
		hasPendingBackground = true;
		needsBackgroundReload = clear;
		hasPendingFish = true;
		needsFishReload = clear;
		hasPendingIcon= true;
		needsIconReload= clear;
	}

	/**
	 * Binds before decoding because texImage2D uploads to the bound texture; returns false and
	 * leaves the texture unchanged if the resource does not decode.
	 */
	private boolean loadRawTexture(GL10 gl, int textureId, int resourceId) {
		boolean result = false;

		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

		InputStream is = context.getResources().openRawResource(resourceId);

		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				// now silently ignore
			}
		}

		if (bitmap != null) {
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			bitmap.recycle();

			result = true;
		}

		return result;
	}

	/**
	 * The custom-wallpaper URI is read through WallpaperSettings, and any other URI through
	 * MediaStore, whose exceptions are logged and treated as failure. backgroundTexture is bound
	 * only after a successful decode and fit, so on failure no texture changes.
	 */
	private boolean loadUriTexture(GL10 gl, Uri uri) {
		boolean result = false;

		Bitmap bitmap = null;
		if (uri.equals(WallpaperSettings.customWallpaperUri)) {
			bitmap = WallpaperSettings.loadCustomWallpaper(context);
		} else {
			try {
				bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
			} catch (Exception e) {
				Log.e(logTag, e.toString());
			}
		}
		if (bitmap != null) {
			bitmap = fitTo1024Square(bitmap);
			if (bitmap != null) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, backgroundTexture);

				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
				bitmap.recycle();

				result = true;
			}
		}
		return result;
	}

	private boolean loadFishTexture(GL10 gl, AquariumScene aquarium) {
		boolean result = false;
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, fishTexture);
		
		// On a null bitmap this returns false and the fish texture keeps its earlier sprites.
		Bitmap bitmap = FishKeeping.createFishBitmap(context,
				aquarium);
		
		if (bitmap != null) {
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			bitmap.recycle();
			
			result = true;
		}
		
		return result;
	}

	public static void onResume() {
		// Ignore.
	}

	public static void onPause() {
		// Ignore.
	}

	public static void onDestroy() {

	}

	@Override
	public final void stop() {
		aniPetFish.resetIdealMotion();
	}

	public final void setXOffset(float xOffset) {
		if (scene != null) {
			scene.setXOffset(xOffset);
		}
	}

	/**
	 * Maps pixels to world units that match onSurfaceChanged: each axis goes to -1..1 with y
	 * flipped, the shorter axis is scaled by the aspect ratio, then both by 5. Example: on a
	 * 480x800 view, a touch at (480, 0) gives asp 0.6, ax = 1 * 0.6 * 5 = 3.0 and ay = 1 * 5 =
	 * 5.0. Always returns false.
	 */
	public final boolean onTouch(int x, int y) {
		if (scene != null) {
			float ax = x;
			float ay = y;
			if (viewWidth < viewHeight) {
				float asp = (float) (viewWidth) / (float) (viewHeight);
				ax = (((ax * 2.0f / (float) viewWidth) - 1.0f) * asp) * 5.0f;
				ay = ((-ay * 2.0f / (float) viewHeight) + 1.0f) * 5.0f;
			} else {
				float asp = (float) (viewHeight) / (float) (viewWidth);
				ax = ((ax * 2.0f / (float) viewWidth) - 1.0f) * 5.0f;
				ay = (((-ay * 2.0f / (float) viewHeight) + 1.0f) * asp) * 5.0f;
			}

			float offset = scene.getCameraOffset();

			// Any result other than 3 leaves tapped false, even if an earlier tap has not been
			// drawn yet.
			tapped = false;
			switch (scene.touch(context, ax, ay, offset)) {
			case 3:
				// the icon texture is reloaded on the next frame
				tapped = true;
				break;
			default:
				break;
			}
		}

		return false;
	}

	public final void markDirty() {
		pendingChange = true;
	}

	public final void setPreviewMode(boolean mode) {
		previewMode = mode;
		if (scene != null) {
			AquariumScene.refresh();
		}
	}

	@Override
	public final void onDrawFrame(GL10 gl) {
		if (scene == null)
			return;

		// At most one reload branch runs per frame. In each branch, the optional fish upload comes
		// first, then scene.reload and then loadWallpaper, and the pending flag is cleared only
		// after all of them.
		if (previewMode) {
			if (hasPendingFish) {
				if (needsFishReload) {
					loadFishTexture(gl, scene);
					// Called right after the upload so the scene can act on the new fish sprites.
					scene.onFishTextureLoaded();
					needsFishReload = false;
				}
				scene.reload(this.context);

				loadWallpaper(gl);

				hasPendingFish = false;
			}
		} else if (pendingChange) {
			if (hasPendingIcon) {
				if (needsIconReload) {
					loadFishTexture(gl, scene);
					scene.onFishTextureLoaded();
					needsIconReload = false;
				}

				scene.reload(this.context);

				// Posts message 0 to the activity's handler; if the context is not that activity,
				// the ClassCastException is swallowed and drawing continues.
				try {
					((aniPetActivity) this.context).handler.sendEmptyMessage(0);
				} catch (Exception ex) {
				}

				loadWallpaper(gl);

				hasPendingIcon = false;
			}
		} else if (hasPendingBackground) {
			if (needsBackgroundReload) {
				loadFishTexture(gl, scene);
				scene.onFishTextureLoaded();
				needsBackgroundReload = false;
			}

			scene.reload(this.context);

			loadWallpaper(gl);

			hasPendingBackground = false;
		}

		gl.glDisable(GL10.GL_DITHER);

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		// set-view (constants)
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		float offset = scene.getCameraOffset();
		// Eye at (offset, 0, 5) looking at (offset, 0, 0) with y up, so the camera offset pans the
		// view sideways and the z=0 plane sits 5 units from the eye.
		GLU.gluLookAt(gl, offset, 0, 5, offset, 0f, 0, 0f, 1f, 0f);

		gl.glFrontFace(GL10.GL_CCW);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
				GL10.GL_MODULATE);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

		// draw background
		scene.prepare(gl);

		// The background is drawn first, and with depth testing off, later draws paint over it.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, backgroundTexture);
		scene.drawBackground(gl);

		if (scene.isItemVisible()) {
			// A tap changes the icon image. With app icons enabled, it shows a random app icon
			// unless the scene asks for the default droid image. Otherwise it shows the food
			// image, decoded only when it is not already loaded.
			if (tapped) {
				if (WallpaperSettings.useAppIcons(this.context)) {
					if (!scene.useDefaultIcon()) {
						this.loadAppIcon(gl, null);
					} else {
						loadRawTexture(gl, iconTexture, R.drawable.droid);
					}
					showingFood = false;
				} else {
					if (showingFood) {
						gl.glBindTexture(GL10.GL_TEXTURE_2D, iconTexture);
					} else {
						this.loadRawTexture(gl, iconTexture, R.drawable.food);
						showingFood = true;
					}
				}
				tapped = false;
			} else {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, iconTexture);
			}
			scene.drawItem(gl, showingFood);
		} else {
			// Forgetting the app means a later surface recreation loads the droid image instead of
			// this app's icon.
			this.randomApp = null;
		}

		// draw fishes

		gl.glBindTexture(GL10.GL_TEXTURE_2D, fishTexture);

		scene.drawFishes(gl, offset);

		// draw glows (effects)
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, miscTexture);
		scene.drawEffects(gl, offset);

		// Extras are drawn only while Effects reports active effects.
		if (Effects.activeCount > 0) {
			scene.drawExtras(gl, offset);
		}

		// Restores the standard alpha blend set in onSurfaceCreated. The effects were drawn with
		// additive blending, which brightens what lies below, and without this reset the next
		// frame's background and fishes would blend additively too.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height) {
		// Re-uploads the fish sprites only when FishKeeping reports a change.
		if (FishKeeping.hasChanged(this.context)) {
			this.loadFishTexture(gl, scene);
		}

		// make adjustments for screen ratio
		gl.glViewport(0, 0, width, height);

		// Computed before the fields are overwritten; the world size is pushed only on a real size
		// change, while bounds are updated on every call.
		boolean resized = (viewWidth != width) || (viewHeight != height);

		viewWidth = width;
		viewHeight = height;

		float ratio;
		float worldWidth = 2.0f;
		float worldHeight;

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Near plane is at distance 1 and the scene plane at 5, so world size is the near-plane
		// size times 5. Example: 480x800 gives ratio 0.6, a frustum of x ±0.6 and y ±1, and a 6 by
		// 10 world.
		if (width < height) {
			ratio = (float) width / (float) height;
			gl.glFrustumf(-ratio, ratio, -1f, 1f, 1f, 100f);
			worldHeight = 2.0f;
			worldWidth = 2.0f * ratio;
		} else {
			ratio = (float) height / (float) width;
			worldHeight = 2.0f * ratio;
			gl.glFrustumf(-1f, 1f, -ratio, ratio, 1f, 100f);
		}

		if (resized && (scene != null)) {
			scene.setWorldSize(worldWidth * 5.0f, worldHeight * 5.0f);
		}

		if (scene != null) {
			scene.updateBounds();
		}

		if (this.adController != null) {
			this.adController.refresh();
		}
	}

	/**
	 * Runs for each new GL context, where earlier texture names are no longer valid, so all four
	 * textures are generated and filled again. The background uses linear filtering with repeat
	 * wrapping, and the three sprite textures use nearest minification with clamp-to-edge.
	 */
	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glDisable(GL10.GL_DITHER);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
		gl.glClearColor(0, 0, 0, 0);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glDisable(GL10.GL_DEPTH_TEST);

		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(GL10.GL_BLEND);

		int[] textures = new int[4];
		this.textureIds = textures;
		gl.glGenTextures(4, textures, 0);

		// Background texture
		this.backgroundTexture = textures[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, backgroundTexture);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);
		// Common Texture Wrap
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
				GL10.GL_REPEAT);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
				GL10.GL_REPEAT);

		// loadUriTexture binds backgroundTexture itself, so it still gets the upload even though
		// the binding here comes first.
		loadWallpaper(gl);

		// Fish texture
		fishTexture = textures[1];
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, fishTexture);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);
		// Common Texture Wrap
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
				GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
				GL10.GL_CLAMP_TO_EDGE);
		
		
		// Each texture is bound and given its parameters before its loader runs, because the
		// parameters apply to the bound texture.
		loadFishTexture(gl, scene);

		// Misc texture
		miscTexture = textures[2];
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, miscTexture);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);
		// Common Texture Wrap
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
				GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
				GL10.GL_CLAMP_TO_EDGE);
		

		loadRawTexture(gl, miscTexture, R.drawable.misc);

		// Icon texture
		iconTexture = textures[3];
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, iconTexture);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);
		// Common Texture Wrap
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
				GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
				GL10.GL_CLAMP_TO_EDGE);
		

		// Restores the icon image after context loss: the remembered app's icon, else the droid
		// image, or the food image when app icons are off.
		if (WallpaperSettings.useAppIcons(this.context)) {
			if (this.randomApp == null) {
				loadRawTexture(gl, iconTexture, R.drawable.droid);
			} else {
				this.loadAppIcon(gl, randomApp);
			}
			showingFood = false;
		} else {
			this.loadRawTexture(gl, iconTexture, R.drawable.food);
			showingFood = true;
		}
	}
}
