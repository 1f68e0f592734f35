/*
 * Animates the vertical scale through setScaleY about a fixed pivot. Unlike ScaleXTween, update
 * advances its own stored value, so a scale change made elsewhere during the tween is overwritten
 * on the next frame. The velocity takes this frame's acceleration only after the clamp.
 */
package com.dratatec.core.graphics;

import com.dratatec.core.GameLoop;
import com.dratatec.core.SpriteBase;

/**
 * Tweens the target's vertical scale around the pivot on each step. The start value is read from
 * the target when started.
 */
class ScaleYTween extends Tween {
	private float pivot;

	public ScaleYTween(SpriteBase target, float endValue, float duration, float pivot) {
		this(target, endValue, duration, Easing.NORMAL, pivot);
	}

	public ScaleYTween(SpriteBase target, float endValue, float duration, Easing easing, float pivot) {
		super(target, endValue, duration, easing);
		this.pivot = pivot;
	}

	@Override
	public boolean start() {
		startValue = target.getScaleY();
		currentValue = target.getScaleY();
		boolean ret = super.start();
		target.setScaleY(startValue, pivot);
		return ret;
	}

	@Override
	public void update() {
		// Steps from the stored value, then clamps to endValue once reachedEnd is true.
		currentValue += velocity * GameLoop.deltaTime;
		if (reachedEnd()) {
			currentValue = endValue;
		}
		velocity += acceleration * GameLoop.deltaTime;
		target.setScaleY(currentValue, pivot);
	}
}
