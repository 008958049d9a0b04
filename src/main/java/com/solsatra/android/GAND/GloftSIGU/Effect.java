package com.solsatra.android.GAND.GloftSIGU;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import compat.ui.lcdui.Graphics;
import compat.ui.lcdui.Image;

import java.io.InputStream;

/**
 * A sprite: an image cut into square frames laid side by side. Every animation plays those frames
 * in turn, and a frame is drawn centred on its point with its bottom edge on it. The same sprite
 * also draws text, as the game's fonts are sprites too.
 */
public class Effect {
	/** Animation ids a sprite answers to; every id plays the same frames. */
	static final int ANIMATION_COUNT = 400;

	/**
	 * While measuring is 1, draw records the extents of what it would paint into minX..maxY
	 * instead of painting.
	 */
	static int minX, minY, maxX, maxY, measuring;

	private final Image[] frames;
	private final int size;
	/** Each frame's offset from the animation's point, in pixels: none, or [frame][x, y]. */
	private int[][] offsets;
	/** The frames each animation plays where it is not the strip's own count: [anim] or 0. */
	private final int[] lengths = new int[ANIMATION_COUNT];
	/** Where an animation that carries its actor ends, from its point: [anim][x, y] or null. */
	private final int[][] ends = new int[ANIMATION_COUNT][];
	/** Collision footprint entries per animation; none for these sprites. */
	int[] frameOffsets;
	/** A frame forced by the owner for the next draw, -1 for none. */
	int frameOverride = -1;
	private int variant;
	private String label = "";

	Effect(Image[] frames) {
		this.frames = frames;
		this.size = frames[0].getHeight();
	}

	/** The sprite in the image at that class-path resource, or null when there is none. */
	static Effect load(String path) {
		try (InputStream in = Effect.class.getResourceAsStream(path)) {
			if (in == null) {
				return null;
			}
			Bitmap strip = BitmapFactory.decodeStream(in);
			int size = strip.getHeight();
			Image[] frames = new Image[Math.max(1, strip.getWidth() / size)];
			int[] pixels = new int[size * size];
			for (int i = 0; i < frames.length; i++) {
				strip.getPixels(pixels, 0, size, i * size, 0, size, size);
				frames[i] = Image.createRGBImage(pixels, size, size, true);
			}
			Effect sprite = new Effect(frames);
			sprite.readOffsets(path.replace(".png", ".txt"));
			return sprite;
		} catch (java.io.IOException e) {
			return null;
		}
	}

	/**
	 * The sprite's text resource at path, when there is one: a line "x y" a frame, its offset in
	 * turn, a line "= first last count" for animations first to last playing count frames, and a
	 * line "> anim x y" for an animation whose last frame lands x, y pixels from its point.
	 */
	private void readOffsets(String path) throws java.io.IOException {
		try (InputStream in = Effect.class.getResourceAsStream(path)) {
			if (in == null) {
				return;
			}
			java.io.BufferedReader lines = new java.io.BufferedReader(new java.io.InputStreamReader(in, "UTF-8"));
			int frame = 0;
			for (String line = lines.readLine(); line != null; line = lines.readLine()) {
				String[] v = line.trim().split("\\s+");
				if (v[0].equals("=")) {
					for (int anim = Integer.parseInt(v[1]); anim <= Integer.parseInt(v[2]); anim++) {
						lengths[anim] = Integer.parseInt(v[3]);
					}
				} else if (v[0].equals(">")) {
					ends[Integer.parseInt(v[1])] = new int[] { Integer.parseInt(v[2]), Integer.parseInt(v[3]) };
				} else if (frame < frames.length) {
					if (offsets == null) {
						offsets = new int[frames.length][2];
					}
					offsets[frame][0] = Integer.parseInt(v[0]);
					offsets[frame++][1] = Integer.parseInt(v[1]);
				}
			}
		}
	}

	final int getAnimCount() {
		return ANIMATION_COUNT;
	}

	final int frameCount(int anim) {
		return anim >= 0 && anim < ANIMATION_COUNT && lengths[anim] > 0 ? lengths[anim] : frames.length;
	}

	/** The id of frame index of an animation. */
	final int getFrame(int anim, int index) {
		return index % frames.length;
	}

	/** The offset of a frame from the animation's point, in pixels. */
	final int getOffsetX(int frame) {
		return offsets == null ? 0 : offsets[frame % frames.length][0];
	}

	final int getOffsetY(int frame) {
		return offsets == null ? 0 : offsets[frame % frames.length][1];
	}

	final int getOffsetX(int anim, int index) {
		return isEnd(anim, index) ? ends[anim][0] : getOffsetX(getFrame(anim, index));
	}

	final int getOffsetY(int anim, int index) {
		return isEnd(anim, index) ? ends[anim][1] : getOffsetY(getFrame(anim, index));
	}

	/** The index is the last frame of an animation that lands apart from its point. */
	private boolean isEnd(int anim, int index) {
		return anim >= 0 && anim < ANIMATION_COUNT && ends[anim] != null && index == frameCount(anim) - 1;
	}

	final int getVariant() {
		return variant;
	}

	final void setVariant(int variant) {
		this.variant = variant;
	}

	/** Fills out with the frame's x, y, width and height in pixels, relative to its point. */
	final void computeFrameBox(int anim, int index, int flags, int[] out, int transform) {
		out[0] = -size / 2;
		out[1] = -size;
		out[2] = size;
		out[3] = size;
	}

	final void computeFrameBox(int anim, int index, int flags, int[] out, int transform, boolean offset) {
		computeFrameBox(anim, index, flags, out, transform);
	}

	final void draw(Graphics g, int anim, int index, int x, int y, int transform) {
		if (measuring == 1) {
			minX = Math.min(minX, x - size / 2);
			minY = Math.min(minY, y - size);
			maxX = Math.max(maxX, x + size / 2);
			maxY = Math.max(maxY, y);
			return;
		}
		int frame = frameOverride >= 0 ? frameOverride : getFrame(anim, index);
		g.drawRegion(frames[frame % frames.length], 0, 0, size, size, transform, x, y, Graphics.HCENTER | Graphics.BOTTOM);
	}

	final void drawFrame(Graphics g, int anim, int index, int x, int y, int transform) {
		draw(g, anim, index, x, y, transform);
	}

	/** Draws one piece of the sprite with its top left corner at x, y. */
	final void drawModule(Graphics g, int module, int x, int y, int flags) {
		g.drawImage(frames[module % frames.length], x, y, Graphics.TOP | Graphics.LEFT);
	}

	/** Pixels kept free around a label. */
	static int getLabelPad() {
		return 4;
	}

	final void setLabel(String label) {
		this.label = label;
	}

	/** The label's width and one line's height, in pixels. */
	final int getWidth() {
		return label.length() * 6;
	}

	final int getHeight() {
		return 12;
	}

	/** Selects the palette the text is drawn in. */
	final void setFrameIndex(int index) {
		setVariant(index);
	}

	/**
	 * Draws count lines of text from line first, as wrapText broke them (lines[0] the line count,
	 * then the end of each line), centred on x, y.
	 */
	final void drawText(Graphics g, String text, short[] lines, int x, int y, int first, int count, int anchor, int color) {
		g.setColor(variant == 0 ? 0xFFFFFF : 0xFFFF00);
		int top = y - count * getHeight() / 2;
		for (int i = first; i < first + count && i < lines[0]; i++) {
			int start = i == 0 ? 0 : lines[i];
			g.drawString(text.substring(start, lines[i + 1]).trim(), x, top + (i - first) * getHeight(), Graphics.TOP | Graphics.HCENTER);
		}
	}
}
