package com.evtatro.anipet.aquarium.engine;

/**
 * Gesture hook handed to the render thread. WallpaperEngine handles its touches itself, so this
 * has no members yet.
 */
interface GestureHandler {
}
