package com.solsatra.android.GAND.GloftSIGU;

/**
 * The game's screen in game pixels; the view scales it to its own size.
 */
final class GameScreen {
    static final int WIDTH = 480;
    static final int HEIGHT = 320;
    /** Top of the bottom bar area. */
    static final int BASE_Y = HEIGHT - 80;
    static final int TOP_Y = 0;
}
