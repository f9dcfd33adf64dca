/*
 * Keeps up to 32 bubbles in fixed arrays, where a life of 0 marks a free place. spawn fills free
 * places, update ages and lifts the live ones once per call, and draw fades each one by its
 * remaining life.
 */
package com.evtatro.anipet.aquarium.engine;

import javax.microedition.khronos.opengles.GL10;

/**
 * Bubbles that rise from where an item drops and fade out, drawn with the misc texture.
 */
final class Effects {
	/** How many bubbles are rising now. */
	static int activeCount = 0;

	private static final int MAX = 32;
	private final float[] x = new float[MAX];
	private final float[] y = new float[MAX];
	private final int[] life = new int[MAX];

	/** Starts five bubbles around the point, in free places. */
	void spawn(float px, float py) {
		int started = 0;
		for (int i = 0; (i < MAX) && (started < 5); i++) {
			if (life[i] == 0) {
				// The five bubbles sit 0.1 apart from px - 0.2 to px + 0.2, every other one 0.15
				// lower. With fewer free places, fewer bubbles start.
				x[i] = px + (started - 2) * 0.1F;
				y[i] = py - (started % 2) * 0.15F;
				life[i] = 90;
				started++;
			}
		}
	}

	void update() {
		int count = 0;
		for (int i = 0; i < MAX; i++) {
			if (life[i] > 0) {
				life[i]--;
				// Over its 90 frames a bubble rises 1.8 units.
				y[i] += 0.02F;
				count++;
			}
		}
		activeCount = count;
	}

	void draw(GL10 gl, AquariumScene scene) {
		for (int i = 0; i < MAX; i++) {
			if (life[i] > 0) {
				// Alpha falls from 1 at life 90 to about 0.01 at life 1.
				gl.glColor4f(1.0F, 1.0F, 1.0F, life[i] / 90.0F);
				scene.drawQuad(gl, x[i], y[i], 0.15F, 0.15F);
			}
		}
		gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
	}
}
