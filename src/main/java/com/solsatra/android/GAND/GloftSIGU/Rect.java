package com.solsatra.android.GAND.GloftSIGU;

/**
 * A rectangle around x, y, reaching w and h to either side (a frame's offsets from its point
 * negated: the frame's half width and height).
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
		return Math.abs(px - x) <= Math.abs(w) && Math.abs(py - y) <= Math.abs(h);
	}
}
