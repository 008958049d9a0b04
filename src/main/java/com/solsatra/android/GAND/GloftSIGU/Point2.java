/*
 * Mutable pair of integer x and y coordinates, set together at construction.
 */
package com.solsatra.android.GAND.GloftSIGU;

final class Point2 {
	int x, y;

	Point2(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
