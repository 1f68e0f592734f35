/*
 * Records the latest touch as three points set by the package-level start, move and end calls: the
 * press, the current drag position and the release. It answers rectangle hit tests from them. One
 * lazily created instance is shared.
 */
package com.dratatec.core;

/** Handle gestures such as drag. */
public class TouchGesture 
{

	/**
	 * -1 marks a point as unset. endTouch clears the drag point and clearEnd clears the release
	 * point; the press point stays until the next startTouch.
	 */
	private int downX = -1, upX = -1, downY = -1, upY = -1, moveX = -1, moveY = -1;
	private static TouchGesture instance = null;
	
	
	private TouchGesture() {}
	
	public static TouchGesture getInstance()
	{
		if(instance == null) instance = new TouchGesture();
		return instance;
	}
	
	protected void startTouch(int x, int y)
	{
		downX = x;
		downY = y;
		moveX = x;
		moveY = y;
	}
	
	protected void moveTouch(int x, int y)
	{
		moveX = x;
		moveY = y;
	}
	
	protected void endTouch(int x, int y)
	{
		upX = x;
		upY = y;
		moveX = -1;
		moveY = -1;
	}

	/** Vertical movement within a touch. */
	public int getDeltaY()
	{
		// Example: a press at y 100 dragged to 140 gives 40. After endTouch, moveY is -1, so this
		// returns -1 - downY.
		return moveY - downY;
	}
	
	protected void clearEnd()
	{
		upX = -1;
		upY = -1;
	}
	
	private boolean isDownInside(int x, int y, int width, int height)
	{
		// Both edges count as inside: x 10 with width 20 accepts 10 through 30.
		return downX >= x && downX <= x + width && downY >= y && downY <= y + height;
	}

	public boolean wasClickedIn(int x, int y, int width, int height)
	{
		// A click needs both the press and the release inside the rectangle. After clearEnd the
		// release is (-1, -1), which fails unless the rectangle covers it.
		return isDownInside(x, y, width, height) && upX >= x && upX <= x + width && upY >= y && upY <= y + height;
	}

	public boolean isMoveInside(int x, int y, int width, int height)
	{
		return isDownInside(x, y, width, height) && moveX >= x && moveX <= x + width && moveY >= y && moveY <= y + height;
	}
}
