package com.dratatec.core.graphics;

import com.dratatec.core.GameLoop;
import com.dratatec.core.SpriteBase;

/**
 * Tweens the target's vertical scale and passes speed on each step. The start value is read from
 * the target when started.
 */
class VerticalMotion extends Tween {
	private float speed;

	public VerticalMotion(SpriteBase mTarget, float mStartValue, float mEndValue, float mySpeed) {
		this(mTarget, mStartValue, mEndValue, Easing.NORMAL, mySpeed);
	}

	public VerticalMotion(SpriteBase mTarget, float mStartValue, float mEndValue, Easing easing, float mySpeed) {
		super(mTarget, mStartValue, mEndValue, easing);
		speed = mySpeed;
	}

	@Override
	public boolean start() {
		startValue = target.getScaleY();
		currentValue = target.getScaleY();
		boolean ret = super.start();
		target.setScaleY(startValue, speed);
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
		target.setScaleY(currentValue, speed);
	}
}
