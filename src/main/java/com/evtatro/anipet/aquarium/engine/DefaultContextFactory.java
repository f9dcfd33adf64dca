/*
 * Creates and destroys the single EGL context that the render thread makes on its first frame and
 * tears down when it ends.
 */
package com.evtatro.anipet.aquarium.engine;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Creates a plain OpenGL ES 1 context.
 */
final class DefaultContextFactory implements GLSurfaceView.EGLContextFactory {

	public final EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
		// EGL_NO_CONTEXT shares objects with no other context, and a null attribute list leaves
		// every attribute at EGL's default.
		return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, null);
	}

	public final void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
		egl.eglDestroyContext(display, context);
	}
}
