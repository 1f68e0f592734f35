package com.dratatec.core.graphics;

import com.dratatec.core.GameLoop;
import com.dratatec.core.SpriteBase;

/**
 * Tweens the target's horizontal scale and passes speed on each step. The start value is read from
 * the target, not taken from the constructor.
 */
class HorizontalMotion extends Tween {
	private float speed;

	public HorizontalMotion(SpriteBase mTarget, float mStartValue, float mEndValue, float mySpeed) {
		this(mTarget, mStartValue, mEndValue, Easing.NORMAL, mySpeed);
	}

	public HorizontalMotion(SpriteBase mTarget, float mStartValue, float mEndValue, Easing easing, float mySpeed) {
		super(mTarget, mStartValue, mEndValue, easing);
		speed = mySpeed;
	}

	@Override
	public boolean start() {
		startValue = target.getScaleX();
		currentValue = target.getScaleX();
		boolean ret = super.start();
		target.setScaleX(startValue, speed);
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
		target.setScaleX(currentValue, speed);
	}
}
