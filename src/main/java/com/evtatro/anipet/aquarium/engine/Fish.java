/*
 * Moves and draws one fish slot. Each frame, update picks a target: the place for its slot around
 * the dropped item while the item is shown and the fish isn't fleeing, otherwise a random point in
 * the swim range. It steps towards that target at a speed scaled by the shared idealMotion speed.
 * flee and its 60-frame count override targeting, refresh ties the fish to its stored record, and
 * draw writes four textured corners into the owner's shared array for the native draw.
 */
package com.evtatro.anipet.aquarium.engine;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

/**
 * One fish of the aquarium, kept in slot index. It wanders between random points, heads for a
 * dropped item at its target slot, and darts ahead when it flees.
 */
final class Fish {
	final aniPetFish owner;
	final int index;
	final FishRecord species = new FishRecord();
	/**
	 * Set only by refresh: a record with a type and with health above 0.
	 */
	boolean alive = false;
	/** Place around the dropped item, given by aniPetFish.assignTargets; 0 is the item itself. */
	int slot = 0;
	/**
	 * Recomputed at the start of every update.
	 */
	boolean targeting = false;
	float x = 0.0F;
	float y = 0.0F;
	float targetX = 0.0F;
	float targetY = 0.0F;
	private float scale = 1.0F;
	private float speed = 0.003F;
	private float phase = 0.0F;
	/**
	 * Frames left of fleeing. While this is above 0 the fish ignores the item and moves four times
	 * as fast.
	 */
	private int fleeFrames = 0;
	private boolean facingLeft = false;
	/**
	 * Texture coordinates of the picture's cell; 0 to 1 covers the whole texture until setBounds
	 * is called.
	 */
	float u1 = 0.0F;
	float v1 = 0.0F;
	float u2 = 1.0F;
	float v2 = 1.0F;

	Fish(aniPetFish owner, Context context, int index) {
		this.owner = owner;
		this.index = index;
	}

	/** Puts the fish at a new random place in the swim range. */
	void recycle() {
		x = aniPetFish.randomX(owner);
		y = aniPetFish.randomY(owner);
		targetX = aniPetFish.randomX(owner);
		targetY = aniPetFish.randomY(owner);
		fleeFrames = 0;
	}

	boolean isOffscreen() {
		// The range is widened by one unit on each side, and y is measured against half of rangeY.
		return (Math.abs(x) > owner.bounds.rangeX + 1.0F) || (Math.abs(y) > owner.bounds.rangeY / 2.0F + 1.0F);
	}

	boolean isTargeting() {
		return targeting;
	}

	/** The picture's rectangle in the fish texture, in pixels. */
	void setBounds(int x1, int y1, int x2, int y2) {
		// Pixels divided by the texture size: a cell from x 96 to 192 gives u 0.1875 to 0.375.
		u1 = (float) x1 / FishKeeping.TEXTURE_SIZE;
		v1 = (float) y1 / FishKeeping.TEXTURE_SIZE;
		u2 = (float) x2 / FishKeeping.TEXTURE_SIZE;
		v2 = (float) y2 / FishKeeping.TEXTURE_SIZE;
	}

	void setScale(float scale) {
		this.scale = scale;
	}

	void setSpeed(float speed) {
		this.speed = speed;
	}

	void setPhase(float phase) {
		this.phase = phase;
	}

	private float halfWidth() {
		// With width 1, scale 1.5 and size 1 this is 0.75.
		return owner.config.width * scale * species.size / 2.0F;
	}

	private float halfHeight() {
		return owner.config.height * scale * species.size / 2.0F;
	}

	/** Moves the fish dt frames on; one at slot 0 that reaches the item eats it. */
	void update(float dt) {
		AquariumScene scene = owner.bounds;
		// Fleeing wins over food until its frames run out.
		targeting = scene.isItemVisible() && (fleeFrames == 0);
		if (targeting) {
			// Slot 0 heads for the item itself. Other slots sit 0.6 away at an angle of slot * 2.4
			// radians, so slot 1 lands near (itemX - 0.44, itemY + 0.41).
			float radius = (slot == 0) ? 0.0F : 0.6F;
			targetX = scene.itemX + radius * (float) Math.cos(slot * 2.4F);
			targetY = scene.itemY + radius * (float) Math.sin(slot * 2.4F);
		}
		float dx = targetX - x;
		float dy = targetY - y;
		float distance = (float) Math.sqrt(dx * dx + dy * dy);
		// At speed 0.003, a shared speed of 1 and dt 1, the fish moves 0.003 a frame, or 0.012
		// while fleeing. A shared speed of 0 stops every fish.
		float step = speed * ((fleeFrames > 0) ? 4.0F : 1.0F) * aniPetFish.idealMotion.speed * dt;
		// Snapping onto the target within one step keeps the fish from overshooting. A distance of
		// 0 always lands here, so the division below never sees it.
		if (distance <= step) {
			x = targetX;
			y = targetY;
			// A targeting fish keeps its target, which is recomputed from the item on the next
			// frame.
			if (!targeting) {
				targetX = aniPetFish.randomX(owner);
				targetY = aniPetFish.randomY(owner);
			}
		} else {
			x += dx / distance * step;
			y += dy / distance * step;
		}
		// With no sideways motion the fish keeps facing the way it did.
		if (dx != 0.0F) {
			facingLeft = (dx < 0.0F);
		}
		phase += 0.2F * dt;
		if (fleeFrames > 0) {
			fleeFrames--;
		}
		// Checked after the move, so a fish can eat on the frame it arrives. Only slot 0 eats, and
		// only within 0.3 on both axes.
		if (targeting && (slot == 0) && (Math.abs(x - scene.itemX) < 0.3F) && (Math.abs(y - scene.itemY) < 0.3F)) {
			scene.eat(this);
		}
	}

	/** Draws the shadow, when it is on, then the fish, through the native library. */
	void draw(GL10 gl) {
		// The owner's array holds 4 corners of 5 floats; it is made on the first draw and shared
		// by all its fish.
		if (owner.vertices == null) {
			owner.vertices = new float[20];
		}
		if (owner.shadowEnabled) {
			// Black at 0.3 alpha, 0.1 to the right of and 0.3 below the fish. It is drawn first so
			// the fish covers it.
			gl.glColor4f(0.0F, 0.0F, 0.0F, 0.3F);
			drawQuad(x + 0.1F, y - 0.3F);
		}
		gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		drawQuad(x, y);
	}

	private void drawQuad(float cx, float cy) {
		float w = halfWidth();
		float h = halfHeight();
		// The tail end wags up and down; pictures face right, so a fish facing left is mirrored.
		float wag = (float) Math.sin(phase) * h * 0.3F;
		float tail = facingLeft ? w : -w;
		float uTail = facingLeft ? u2 : u1;
		float uHead = facingLeft ? u1 : u2;
		float[] v = owner.vertices;
		// Each corner is x, y, z, u, v. The bottom corners take v2, the cell's lower pixel row,
		// and only the tail corners get the wag.
		setVertex(v, 0, cx + tail, cy - h + wag, uTail, v2);
		setVertex(v, 1, cx - tail, cy - h, uHead, v2);
		setVertex(v, 2, cx + tail, cy + h + wag, uTail, v1);
		setVertex(v, 3, cx - tail, cy + h, uHead, v1);
		aniPetFish.nativeSetVertexBuffer(v);
		aniPetFish.nativeDrawElements();
	}

	private static void setVertex(float[] v, int i, float px, float py, float u, float t) {
		v[i * 5] = px;
		v[i * 5 + 1] = py;
		v[i * 5 + 2] = 0.0F;
		v[i * 5 + 3] = u;
		v[i * 5 + 4] = t;
	}

	boolean hitTest(float px, float py) {
		// A box test against the scaled half sizes; a point exactly on the edge misses.
		return (Math.abs(px - x) < halfWidth()) && (Math.abs(py - y) < halfHeight());
	}

	/** Darts two units ahead, or back when the edge is too near, four times as fast. */
	void flee() {
		float rangeX = owner.bounds.rangeX;
		float ahead = facingLeft ? -2.0F : 2.0F;
		// Clamped to the swim range. For example, rangeX 2.5 and x 2.0 facing right give 2.5, only
		// 0.5 away, so the fish goes the other way to x - 2 = 0.
		targetX = Math.max(-rangeX, Math.min(rangeX, x + ahead));
		if (Math.abs(targetX - x) < 1.0F) {
			targetX = Math.max(-rangeX, Math.min(rangeX, x - ahead));
		}
		// The flight is level and keeps the current y.
		targetY = y;
		fleeFrames = 60;
	}

	/** Reloads its record; a fish that comes alive starts at a random place. */
	void refresh(Context context) {
		FishUpdater.loadFish(context, species, index);
		boolean wasAlive = alive;
		// Health comes from the stored feeding time, so a slot left unfed for three days reads as
		// dead.
		alive = (species.type >= 0) && (species.health > 0.0F);
		if (alive && !wasAlive) {
			// Only the step from dead or empty to alive moves the fish, so a refresh after eating
			// leaves it where it is.
			recycle();
		}
	}
}
