package com.solsatra.android.GAND.GloftSIGU;

/**
 * Fixed game settings.
 */
final class GameConfig {
	/** Milliseconds of game time per frame. */
	static int frameTickMs = GameEngine.FRAME_MS;
	/** Frames between path refreshes of a unit in a fight, and of an idle one. */
	static int fightingPathInterval = 5;
	static int idlePathInterval = 15;
}
