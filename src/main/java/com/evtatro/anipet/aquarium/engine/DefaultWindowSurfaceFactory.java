/*
 * Creates and destroys the EGL window surface the render thread draws into, one for each attached
 * SurfaceHolder.
 */
package com.evtatro.anipet.aquarium.engine;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Creates the window surface on the wallpaper's SurfaceHolder.
 */
final class DefaultWindowSurfaceFactory implements GLSurfaceView.EGLWindowSurfaceFactory {

	public final EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
		// nativeWindow is the SurfaceHolder that the render thread hands in; null attributes keep
		// EGL's defaults.
		return egl.eglCreateWindowSurface(display, config, nativeWindow, null);
	}

	public final void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
		egl.eglDestroySurface(display, surface);
	}
}
