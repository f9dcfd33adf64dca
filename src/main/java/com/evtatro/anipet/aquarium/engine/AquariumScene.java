/*
 * Holds the aquarium's world size, swim range, dropped item and bubbles, and draws them as
 * textured quads for the renderer that owns it. The renderer sets the world size and calls
 * updateBounds, then each frame calls prepare, the draw methods and, on taps, touch. Fish reach
 * back through fishery to read the bounds and the item and to call eat. All drawing goes through
 * drawQuad, which rewrites one shared vertex buffer, so every call must come from the GL thread in
 * turn.
 */
package com.evtatro.anipet.aquarium.engine;

import android.content.Context;
import android.content.Intent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * The aquarium's state: its fish, the dropped item and the effects, in world units around the
 * origin. The camera pans sideways over a square background as wide as the longer world side.
 */
public final class AquariumScene {
	/** Half the width, and the height, that the fish swim in. */
	public float rangeX = 0.0F;
	public float rangeY = 0.0F;

	/** Places around the dropped item that the fish head for. */
	private static final int MAX_TARGETS = 6;

	final Context context;
	final aniPetFish fishery;
	private final Effects effects = new Effects();
	/**
	 * Four corners of three floats, rewritten by every drawQuad call.
	 */
	private final FloatBuffer vertexBuffer;
	/**
	 * Fixed texture corners in the order drawQuad writes its vertices: bottom-left, bottom-right,
	 * top-left, top-right. The bottom corners take t 1, so the bitmap's top row lands at the top
	 * of the quad.
	 */
	private final FloatBuffer texBuffer;
	private float worldWidth = 2.0F;
	private float worldHeight = 2.0F;
	/**
	 * 0.5 centres the camera, giving an offset of 0 until the launcher reports one.
	 */
	private float xOffset = 0.5F;
	private boolean itemVisible = false;
	/**
	 * Item centre in world units. It is kept after the item is eaten, and only itemVisible says
	 * whether the item is there.
	 */
	float itemX = 0.0F;
	float itemY = 0.0F;

	public AquariumScene(Context context) {
		this.context = context;
		// 48 and 32 bytes: 4 vertices of 3 and 2 floats, 4 bytes each, in native order as GL reads
		// them.
		vertexBuffer = ByteBuffer.allocateDirect(4 * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		texBuffer = ByteBuffer.allocateDirect(4 * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		texBuffer.put(new float[] { 0, 1, 1, 1, 0, 0, 1, 0 }).position(0);
		// The fishery is handed this scene, through which fish read the bounds and the item and
		// report eating.
		fishery = new aniPetFish(this, context, new Random(), new FishConfig());
	}

	public void setWorldSize(float width, float height) {
		worldWidth = width;
		worldHeight = height;
	}

	/** Fits the swim range to the world, less a fish's size; on a change the fish start anew. */
	public void updateBounds() {
		// With a 6 by 10 world and a 1 by 0.5 fish, x = 3 - 0.5 = 2.5 and y = 10 - 1 = 9.
		float x = worldWidth / 2.0F - fishery.config.width / 2.0F;
		float y = worldHeight - fishery.config.height * 2.0F;
		// Recycling only on a change leaves the fish where they are when the same size comes
		// again.
		if ((x != rangeX) || (y != rangeY)) {
			rangeX = x;
			rangeY = y;
			fishery.recycleFish();
		}
	}

	/** xOffset is the launcher's offset, 0..1, from the left end of the background to the right. */
	public void setXOffset(float xOffset) {
		this.xOffset = xOffset;
	}

	public float getCameraOffset() {
		// Only the part of the square background wider than the world can be panned. A 6 by 10
		// world at xOffset 1 gives (1 - 0.5) * (10 - 6) = 2; a world wider than tall always gives
		// 0.
		return (xOffset - 0.5F) * (Math.max(worldWidth, worldHeight) - worldWidth);
	}

	/**
	 * A tap at a point in view units: fish hit there flee (1), otherwise the item drops there (3).
	 */
	public int touch(Context context, float x, float y, float offset) {
		// offset is the camera offset, turning a view x into a world x; y needs none, as the
		// camera only pans sideways.
		float worldX = x + offset;
		if (fishery.tapFish(worldX, y)) {
			return 1;
		}
		itemX = worldX;
		itemY = y;
		// A new drop replaces any item already there, since there is only one item position.
		itemVisible = true;
		effects.spawn(worldX, y);
		return 3;
	}

	public boolean isItemVisible() {
		return itemVisible;
	}

	/** The droid stands in for an app icon when no launcher app is there to pick. */
	public boolean useDefaultIcon() {
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Launcher activities are those that answer ACTION_MAIN with CATEGORY_LAUNCHER; an empty
		// list means there is no app to show.
		return context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	/** A fish ate the item: it goes, and the fish's slot is stored as fed. */
	void eat(Fish fish) {
		// Hidden first, so a fish updated later in the same frame no longer targets the item and
		// can't eat it too.
		itemVisible = false;
		// Stores size + 0.1 from the in-memory size. refresh then reads the record back, so the
		// fish grows and its health returns to about 1 at once.
		FishUpdater.feedFish(context, fish.index, fish.species.size);
		fish.refresh(context);
	}

	public void drawItem(GL10 gl, boolean showingFood) {
		// Food is drawn at half the size of the other item.
		float size = showingFood ? 0.3F : 0.6F;
		drawQuad(gl, itemX, itemY, size, size);
	}

	/** Settings and fish records, as a changed setting or fish needs. */
	public void reload(Context context) {
		fishery.reloadSettings(context);
		fishery.refreshFish();
	}

	/** The texture was built from the fish records: the fish take them up at once. */
	public void onFishTextureLoaded() {
		fishery.refreshFish();
	}

	/** After a change of preview mode the scene reloads on the next frame. */
	public static void refresh() {
		AquariumRenderer.requestReload(false);
	}

	/** Starts the frame: full colour, and the shared swim speed rises towards 1. */
	public void prepare(GL10 gl) {
		gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		// Rises by 0.02 a frame, so from 0 it reaches full speed after 50 frames.
		aniPetFish.idealMotion.speed = Math.min(1.0F, aniPetFish.idealMotion.speed + 0.02F);
	}

	public void drawBackground(GL10 gl) {
		// The side is the longer world side, so in portrait the square overhangs the world on both
		// sides for the camera to pan over.
		float size = Math.max(worldWidth, worldHeight);
		drawQuad(gl, 0.0F, 0.0F, size, size);
	}

	public void drawFishes(GL10 gl, float offset) {
		if (itemVisible) {
			// Places are handed out again every frame while the item is there, because fish start
			// and stop targeting between frames.
			fishery.assignTargets(MAX_TARGETS);
		}
		fishery.drawFish(gl, 1.0F);
		// Resets the colour so later quads aren't tinted by what the fish drew last.
		gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
	}

	/** With light on, two soft glows shine in at the top of the view; then the bubbles rise. */
	public void drawEffects(GL10 gl, float offset) {
		if (fishery.lightEnabled) {
			gl.glColor4f(1.0F, 1.0F, 0.8F, 0.2F);
			// Centred on the camera offset so the glows move with the view. A 6 by 10 world at
			// offset 0 gives a 3 by 5 glow at (-1.5, 2.5) and a 2 by 3.3 glow at (1.5, 3.3).
			drawQuad(gl, offset - worldWidth / 4.0F, worldHeight / 4.0F, worldWidth / 2.0F, worldHeight / 2.0F);
			drawQuad(gl, offset + worldWidth / 4.0F, worldHeight / 3.0F, worldWidth / 3.0F, worldHeight / 3.0F);
			gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		}
		// Bubbles rise once per call, with the light on or off.
		effects.update();
	}

	public void drawExtras(GL10 gl, float offset) {
		effects.draw(gl, this);
	}

	/** Draws the bound texture whole on a rectangle centred at (x, y). */
	void drawQuad(GL10 gl, float x, float y, float width, float height) {
		float w = width / 2.0F;
		float h = height / 2.0F;
		// Written in place, with no array a quad; the z of each corner stays 0 from allocateDirect.
		vertexBuffer.put(0, x - w).put(1, y - h).put(3, x + w).put(4, y - h)
				.put(6, x - w).put(7, y + h).put(9, x + w).put(10, y + h);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);
		// Four vertices as a strip make the rectangle's two triangles. GL reads the buffers during
		// this call, so the next drawQuad may overwrite them.
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}
}
