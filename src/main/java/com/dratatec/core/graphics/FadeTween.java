/*
 * Fades a SpriteBase's alpha toward endValue. start captures the current alpha and writes it back,
 * and each update moves a float value by velocity and acceleration scaled by GameLoop.deltaTime,
 * then sets it as the alpha.
 */
package com.dratatec.core.graphics;

import com.dratatec.core.GameLoop;
import com.dratatec.core.SpriteBase;

public class FadeTween extends Tween 
{
	public FadeTween(SpriteBase target, float endValue, float duration) 
	{
		this(target, endValue, duration, Easing.NORMAL);
	}
	
	public FadeTween(SpriteBase target, float endValue, float duration, Easing easing) 
	{
		super(target, endValue, duration, easing);
	}
	
	@Override
	public boolean start() 
	{
		// Reads the current value before super.start, so the motion covers the distance from here
		// to endValue.
		startValue = target.getAlpha();
		currentValue = target.getAlpha();
		boolean result = super.start();
		target.setAlpha((int)startValue);
		return result;
	}

	@Override
	public void update() 
	{
		currentValue += velocity * GameLoop.deltaTime;
		velocity += acceleration * GameLoop.deltaTime;
		
		// Clamps the last frame's overshoot to exactly endValue.
		if(reachedEnd())
		{
			currentValue = endValue;
		}
		
		// The cast truncates, so 127.9 shows as 127; only the clamp above makes the last frame
		// exact.
		target.setAlpha((int)currentValue);
	}

}
