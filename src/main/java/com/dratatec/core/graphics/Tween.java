/*
 * Base for animations that carry one float, currentValue, from startValue to endValue over
 * duration. Each subclass's update advances and applies that value. start derives velocity and
 * acceleration from the easing, marks the tween RUNNING, registers it with ObjectManager and
 * returns register's result. finish marks the tween ENDED and then notifies the listener. Static
 * factories build the concrete kinds.
 */
package com.dratatec.core.graphics;

import com.dratatec.core.ObjectManager;
import com.dratatec.core.SpriteBase;
import com.dratatec.core.graphics.text.TextBlock;

/**
 * Animation with custom easing type.
 */
public abstract class Tween
{
    public static enum TweenState
    {
        NOT_STARTED,
        RUNNING,
        ENDED,
        PAUSED
    }
    
    /**
     * Per setupMotion, SEMAKIN_CEPAT starts at rest and speeds up, SEMAKIN_LAMBAT starts fast and
     * slows to rest, and NORMAL keeps a constant speed.
     */
    public static enum Easing
    {
        SEMAKIN_CEPAT,
        NORMAL,
        SEMAKIN_LAMBAT
    }

    protected SpriteBase target;
    public TweenState state = TweenState.NOT_STARTED;
    private AnimationListener listener;
    /**
     * Subclasses must set startValue before calling start, since the distance travelled is
     * endValue - startValue.
     */
    protected float startValue, endValue, previousValue, currentValue, duration, velocity, acceleration;
    protected Easing easing;
    
    public Tween(SpriteBase target, float endValue, float duration, Easing easing) 
    {
        this.target = target;
        this.endValue = endValue;
        this.easing = easing;
        this.duration = duration;
    }
    
    public void setListener(AnimationListener listener)
    {
        this.listener = listener;
    }
    
    public Tween()
    {
        easing = Easing.NORMAL;
    }
    
    private void setupMotion(float distance)
    {
        if(duration == 0.0f)
        {
            velocity = distance;
        }
        else
        {
            if (this.easing == Easing.SEMAKIN_CEPAT)
            {
                velocity = 0.0f;
                // Accelerates from rest: distance = a·t²/2 gives a = 2d/t². For d 100 and t 2, a
                // is 50 and the tween ends at speed 100.
                acceleration = 2.0f * distance / duration / duration;
            }
            else if (this.easing == Easing.SEMAKIN_LAMBAT)
            {
                // Starts at 2d/t and slows by v/t, so it covers d and stops at t. For d 100 and t
                // 2, v is 100 and a is -50.
                velocity = 2.0f * distance / duration;
                acceleration = -1.0f * velocity / duration;
            }
            else
            {
                acceleration = 0.0f;
                // Constant speed: d 100 over t 2 gives 50 per time unit.
                velocity = distance / duration;

            }
        }
    }
    
    public boolean reachedEnd()
    {
        // Example: start 0, end 10 ends once current is at least 10; start 10, end 0 ends once it
        // is at most 0. If start equals end, the second test applies.
        if (startValue < endValue)
        {
            return (currentValue >= endValue);
        }
        else
        {
            return (currentValue <= endValue);
        }
    }
    
    public void reset()
    {
        state = TweenState.NOT_STARTED;
    }
    
    public boolean start() 
    {
        // Recorded before the zero-duration branch overwrites startValue.
        previousValue = startValue;
        
        if (duration == 0.0f)
        {
            // With zero duration the value jumps straight to the end, so reachedEnd holds at once.
            // velocity and acceleration keep whatever values they had.
            startValue = endValue;
            currentValue = endValue;
        }
        else
        {
            float distance = endValue - startValue;
            setupMotion(distance);
        }
        
        state = TweenState.RUNNING;
        
        // register is called on every start, including restarts.
        return ObjectManager.getInstance().register(this);
    }
    
    public abstract void update();
    
    public void finish()
    {
        // The state is set first, so the listener sees isEnded as true. The listener may call
        // start again, which sets RUNNING anew.
        state = TweenState.ENDED;
        
        if(listener != null)
        {
        	listener.onFinished(this);
        }
    }
    
    public boolean isEnded()
    {
        return state == TweenState.ENDED;
    }
    
    public static Tween createMoveX(SpriteBase target, int endValue, float duration)
    {
        return new MoveXTween(target, endValue, duration);
    }
    
    public static Tween createMoveY(SpriteBase target, int endValue, float duration)
    {
        return new MoveYTween(target, endValue, duration);
    }
    
    public static Tween createMoveYEased(SpriteBase target, int endValue, float duration, Easing easing)
    {
        return new MoveYTween(target, endValue, duration, easing);
    }
    
    public static Tween createScaleY(SpriteBase target, float endValue, float duration, float pivot)
    {
        return new ScaleYTween(target, endValue, duration, pivot);
    }

    public static Tween createDelay(float duration)
    {
        return new Delay(duration);
    }
    
    public static Tween createFade(SpriteBase target, int endValue, float duration)
    {
        return new FadeTween(target, endValue, duration);
    }

    public static Tween createScaleX(SpriteBase target, float endValue, float duration, float pivot)
    {
        return new ScaleXTween(target, endValue, duration, pivot);
    }

    public static Tween createTyping(TextBlock target, float duration, String text)
    {
        // endValue is the text length, so currentValue counts typed characters.
        return new TypewriterTween(target, text.length(), duration, text);
    }

}
