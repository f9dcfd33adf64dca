/*
 * Base fish size, read by Fish for its quad and by AquariumScene for the swim range.
 */
package com.evtatro.anipet.aquarium.engine;

/**
 * Size of a fish's quad in world units at scale 1 and size 1.
 */
final class FishConfig {
	float width = 1.0F;
	float height = 0.5F;
}
