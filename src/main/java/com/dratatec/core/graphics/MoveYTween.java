/*
 * Moves a SpriteBase vertically to endValue, reading the start Y in start and writing it back.
 * Unlike MoveXTween, update sets the truncated Y before it steps the velocity. On the end frame it
 * sets endValue directly and leaves the stored currentValue as it was.
 */
package com.dratatec.core.graphics;

import com.dratatec.core.GameLoop;
import com.dratatec.core.SpriteBase;

class MoveYTween extends Tween
{
	public MoveYTween(SpriteBase target, int endValue, float duration)
	{
		this(target, endValue, duration, Easing.NORMAL);
	}
	
	public MoveYTween(SpriteBase target, int endValue, float duration, Easing easing)
	{
		super(target, endValue, duration, easing);
	}
	
	@Override
	public boolean start()
	{
		// Reads the current value before super.start, so the distance is measured from here.
		startValue = target.getY();
		currentValue = target.getY();
		
		boolean result = super.start();
		
		target.setY((int)startValue);
		
		return result;
	}

	@Override
	public void update() 
	{
		currentValue += velocity * GameLoop.deltaTime;
		// Sets the value before clamping. On reaching the end it is overwritten with endValue in
		// the same frame.
		target.setY((int)currentValue);

		velocity += acceleration * GameLoop.deltaTime;

		if(reachedEnd()) 
		{
			target.setY((int)endValue);
		}
	}

}
