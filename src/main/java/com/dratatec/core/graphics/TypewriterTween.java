/*
 * Reveals text on a TextBlock one character at a time. currentValue climbs from 0 to the text
 * length at constant speed, and each update shows that many leading characters, or the full text
 * once reachedEnd holds. The constructor blanks the target's text.
 */
package com.dratatec.core.graphics;

import com.dratatec.core.GameLoop;
import com.dratatec.core.graphics.text.TextBlock;
import com.dratatec.core.graphics.text.TextLabel;

class TypewriterTween extends Tween
{
	private boolean useAlternateTarget;
	private String text;

	public TypewriterTween(TextBlock target, int endValue, float duration, String text)
	{
		super(target, endValue, duration, Easing.NORMAL);

		this.text = text;

		// Clear the displayed text until typing starts
		target.setText("");

		useAlternateTarget = false;
	}


	@Override
	public boolean start()
	{
		startValue = 0;
		currentValue = 0;
		return super.start();
	}

	@Override
	public void update()
	{
		// Example: 20 characters over duration 2 gives velocity 10. A deltaTime of 0.25 adds 2.5,
		// which truncates to 2 shown characters after the first step.
		currentValue += velocity * GameLoop.deltaTime;

		// currentValue can overshoot the length, so the full text is set here; substring with an
		// index past the end would throw.
		if(reachedEnd())
		{
			if(useAlternateTarget)
			{
				((TextLabel)target).setText(text);
			}
			else
			{
				((TextBlock)target).setText(text);
			}
		}
		else if(useAlternateTarget)
		{
			((TextLabel)target).setText(text.substring(0, (int)currentValue));
		}
		else
		{
			((TextBlock)target).setText(text.substring(0, (int)currentValue));
		}
	}
}
