package com.solsatra.android.GAND.GloftSIGU;

/**
 * Plays one animation of a sprite at a position: the current animation, its frame and the time
 * into that frame.
 */
final class BattleData {
	/** Milliseconds each frame shows. */
	static final int FRAME_MS = 100;

	Effect sprite;
	/** The sprite transform, from the owner's flags. */
	int transform;
	/** Where the animation is drawn, and where it was last drawn, in the drawing's own pixels. */
	int worldX, worldY;
	int screenX, screenY;
	int flags;
	private int anim = -1;
	private int frame;
	private int loops;
	private int time;

	BattleData(Effect sprite, int x, int y) {
		this.sprite = sprite;
		worldX = x;
		worldY = y;
	}

	final int getAnimId() {
		return anim;
	}

	final int getFrame() {
		return frame;
	}

	final int getFrameCount() {
		return anim < 0 ? 0 : sprite.frameCount(anim);
	}

	final int getAnimCount() {
		return sprite.getAnimCount();
	}

	final int getSequenceIndex() {
		return anim;
	}

	/**
	 * Starts animation anim from its first frame, to play loops times; -1 loops for ever. The
	 * animation already playing goes on where it is.
	 */
	final void play(int anim, int loops) {
		if (anim == this.anim && anim >= 0) {
			this.loops = loops;
			return;
		}
		this.anim = anim;
		this.loops = loops;
		frame = 0;
		time = 0;
	}

	/** Starts animation anim as play does, at frame index. */
	final void setFrame(int anim, int loops, int index) {
		play(anim, loops);
		frame = Math.max(0, Math.min(index, getFrameCount() - 1));
	}

	final void setRepeat(int loops) {
		this.loops = loops;
	}

	/** The animation starts again after its last frame. */
	final boolean isLooping() {
		return loops != 1;
	}

	/** Moves the animation on by ms milliseconds; a finished play stays on its last frame. */
	final void advanceTime(int ms) {
		if (anim < 0) {
			return;
		}
		for (time += ms; time >= FRAME_MS; time -= FRAME_MS) {
			if (frame < getFrameCount() - 1) {
				frame++;
			} else if (loops != 1) {
				if (loops > 1) {
					loops--;
				}
				frame = 0;
			}
		}
	}

	final void setPosition(int x, int y) {
		worldX = x;
		worldY = y;
	}

	/** Draws the current frame into the game's screen graphics. */
	final void draw() {
		screenX = worldX;
		screenY = worldY;
		if (anim >= 0) {
			sprite.draw(GameEngine.screenGraphics, anim, frame, worldX, worldY, transform);
		}
	}
}
