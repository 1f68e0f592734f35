package com.dratatec.core;

import com.dratatec.core.graphics.AnimationListener;
import com.dratatec.core.graphics.Sequence;
import com.dratatec.core.graphics.Tween;

/**
 * Calls update at the given interval until the repeat count is used up.
 */
public class RepeatingAnimationListener implements AnimationListener
{
    private Updatable owner;
    private int remainingRepeats;
    private Sequence sequence;

    /**
     * @param repeatInterval interval between each update callback
     */
    public RepeatingAnimationListener(Updatable instance, float repeatInterval)
    {
        owner = instance;
        sequence = new Sequence(new Tween[] { Tween.createDelay(repeatInterval) }, 1);
        sequence.setListener(this);
        sequence.start();
        // Defaults to a single update unless setRepeatCount is called.
        remainingRepeats = 1;
    }

    /**
     * @param repeatCount set to 0 for infinite repeat
     */
    public void setRepeatCount(int repeatCount)
    {
        remainingRepeats = repeatCount;
    }

    @Override
    public void onFinished(Tween tween)
    {
        // The decrement comes before the check, so a count of 0 becomes -1, never reaches 0, and
        // repeats indefinitely. A count of 3 gives three updates.
        remainingRepeats--;

        owner.update();

        if (remainingRepeats != 0)
        {
            tween.start();
        }
    }
}
