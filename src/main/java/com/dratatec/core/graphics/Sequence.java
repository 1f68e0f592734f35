/*
 * Plays tweens one after another, repeating the whole list a set number of times; update, called
 * each frame, moves to the next step once the current one reports its end.
 */
package com.dratatec.core.graphics;

import android.util.Log;

public class Sequence extends Tween{
	private Tween[] steps;
	private int index;
	private int loopsLeft,loops;
	public boolean logEnabled;
	
	public interface SequenceListener{
		void onIndexChanged(int newIndex);
	}
	private SequenceListener indexListener;
	public void setListener(SequenceListener listener){
		indexListener = listener;
	}
	
	public Sequence(Tween[] tweens){
		this(tweens,1);
	}
	
	/**
	 * numLoop 0 makes reachedEnd true at once; a negative count never reaches 0, so it repeats
	 * indefinitely.
	 */
	public Sequence(Tween[] tweens,int numLoop){
		steps = tweens;
		index = 0;
		loopsLeft = numLoop;
		loops = numLoop;
	}

	@Override
	public void update() {
		if(steps[index].reachedEnd()){
			if(logEnabled)Log.d("PLAY SEQUENCE ANIMATION", "STOP CONDITION: "+index);
			index++;
			if(index == steps.length){
				loopsLeft--;
				index=0;
			}
			
			if(indexListener != null)
				indexListener.onIndexChanged(index);
			
			// On wrap-around, steps that ended in the previous pass are reset so the check below
			// starts them again; the listener also fires for index 0.
			if(!reachedEnd() && steps[index].state == TweenState.ENDED)
				steps[index].reset();
		}
		if(!reachedEnd() && steps[index].state == TweenState.NOT_STARTED){
			if(logEnabled)Log.d("PLAY SEQUENCE ANIMATION", "SEQUENCE: "+index);
			steps[index].start();
		}
	}

	public boolean start(){
		index = 0;
		loopsLeft = loops;
		for(int i=0;i<steps.length;i++)
			steps[i].reset();
		steps[0].start();
		
		return super.start();
	}
	
	public boolean reachedEnd(){
		return loopsLeft == 0;
	}
}
