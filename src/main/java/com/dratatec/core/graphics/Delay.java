/*
 * Waits without animating: startValue serves as elapsed seconds, zeroed on start and advanced by
 * each frame delta until it reaches duration.
 */
package com.dratatec.core.graphics;

import com.dratatec.core.GameLoop;

class Delay extends Tween {
	public Delay(float mDuration) {
		super(null, 0, mDuration, Easing.NORMAL);
	}

	@Override
	public boolean start() {
		startValue = 0;
		return super.start();
	}

	@Override
	public void update() {
		startValue += GameLoop.deltaTime;
	}

	@Override
	public boolean reachedEnd() {
		return startValue >= duration;
	}
}
