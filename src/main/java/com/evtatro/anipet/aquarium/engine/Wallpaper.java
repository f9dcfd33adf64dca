/*
 * Answers every engine request from the system with a new WallpaperEngine built on this service;
 * nothing is kept here between engines.
 */
package com.evtatro.anipet.aquarium.engine;

import android.service.wallpaper.WallpaperService;

/**
 * The live wallpaper service. Each engine draws its own aquarium.
 */
public class Wallpaper extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new WallpaperEngine(this);
	}
}
