package com.solsatra.android.GAND.GloftSIGU;

/**
 * Tuning values read by the game objects.
 */
final class Tuning {
	/** Frames a spawn group waits before it may close: 10 s at 50 ms a frame. */
	static int ACTOR_GROUP_TIMER = 200;
}
