/*
 * A single stop() call for a renderer whose drawing has ended for good.
 */
package com.evtatro.anipet.aquarium.engine;

/**
 * A renderer that the render thread tells when it ends.
 */
public interface StoppableRenderer {
	void stop();
}
