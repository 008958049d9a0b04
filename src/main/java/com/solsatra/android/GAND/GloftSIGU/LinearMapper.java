package com.solsatra.android.GAND.GloftSIGU;

final class LinearMapper {
	private float slope;
	private float intercept;

	LinearMapper() {
	}

	LinearMapper(float x0, float y0, float x1, float y1) {
		setPoints(x0, y0, x1, y1);
	}

	final float apply(float t) {
		return slope * t + intercept;
	}

	// line through (x0, y0) and (x1, y1)
	final void setPoints(float x0, float y0, float x1, float y1) {
		// Equal x gives slope 0, and equal y gives the flat line through y0: (1,2),(3,2) maps every
		// t to 2.
		if (x0 == x1) {
			slope = 0.0f;
		} else {
			slope = (y0 - y1) / (x0 - x1);
		}
		if (y0 == y1) {
			intercept = y0;
		} else {
			intercept = y0 - slope * x0;
		}
	}

	final float inverse(float t) {
		// A flat line has no inverse, so -1 is returned instead.
		if (slope == 0.0f) {
			return -1.0f;
		} else {
			return (t - intercept) / slope;
		}
	}
}
