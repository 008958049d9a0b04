package com.solsatra.android.GAND.GloftSIGU;

/**
 * A rectangle of x, y, width and height; a negative size spans back from x or y.
 */
final class Rect {
	int x, y, w, h;

	Rect(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	boolean contains(int px, int py) {
		return px >= Math.min(x, x + w) && px <= Math.max(x, x + w) && py >= Math.min(y, y + h) && py <= Math.max(y, y + h);
	}
}
