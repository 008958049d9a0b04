package com.solsatra.android.GAND.GloftSIGU;

/**
 * Re-exports GameEngine.VALUE so implementers can use it unqualified.
 */
interface Constants {

	// defined in GameEngine class
	int VALUE = GameEngine.VALUE;
}
