package com.dratatec.core;

import android.view.MotionEvent;
import android.view.View;

/** Receives touch events and buffers them. */
class TouchHandler implements View.OnTouchListener 
{
	class TouchEvent
	{
		int action, x, y;

		TouchEvent(int action, int x1, int y1)
		{
			this.action = action;
			x = x1;
			y = y1;
		}
	}

	protected static TouchHandler instance;
	private TouchEvent downEvent, upEvent, moveEvent;

	
	protected static void install(GameActivity activity)
	{
		instance = new TouchHandler(activity.getWindow().getDecorView());
	}
	
	private TouchHandler(View view)
	{
		view.setOnTouchListener(this);
	}

	/**
	 * Keeps only the latest event of each kind, and a new press drops any pending release and
	 * move. Returning true keeps the rest of the gesture coming to this view.
	 */
	@Override
	public synchronized boolean onTouch(View view, MotionEvent event)
	{

		switch (event.getAction())
		{
		case MotionEvent.ACTION_MOVE:
			moveEvent = new TouchEvent(MotionEvent.ACTION_MOVE, (int)event.getX(), (int)event.getY());
			break;
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			downEvent = new TouchEvent(MotionEvent.ACTION_DOWN, (int)event.getX(), (int)event.getY());
			upEvent = null;
			moveEvent = null;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_POINTER_UP:
			upEvent = new TouchEvent(MotionEvent.ACTION_UP, (int)event.getX(), (int)event.getY());
			break;
		}

		return true;


	}
	
	/**
	 * Priority is release, then press, then move. Taking a release clears all three, so no stale
	 * press or move follows it. Returns null when nothing is pending. Synchronized with onTouch, so
	 * an event that arrives meanwhile is kept.
	 */
	public synchronized TouchEvent consumeEvent()
	{
		TouchEvent event = null;
		
		if(upEvent != null)
		{
			event = upEvent;
			upEvent = null;
			downEvent = null;
			moveEvent = null;
		}
		else if(downEvent != null)
		{
			event = downEvent;
			downEvent = null;
		}
		else if(moveEvent != null)
		{
			event = moveEvent;
			moveEvent = null;
		}
		

		return event;
	}

}
