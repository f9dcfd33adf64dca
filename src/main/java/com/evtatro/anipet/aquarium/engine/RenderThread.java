/*
 * Runs the wallpaper's EGL and draw loop on its own thread. The other methods set the holder, size
 * and visibility under this object's monitor and wake the thread. Each pass waits for a holder, a
 * nonzero size, visibility and no end request, then makes EGL as needed: the display and context
 * once, a window surface for each holder, onSurfaceCreated once per context, and onSurfaceChanged
 * after a new surface or size. It then draws one frame and swaps. When the holder is removed, the
 * waiting loop destroys its surface, which detachSurface waits for; release ends the loop and
 * joins the thread while it tears EGL down.
 */
package com.evtatro.anipet.aquarium.engine;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * The wallpaper's GL thread (a Runnable with its own Thread, as Thread.resume() is final). It draws while it has a surface, a size and is visible, and waits
 * otherwise. EGL is set up through the chooser and the two factories that WallpaperEngine hands in.
 */
final class RenderThread implements Runnable {
	final Thread thread = new Thread(this, "RenderThread");
	final Wallpaper wallpaper;
	private final AquariumRenderer renderer;
	private final GLSurfaceView.EGLConfigChooser configChooser;
	private final GLSurfaceView.EGLContextFactory contextFactory;
	private final GLSurfaceView.EGLWindowSurfaceFactory windowSurfaceFactory;
	final GLSurfaceView.GLWrapper glWrapper;

	SurfaceHolder holder = null;
	int width = 0;
	int height = 0;
	boolean visible = true;
	/**
	 * Set by resize and taken by the loop, so one size change gives one onSurfaceChanged.
	 */
	private boolean sizeChanged = false;
	private boolean done = false;

	private EGL10 egl = null;
	private EGLDisplay display = null;
	private EGLConfig config = null;
	private EGLContext context = null;
	private EGLSurface surface = null;
	private GL10 gl = null;
	/**
	 * Whether onSurfaceCreated has run for the current context; it is reset when a new context is
	 * made.
	 */
	private boolean created = false;

	RenderThread(Wallpaper wallpaper, AquariumRenderer renderer, GLSurfaceView.EGLConfigChooser configChooser,
			GLSurfaceView.EGLContextFactory contextFactory, GLSurfaceView.EGLWindowSurfaceFactory windowSurfaceFactory,
			GLSurfaceView.GLWrapper glWrapper) {
		this.wallpaper = wallpaper;
		this.renderer = renderer;
		this.configChooser = configChooser;
		this.contextFactory = contextFactory;
		this.windowSurfaceFactory = windowSurfaceFactory;
		this.glWrapper = glWrapper;
	}

	public void start() {
		// Call only once, since Thread.start throws on a second call.
		thread.start();
	}

	public synchronized void attachSurface(SurfaceHolder surfaceHolder) {
		holder = surfaceHolder;
		notifyAll();
	}

	/**
	 * Waits until the thread has let go of the EGL surface, since the holder's surface goes away
	 * once this returns.
	 */
	public synchronized void detachSurface() {
		holder = null;
		notifyAll();
		// The loop destroys the surface while it waits without a holder, then notifies. The
		// isAlive check keeps this from waiting on a thread that has ended or never started. An
		// interrupt makes this return at once.
		while (surface != null && thread.isAlive()) {
			try {
				wait();
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public synchronized void resize(int w, int h) {
		// A size of 0 in either direction keeps the loop waiting.
		width = w;
		height = h;
		sizeChanged = true;
		notifyAll();
	}

	public synchronized void pause() {
		// Pausing keeps the surface and the context; the loop just stops drawing until resume.
		visible = false;
		notifyAll();
	}

	public synchronized void resume() {
		visible = true;
		notifyAll();
	}

	/**
	 * Ends the thread and waits for it to tear EGL down.
	 */
	public void release() {
		synchronized (this) {
			done = true;
			notifyAll();
		}
		try {
			// Joining waits for the finally block in run, so EGL is gone and renderer.stop has run
			// by the time this returns.
			thread.join();
		} catch (InterruptedException e) {
			// The interrupt stays set for the caller to see.
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void run() {
		try {
			while (true) {
				SurfaceHolder currentHolder;
				int w;
				int h;
				boolean changed;
				synchronized (this) {
					// wait releases the monitor so the setters can run. Every setter calls
					// notifyAll, and the condition is checked again after each wake.
					while (!done && (holder == null || width == 0 || height == 0 || !visible)) {
						if (holder == null) {
							destroySurface();
						}
						wait();
					}
					if (done) {
						return;
					}
					// Copied under the lock so the frame uses one consistent holder and size even
					// if a setter runs in the meantime.
					currentHolder = holder;
					w = width;
					h = height;
					changed = sizeChanged;
					sizeChanged = false;
				}
				// The context is made on the first frame, or again after it was torn down;
				// eglInitialize's array only receives the EGL version.
				if (context == null) {
					egl = (EGL10) EGLContext.getEGL();
					display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
					egl.eglInitialize(display, new int[2]);
					config = configChooser.chooseConfig(egl, display);
					context = contextFactory.createContext(egl, display, config);
					gl = (GL10) context.getGL();
					created = false;
				}
				if (surface == null) {
					// The surface is made current only here, since it stays current between
					// frames.
					surface = windowSurfaceFactory.createWindowSurface(egl, display, config, currentHolder);
					egl.eglMakeCurrent(display, surface, surface, context);
					// A new surface always gets onSurfaceChanged, even when the size is the same
					// as before.
					changed = true;
				}
				if (!created) {
					renderer.onSurfaceCreated(gl, config);
					created = true;
				}
				if (changed) {
					renderer.onSurfaceChanged(gl, w, h);
				}
				renderer.onDrawFrame(gl);
				egl.eglSwapBuffers(display, surface);
			}
		} catch (InterruptedException e) {
			// Ending, as release() does.
		} finally {
			synchronized (this) {
				// Teardown holds the lock because destroySurface notifies waiters. The context
				// goes after its surface, and then the display is terminated.
				destroySurface();
				if (context != null) {
					contextFactory.destroyContext(egl, display, context);
					egl.eglTerminate(display);
					context = null;
				}
			}
			// Runs even when EGL setup threw.
			renderer.stop();
		}
	}

	/**
	 * Callers must hold this monitor, because it calls notifyAll. The context is released from the
	 * surface before the surface is destroyed, and the notify wakes detachSurface.
	 */
	private void destroySurface() {
		if (surface != null) {
			egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			windowSurfaceFactory.destroySurface(egl, display, surface);
			surface = null;
			notifyAll();
		}
	}
}
