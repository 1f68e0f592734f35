/*
 * Cycles through a sprite array, one frame per delay tween. start schedules a single delay when
 * none is pending. onFinished advances the index, wraps it to 0 and clears the pending tween, so
 * the next start can schedule another delay. Frames advance only while start keeps being called,
 * which drawRestarting does when reset is true.
 */
package com.dratatec.simfonitelolet;

import com.dratatec.core.graphics.AnimationListener;
import com.dratatec.core.graphics.Renderer;
import com.dratatec.core.graphics.Sprite;
import com.dratatec.core.graphics.Tween;

public class FrameAnimation implements AnimationListener {

	private Sprite[] frames;
	private float frameDuration;
	private Tween currentAction;
	private int frameIndex;
	private boolean centered;

	public FrameAnimation(Sprite[] frames, float frameDuration) {
		this.frames = frames;
		this.frameDuration = frameDuration;
		frameIndex = 0;
		currentAction = null;
		centered = false;
	}

	public void draw(Renderer g, int x, int y, boolean atBottom) {
		drawRestarting(g, x, y, atBottom, false);
	}
	
	public void drawRestarting(Renderer g, int x, int y, boolean atBottom, boolean reset) {
		if (reset) start();
		
		// With atBottom, y is the frame's bottom edge: a 64 px frame at y 300 is drawn from 236.
		if (atBottom) {
			if (centered) {
				frames[frameIndex].draw(g, x - frames[frameIndex].getWidth()/2, y - frames[frameIndex].getHeight());
			}
			else {
				frames[frameIndex].draw(g, x, y - frames[frameIndex].getHeight());
			}
		}
		else {
			if (centered) {
				frames[frameIndex].draw(g, x - frames[frameIndex].getWidth()/2, y);
			}
			else {
				frames[frameIndex].draw(g, x, y);
			}
		}
	}

	public void start() {
		if (currentAction == null) {
			currentAction = Tween.createDelay(frameDuration);
			currentAction.setListener(this);
			currentAction.start();
		}
	}

	/**
	 * The index is not bounds-checked, so it must lie within the frames array.
	 */
	public void setFrameIndex(int frameIndex) {
		this.frameIndex = frameIndex;
	}

	public int getFrameIndex() {
		return frameIndex;
	}
	
	public int getWidth() {
		return frames[frameIndex].getWidth();
	}
	
	@Override
	public void onFinished(Tween action) {
		frameIndex++;
		if (frameIndex >= frames.length) {
			frameIndex = 0;
		}
		currentAction = null;
	}
}
