package com.solsatra.android.GAND.GloftSIGU;

/**
 * Rows of the visible screen, in pixels.
 */
final class Screen {
	/** Screen row below which a falling node counts as landed. */
	static int groundRow = GameScreen.BASE_Y;
}
