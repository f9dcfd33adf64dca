/*
 * Supplies the render thread's EGL config and fails outright when the display has none that
 * matches.
 */
package com.evtatro.anipet.aquarium.engine;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Asks for RGB 565 with a 16-bit depth buffer and takes the first match.
 */
final class DefaultConfigChooser implements GLSurfaceView.EGLConfigChooser {

	public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		int[] attributes = { EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5,
				EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE };
		EGLConfig[] configs = new EGLConfig[1];
		int[] count = new int[1];
		// Only one config is asked for. A failed call or a count of 0 means none matched, and the
		// exception propagates out of the render thread's run.
		if (!egl.eglChooseConfig(display, attributes, configs, 1, count) || count[0] == 0) {
			throw new IllegalArgumentException("No EGL config matches.");
		}
		return configs[0];
	}
}
