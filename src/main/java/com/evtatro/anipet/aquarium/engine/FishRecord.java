/*
 * Plain values that FishUpdater fills in place, so one record can be loaded again for each slot.
 */
package com.evtatro.anipet.aquarium.engine;

/**
 * One kept fish as FishUpdater loads it from its slot. A type of -1 is an empty slot, and a fish
 * whose health has reached 0 is dead.
 */
final class FishRecord {
	int type = -1;
	float size = 1.0F;
	float health = 1.0F;
}
