package com.solsatra.android.GAND.GloftSIGU;

/**
 * Holds one pixels object; the no-argument constructor leaves it null.
 */
public final class FrameHolder {
	public a.a.b.s pixels;

	public FrameHolder() {
	}

	public FrameHolder(a.a.b.s pb) {
		pixels = pb;
	}

	public static FrameHolder createBlank(int w, int h) {
		FrameHolder fh = new FrameHolder(a.a.b.s.aP(w, h));
		return fh;
	}

	public static FrameHolder create(int[] buffer, int width, int height,
			boolean active) {
		FrameHolder fh = new FrameHolder(a.a.b.s.c(buffer, width,
				height, active));
		return fh;
	}
}
