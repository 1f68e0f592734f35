/*
 * Each call goes to whatever TouchGesture instance is current, so a test that resets the singleton
 * must do so before driving touches. endFrame belongs after a release, once that frame has been
 * read.
 */
package com.dratatec.core;

/** Gives tests outside this package TouchGesture's protected touch calls, as GameLoop makes them. */
public class TouchDriver
{
	public static void press(int x, int y)
	{
		TouchGesture.getInstance().startTouch(x, y);
	}

	public static void move(int x, int y)
	{
		TouchGesture.getInstance().moveTouch(x, y);
	}

	public static void release(int x, int y)
	{
		TouchGesture.getInstance().endTouch(x, y);
	}

	/** What the loop does at the end of each frame. */
	public static void endFrame()
	{
		TouchGesture.getInstance().clearEnd();
	}
}
