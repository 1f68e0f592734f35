/*
 * Checks MoveXTween, MoveYTween and FadeTween by calling start and update directly with a set
 * GameLoop.deltaTime, without passes of ObjectManager. make and value choose the tween and the
 * property it changes from the X, Y and ALPHA codes, so each test loops over all three. The tests
 * cover each easing reaching its end value in about its duration, with the expected shape at half
 * time. They also cover a zero duration ending at start, and end detection both when the value
 * falls and when start equals end.
 */
package com.dratatec.core.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dratatec.core.GameLoop;
import com.dratatec.core.ObjectManager;
import com.dratatec.core.SpriteBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TweenTest
{
	private static class Box extends SpriteBase
	{
		protected void drawContent(Renderer renderer) {}
	}

	private static final int X = 0, Y = 1, ALPHA = 2;

	/** MoveXTween moves X, MoveYTween moves Y, FadeTween changes alpha. */
	private static Tween make(int kind, Box box, int end, float duration, Tween.Easing easing)
	{
		if(kind == X) return new MoveXTween(box, end, duration, easing);
		if(kind == Y) return new MoveYTween(box, end, duration, easing);
		return new FadeTween(box, end, duration, easing);
	}

	private static int value(int kind, Box box)
	{
		return kind == X ? box.getX() : kind == Y ? box.getY() : box.getAlpha();
	}

	@Before
	public void reset()
	{
		// start registers tweens with the ObjectManager singleton, so clearing it keeps tests
		// apart.
		ReflectionHelpers.setStaticField(ObjectManager.class, "instance", null);
	}

	@Test
	public void eachEasingCoversTheDistanceInItsDurationAndClampsAtTheEnd()
	{
		// 0.1 s per update over a 1 s tween gives about 10 updates, with update 5 at half time.
		GameLoop.deltaTime = 0.1f;
		for(int kind = X; kind <= ALPHA; kind++)
		{
			for(Tween.Easing easing : Tween.Easing.values())
			{
				String what = kind + " " + easing;
				Box box = new Box();
				// Alpha starts at 0 like x and y, so only the tweened property can add to the sum
				// checked below.
				box.setAlpha(0);
				Tween tween = make(kind, box, 100, 1f, easing);
				tween.start();
				int steps = 0, half = -1;
				// The cap of 50 steps stops a tween that never ends.
				while(!tween.reachedEnd() && steps < 50)
				{
					tween.update();
					if(++steps == 5) half = value(kind, box);
				}
				// Discrete steps may end a frame early or late, and overshoot is cut to endValue
				assertTrue(what + " took " + steps, steps >= 8 && steps <= 11);
				assertEquals(what, 100, value(kind, box));
				// The other two values stay at 0
				assertEquals(what, 100, box.getX() + box.getY() + box.getAlpha());
				if(easing == Tween.Easing.NORMAL) assertTrue(what + " " + half, half >= 45 && half <= 55);
				if(easing == Tween.Easing.SEMAKIN_CEPAT) assertTrue(what + " " + half, half <= 25);
				if(easing == Tween.Easing.SEMAKIN_LAMBAT) assertTrue(what + " " + half, half >= 75);
			}
		}
	}

	@Test
	public void zeroDurationJumpsToTheEndAtStart()
	{
		for(int kind = X; kind <= ALPHA; kind++)
		{
			Box box = new Box();
			box.setX(10);
			box.setY(10);
			// All three properties start at 10, so the jump to 70 shows on whichever one the tween
			// moves.
			box.setAlpha(10);
			Tween tween = make(kind, box, 70, 0f, Tween.Easing.NORMAL);
			tween.start();
			assertTrue(tween.reachedEnd());
			assertEquals(70, value(kind, box));
		}
	}

	@Test
	public void reachedEndLooksInTheDirectionFromStartToEnd()
	{
		// 0.5 s per update on a 1 s tween from 100 to 0 takes two updates: 50, then 0.
		GameLoop.deltaTime = 0.5f;
		Box box = new Box();
		box.setX(100);
		Tween down = new MoveXTween(box, 0, 1f);
		down.start();
		assertFalse(down.reachedEnd());
		down.update();
		assertEquals(50, box.getX());
		assertFalse(down.reachedEnd());
		down.update();
		assertEquals(0, box.getX());
		assertTrue(down.reachedEnd());

		// Start equal to end: ended at once
		Tween still = new MoveXTween(box, 0, 1f);
		still.start();
		assertTrue(still.reachedEnd());
	}
}
