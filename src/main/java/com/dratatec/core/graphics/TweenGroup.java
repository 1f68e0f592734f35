package com.dratatec.core.graphics;

/**
 * Group two or more animations which will end immediately when all group animations are ended.
 * Use Sequence to play the animations sequentially.
 */
public class TweenGroup extends Tween 
{
	private Tween[] tweens;
	private boolean allDone;
	
	public TweenGroup(Tween[] tweens)
	{
		this.tweens = tweens;
		allDone = false;
	}

	/**
	 * reachedEnd turns true once every child reports reachedEnd. An empty group turns true on its
	 * first update.
	 */
	@Override
	public void update() 
	{
		allDone = true;
		
		for(int i = 0; i < tweens.length; i++)
		{
			Tween tween = tweens[i];
			
			if(!tween.reachedEnd())
			{
				allDone = false;
				break;
			}
		}
	}

	@Override
	public void reset()
	{
		for(int i = 0; i < tweens.length; i++)
		{
			tweens[i].reset();
		}
		
		super.reset();
	}

	@Override
	public boolean start() 
	{
		// Cleared so the group does not count as ended before its first update.
		allDone = false;
		
		for(int i = 0; i < tweens.length; i++)
		{
			// Children start before the group registers itself.
			tweens[i].start();
		}
		
		return super.start();
	}

	@Override
	public boolean reachedEnd() 
	{
		return allDone;
	}
	
}
