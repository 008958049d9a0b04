package com.solsatra.android.GAND.GloftSIGU;

/**
 * Game constants.
 */
final class GameConstants {
	/** Ticks an alerted unit waits before it reacts. */
	static final int attackCooldown = 10;
}
