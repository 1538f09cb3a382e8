package com.dorrolin.shihun.game;

/**
 * The launch background music, which the engine's login stops; the game plays none here, so there
 * is nothing to stop.
 */
public class IcefireMusic {
	public void stopBackgroundMusic() {
	}

	public void end() {
	}
}
