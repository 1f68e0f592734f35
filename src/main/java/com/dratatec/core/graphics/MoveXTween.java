/*
 * Moves a SpriteBase horizontally to endValue. start captures the current X and writes it back,
 * and each update advances a float position by velocity times GameLoop.deltaTime, clamps it once
 * the end is reached, and sets the truncated X.
 */
package com.dratatec.core.graphics;

import com.dratatec.core.GameLoop;
import com.dratatec.core.SpriteBase;

class MoveXTween extends Tween 
{
	public MoveXTween(SpriteBase target, int endValue, float duration) 
	{
		this(target, endValue, duration, Easing.NORMAL);
	}
	
	public MoveXTween(SpriteBase target, int endValue, float duration, Easing easing) 
	{
		super(target, endValue, duration, easing);
		// Holds the X seen at construction until start overwrites it.
		startValue = target.getX();
	}
	
	@Override
	public boolean start() 
	{
		// Takes the X at start time, not construction time, so a sprite moved since then still
		// ends at endValue.
		startValue = target.getX();
		currentValue = target.getX();
		
		boolean result = super.start();
		
		target.setX((int)startValue);
		
		return result;
	}

	@Override
	public void update() 
	{
		// Moves with the old velocity first, then applies acceleration.
		currentValue += velocity * GameLoop.deltaTime;
		velocity += acceleration * GameLoop.deltaTime;

		if(reachedEnd())
		{
			currentValue = endValue;
		}
		
		target.setX((int)currentValue);
	}

}
