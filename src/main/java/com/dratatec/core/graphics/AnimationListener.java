/*
 * Callback that Tween.finish calls with the finished tween, after its state has already become
 * ENDED.
 */
package com.dratatec.core.graphics;

public interface AnimationListener 
{
	void onFinished(Tween completed);
}
