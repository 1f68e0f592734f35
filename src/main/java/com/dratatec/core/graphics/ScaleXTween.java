/*
 * Animates the horizontal scale through setScaleX about a fixed pivot. start reads the current
 * scale and applies it again. update checks the end and clamps before it adds this frame's
 * acceleration to velocity, so the clamp sees the position reached with the old velocity.
 */
package com.dratatec.core.graphics;

import com.dratatec.core.GameLoop;
import com.dratatec.core.SpriteBase;

/**
 * Tweens the target's horizontal scale around the pivot on each step. The start value is read from
 * the target, not taken from the constructor.
 */
class ScaleXTween extends Tween {
	/**
	 * Passed unchanged to every setScaleX call.
	 */
	private float pivot;

	public ScaleXTween(SpriteBase target, float endValue, float duration, float pivot) {
		this(target, endValue, duration, Easing.NORMAL, pivot);
	}

	public ScaleXTween(SpriteBase target, float endValue, float duration, Easing easing, float pivot) {
		super(target, endValue, duration, easing);
		this.pivot = pivot;
	}

	@Override
	public boolean start() {
		startValue = target.getScaleX();
		currentValue = target.getScaleX();
		boolean ret = super.start();
		target.setScaleX(startValue, pivot);
		return ret;
	}

	@Override
	public void update() {
		// Steps from the target's live scale, so scale changes made elsewhere carry through.
		currentValue = target.getScaleX() + velocity * GameLoop.deltaTime;
		if (reachedEnd()) {
			currentValue = endValue;
		}
		velocity += acceleration * GameLoop.deltaTime;
		target.setScaleX(currentValue, pivot);
	}
}
