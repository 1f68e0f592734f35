/*
 * Builds TextBlocks at size 20 with the default typeface and reads their private lines array by
 * reflection to check wrapping. Height is the line count times 20: two lines give 40, and empty
 * text gives 0.
 */
package com.dratatec.core.graphics.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TextBlockTest
{
	private static TextBlock block(String text, int width)
	{
		return new TextBlock(0, 0, text, 20, Typeface.DEFAULT, width, 0);
	}

	private static String[] lines(TextBlock block)
	{
		return ReflectionHelpers.getField(block, "lines");
	}

	@Test
	public void wrapsAfterTheLastSpaceWhenALineReachesTheWidth()
	{
		TextPaint paint = new TextPaint();
		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize(20);
		// The width fits aaa bbb and a space but not the following c, so ccc must go to a second
		// line. The break lands after the last space, which stays on the first line.
		int width = (int) paint.measureText("aaa bbb c");
		assertTrue(paint.measureText("aaa bbb ") < width);

		TextBlock wrapped = block("aaa bbb ccc", width);
		assertArrayEquals(new String[] { "aaa bbb ", "ccc" }, lines(wrapped));
		assertEquals(40, wrapped.getHeight());
	}

	@Test
	public void keepsNewlineBreaksAndEmptyTextHasNoHeight()
	{
		TextBlock broken = block("ab\ncd", 1000);
		// The newline is kept at the end of its line rather than dropped.
		assertArrayEquals(new String[] { "ab\n", "cd" }, lines(broken));
		assertEquals(40, broken.getHeight());
		assertEquals(0, block("", 1000).getHeight());
	}
}
