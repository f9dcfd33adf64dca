/*
 * Lets renderers run without a device GL: a dynamic proxy implements GL10, logs every call as its
 * name followed by its numeric arguments, and hands out texture names. The static helpers read
 * private fields and bring a renderer up the way a GL thread would.
 */
package com.evtatro.anipet.aquarium.engine;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stands in for the device's GL: records each call with its number arguments and hands out
 * texture names 1, 2, 3, ...
 */
final class TestGl {
	final List<String> calls = new ArrayList<>();
	/** The last matrix multiplied in: gluLookAt's view. */
	float[] matrix = null;
	private int nextTexture = 1;

	final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> {
				List<Object> numbers = new ArrayList<>();
				// Methods without parameters arrive with null args.
				for (Object arg : args == null ? new Object[0] : args) {
					if (arg instanceof Number) {
						numbers.add(arg);
					}
				}
				// Arrays are not numbers and drop out, so glGenTextures(1, ids, 0) is logged as
				// "glGenTextures[1, 0]".
				calls.add(method.getName() + numbers);
				if (method.getName().equals("glMultMatrixf")) {
					// The matrix is copied because the caller may reuse its array after the call.
					matrix = ((float[]) args[0]).clone();
				}
				if (method.getName().equals("glGenTextures")) {
					int[] ids = (int[]) args[1];
					for (int i = 0; i < (Integer) args[0]; i++) {
						ids[(Integer) args[2] + i] = nextTexture++;
					}
				}
				// Methods that return int get 0, because a null cannot be unboxed to int; all
				// other methods get null.
				return method.getReturnType() == int.class ? 0 : null;
			});

	long count(String call) {
		return calls.stream().filter(call::equals).count();
	}

	/** Reads a private field of the app's own classes. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) throws ReflectiveOperationException {
		// getDeclaredField sees only the runtime class, not its superclasses, so asking for an
		// inherited field throws NoSuchFieldException.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}

	static AquariumScene sceneOf(AquariumRenderer renderer) throws ReflectiveOperationException {
		return field(renderer, "scene");
	}

	/** The renderer as a GL thread starts it: surface created, then sized. */
	static TestGl start(AquariumRenderer renderer, int width, int height) {
		TestGl gl = new TestGl();
		renderer.onSurfaceCreated(gl.gl, null);
		renderer.onSurfaceChanged(gl.gl, width, height);
		return gl;
	}
}
