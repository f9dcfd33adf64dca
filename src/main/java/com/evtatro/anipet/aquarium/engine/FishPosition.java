/*
 * Holds one mutable speed value for an aniPetFish owner; speed starts at zero.
 */
package com.evtatro.anipet.aquarium.engine;

final class FishPosition
{
  final aniPetFish owner;
  
  public FishPosition(aniPetFish owner)
  {
    this.owner = owner;
    this.speed = 0.0F;
  }
  
  public float speed = 0.0F;
}
