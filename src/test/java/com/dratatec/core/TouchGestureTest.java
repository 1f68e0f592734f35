/*
 * Checks TouchGesture's hit tests directly, on a fresh singleton for each test. A click needs both
 * the press and the latest release inside the box. A move counts as inside only while pressed and
 * while the current point is inside. clearEnd drops the release alone, and getDeltaY is the
 * current y minus the press y.
 */
package com.dratatec.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class TouchGestureTest
{
	private TouchGesture touch;

	@Before
	public void reset()
	{
		ReflectionHelpers.setStaticField(TouchGesture.class, "instance", null);
		touch = TouchGesture.getInstance();
	}

	/** The box is x 10..30, y 20..60. */
	private boolean clicked()
	{
		// wasClickedIn and isMoveInside take x, y, width and height, with both edges counted as
		// inside.
		return touch.wasClickedIn(10, 20, 20, 40);
	}

	private boolean moveInside()
	{
		return touch.isMoveInside(10, 20, 20, 40);
	}

	@Test
	public void clickNeedsPressAndReleaseInsideWithEdgesInside()
	{
		touch.startTouch(10, 20);
		touch.endTouch(30, 60);
		assertTrue(clicked());
		// A new release with no new press reuses the press at 10,20; only the end point leaves the
		// box.
		touch.endTouch(31, 60);
		assertFalse(clicked());
		touch.endTouch(30, 61);
		assertFalse(clicked());
		touch.startTouch(9, 30);
		touch.endTouch(20, 30);
		assertFalse(clicked());
		touch.startTouch(20, 19);
		touch.endTouch(20, 30);
		assertFalse(clicked());
	}

	@Test
	public void moveInsideNeedsPressAndCurrentPointInsideUntilRelease()
	{
		touch.startTouch(15, 25);
		assertTrue(moveInside());
		touch.moveTouch(30, 60);
		assertTrue(moveInside());
		touch.moveTouch(31, 60);
		assertFalse(moveInside());
		touch.moveTouch(20, 30);
		// After the release the press no longer counts, even with the point inside.
		touch.endTouch(20, 30);
		assertFalse(moveInside());
		// A press outside the box is not rescued by moving into it.
		touch.startTouch(5, 25);
		touch.moveTouch(20, 30);
		assertFalse(moveInside());
	}

	@Test
	public void clearEndForgetsOnlyTheRelease()
	{
		touch.startTouch(15, 25);
		touch.endTouch(20, 30);
		// The press survives clearEnd, so a second release alone produces a click.
		touch.clearEnd();
		assertFalse(clicked());
		touch.endTouch(20, 30);
		assertTrue(clicked());
	}

	@Test
	public void deltaYIsMoveMinusPress()
	{
		touch.startTouch(15, 100);
		assertEquals(0, touch.getDeltaY());
		touch.moveTouch(40, 140);
		assertEquals(40, touch.getDeltaY());
		touch.moveTouch(40, 70);
		assertEquals(-30, touch.getDeltaY());
	}
}
