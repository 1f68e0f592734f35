/*
 * Tests GameData's saving and its scroll physics on a created MainActivity, clearing the graphics,
 * buffer, data and touch singletons first. reopen drops the GameData instance so that a new one
 * reads the save file, as a new process would. Scroll tests send touches through TouchDriver and
 * call updateScroll once per frame with a chosen GameLoop.deltaTime. fling leaves a 60 px drag
 * just released, so each later frame moves the glide by a known step.
 */
package com.dratatec.simfonitelolet;

import static com.dratatec.core.TouchDriver.endFrame;
import static com.dratatec.core.TouchDriver.move;
import static com.dratatec.core.TouchDriver.press;
import static com.dratatec.core.TouchDriver.release;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.dratatec.core.GameActivity;
import com.dratatec.core.GameLoop;
import com.dratatec.core.TouchGesture;
import com.dratatec.core.graphics.DoubleBuffer;
import com.dratatec.core.graphics.GraphicsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameDataTest
{
	private MainActivity activity;

	@Before
	public void create()
	{
		ReflectionHelpers.setStaticField(GameActivity.class, "initialized", false);
		ReflectionHelpers.setStaticField(GraphicsManager.class, "instance", null);
		ReflectionHelpers.setStaticField(DoubleBuffer.class, "instance", null);
		ReflectionHelpers.setStaticField(GameData.class, "instance", null);
		ReflectionHelpers.setStaticField(TouchGesture.class, "instance", null);
		activity = Robolectric.buildActivity(MainActivity.class).create().get();
	}

	/** A new GameData, as a new process makes it, reading the same save file. */
	private static GameData reopen()
	{
		ReflectionHelpers.setStaticField(GameData.class, "instance", null);
		return GameData.getInstance();
	}

	@Test
	public void saveThenLoadRestoresTheGame()
	{
		GameData data = GameData.getInstance();
		TeloletGameScreen saved = new TeloletGameScreen(activity);
		// Loading first gives the screen its starting state before the values below replace it.
		data.loadSettings(saved);
		saved.setCoins(1234);
		saved.setCrystals(56);
		saved.setHighScore(78);
		saved.setOwnedBuses(new boolean[] { true, false, true, true });
		saved.setUnlockedCharacters(new boolean[] { true, true, false, false, true });
		// The -1 among the levels checks that negative values survive the round trip.
		saved.setBusLevels(new int[] { 0, -1, 3, 1 });
		saved.selectBus(2);
		saved.setCharacterIndex(4);
		// The gift start is read from the elapsed-realtime clock, 50 ms in the past.
		long giftStart = SystemClock.elapsedRealtime() - 50;
		saved.setGiftStart(giftStart);
		data.soundEnabled = true;
		data.saveSettings(saved);

		GameData fresh = reopen();
		TeloletGameScreen loaded = new TeloletGameScreen(activity);
		fresh.loadSettings(loaded);
		assertEquals(1234, loaded.getCoins());
		assertEquals(56, loaded.getCrystals());
		assertEquals(78, loaded.getHighScore());
		assertArrayEquals(new boolean[] { true, false, true, true }, loaded.getOwnedBuses());
		assertArrayEquals(new boolean[] { true, true, false, false, true }, loaded.getUnlockedCharacters());
		assertArrayEquals(new int[] { 0, -1, 3, 1 }, loaded.getBusLevels());
		assertEquals(2, loaded.getSelectedBus());
		assertEquals(4, loaded.getCharacterIndex());
		assertEquals(giftStart, loaded.getGiftStart());
		// The save is from the same day, so the stored timestamp comes back unchanged.
		assertEquals(saved.getLastTimestamp(), loaded.getLastTimestamp());
		assertTrue(fresh.soundEnabled);
	}

	@Test
	public void aSaveFromAnEarlierDayResetsTheCharacter()
	{
		GameData data = GameData.getInstance();
		TeloletGameScreen saved = new TeloletGameScreen(activity);
		data.loadSettings(saved);
		saved.setCharacterIndex(3);
		// One day back in wall-clock time, so the save counts as an earlier day.
		saved.setLastTimestamp(System.currentTimeMillis() - 24L * 60 * 60 * 1000);
		data.saveSettings(saved);

		long now = System.currentTimeMillis();
		TeloletGameScreen loaded = new TeloletGameScreen(activity);
		// Set to 3 before loading, so a 0 afterwards shows that loading reset it rather than left
		// it alone.
		loaded.setCharacterIndex(3);
		reopen().loadSettings(loaded);
		assertEquals(0, loaded.getCharacterIndex());
		// Loading an old save moves the timestamp up to the present.
		assertTrue(loaded.getLastTimestamp() >= now);
	}

	/** One frame of a scroll area at 0,0 of 500x500. */
	private static int scroll(GameData data, int visibleLimit, int scrollLimit)
	{
		// The area's x, y, width and height come first, then the visible limit and the scroll
		// limit.
		return data.updateScroll(0, 0, 500, 500, visibleLimit, scrollLimit);
	}

	@Test
	public void dragInsideCommitsOnReleaseThenGlides()
	{
		GameData data = GameData.getInstance();
		GameLoop.deltaTime = 1 / 32f;
		// x 600 lies outside the 500-wide area.
		press(600, 100);
		move(600, 300);
		assertEquals("a drag outside does not scroll", 0, scroll(data, -1000, 1000));
		release(600, 300);
		endFrame();

		// After fling the offset is 60, and the last drag frame moved 20 px.
		fling(data, -1000, 1000);
		// The last frame moved 20 px in 1/32 s: the glide runs at half that speed, 320 px/s, for
		// 0.5 s and ends 160 px further
		for(int expected : new int[] { 100, 140, 180, 220, 220 })
			assertEquals(expected, scroll(data, -1000, 1000));

		// A drag during a glide stops it where it got to and goes on from there
		fling(data, -1000, 1000);
		// The second fling starts at 220 and adds 60, then one 0.125 s glide frame adds 40, giving
		// 320.
		assertEquals(320, scroll(data, -1000, 1000));
		press(100, 300);
		// The press stops the glide, so the offset holds at 320.
		assertEquals(320, scroll(data, -1000, 1000));
		move(100, 320);
		// A 20 px move adds 20 from where the glide stopped.
		assertEquals(340, scroll(data, -1000, 1000));
	}

	/** A drag of 60 px down at 1/32 s a frame, released: the glide's frames are 0.125 s from then. */
	private static void fling(GameData data, int visibleLimit, int scrollLimit)
	{
		GameLoop.deltaTime = 1 / 32f;
		// The frame before the press reads the starting offset.
		int start = scroll(data, visibleLimit, scrollLimit);
		press(100, 100);
		assertEquals(start, scroll(data, visibleLimit, scrollLimit));
		move(100, 140);
		assertEquals(start + 40, scroll(data, visibleLimit, scrollLimit));
		move(100, 160);
		assertEquals(start + 60, scroll(data, visibleLimit, scrollLimit));
		release(100, 160);
		// The release frame adds nothing; the glide speed comes from the last moving frame, 20 px
		// in 1/32 s.
		assertEquals(start + 60, scroll(data, visibleLimit, scrollLimit));
		endFrame();
		// Later frames are 0.125 s long, so a 320 px/s glide adds 40 per frame.
		GameLoop.deltaTime = 0.125f;
	}

	@Test
	public void scrollStopsFiftyPastALimitAndReturnsToIt()
	{
		GameData data = GameData.getInstance();
		// fling leaves the offset at 60, with the upper limit at 100.
		fling(data, -100, 100);
		// The glide would end at 220: it stops at 150, then settles at the limit
		for(int expected : new int[] { 100, 140, 150, 100, 100 })
			assertEquals(expected, scroll(data, -100, 100));

		// A drag held below the lower limit
		GameLoop.deltaTime = 1 / 32f;
		press(100, 400);
		assertEquals(100, scroll(data, -100, 100));
		move(100, 100);
		// Dragging 300 up from 100 would reach -200, but the offset stops at -150, fifty past the
		// lower limit.
		assertEquals(-150, scroll(data, -100, 100));
		release(100, 100);
		assertEquals(-150, scroll(data, -100, 100));
		endFrame();
		GameLoop.deltaTime = 0.125f;
		// After the release the offset stays at -150 for one frame, then returns to -100.
		for(int expected : new int[] { -150, -100, -100 })
			assertEquals(expected, scroll(data, -100, 100));
	}
}
