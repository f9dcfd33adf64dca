package com.evtatro.anipet.aquarium.engine;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Creates the window surface on the wallpaper's SurfaceHolder. The byte is only the mark of the
 * constructor it is called with.
 */
final class DefaultFallbackConfig implements FallbackConfig {

	DefaultFallbackConfig(byte unused) {
	}

	public final EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
		return egl.eglCreateWindowSurface(display, config, nativeWindow, null);
	}

	public final void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
		egl.eglDestroySurface(display, surface);
	}
}
