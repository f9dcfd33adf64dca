package com.evtatro.anipet.aquarium.engine;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses the EGLConfig that the render thread draws with.
 */
interface SceneConfig {
	EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);
}
