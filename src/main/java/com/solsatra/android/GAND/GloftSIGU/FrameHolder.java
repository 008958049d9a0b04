/*
 * Wraps an Image, with factories for a blank image of a given size or one built from an int pixel
 * buffer.
 */
package com.solsatra.android.GAND.GloftSIGU;

import compat.ui.lcdui.Image;

public final class FrameHolder {
	public Image pixels;

	public FrameHolder() {
	}

	public FrameHolder(Image pb) {
		pixels = pb;
	}

	public static FrameHolder createBlank(int w, int h) {
		FrameHolder fh = new FrameHolder(Image.createImage(w, h));
		return fh;
	}

	public static FrameHolder create(int[] buffer, int width, int height,
			boolean active) {
		// active is passed through as createRGBImage's last argument.
		FrameHolder fh = new FrameHolder(Image.createRGBImage(buffer, width,
				height, active));
		return fh;
	}
}
