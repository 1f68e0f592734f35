/*
 * Checks Widget placement and alpha. The anchor shifts the top-left corner by a fraction of the
 * width and height. Screen position adds the position of every enclosing Group, and alpha
 * multiplies along the parent chain. Box is a Widget with a set size that draws nothing.
 */
package com.dratatec.core.graphics.text;

import static org.junit.Assert.assertEquals;

import com.dratatec.core.graphics.Renderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest
{
	private static class Box extends Widget
	{
		Box(int x, int y, Anchor anchor, int width, int height)
		{
			super(x, y, anchor);
			this.width = width;
			this.height = height;
		}

		protected void drawContent(Renderer renderer) {}
	}

	@Test
	public void anchorPlacesTheTopLeftByFractionsOfTheSize()
	{
		Widget.Anchor[] anchors = Widget.Anchor.values();
		// TOPLEFT, TOP, TOPRIGHT, LEFT, CENTER, RIGHT, BOTTOMLEFT, BOTTOM, BOTTOMRIGHT
		int[][] topLeft = { { 200, 100 }, { 150, 100 }, { 100, 100 }, { 200, 80 }, { 150, 80 }, { 100, 80 },
				{ 200, 60 }, { 150, 60 }, { 100, 60 } };
		for(int i = 0; i < anchors.length; i++)
		{
			Box box = new Box(200, 100, anchors[i], 100, 40);
			assertEquals(anchors[i].name(), topLeft[i][0], box.getScreenX());
			assertEquals(anchors[i].name(), topLeft[i][1], box.getScreenY());
		}
	}

	@Test
	public void screenPositionAddsEveryAncestorsPosition()
	{
		Group outer = new Group(10, 20), inner = new Group(5, 7);
		Box box = new Box(200, 100, Widget.Anchor.CENTER, 100, 40);
		outer.add(inner);
		inner.add(box);
		// CENTER gives a top-left of 150,80; adding inner 5,7 and outer 10,20 gives 165,107.
		assertEquals(165, box.getScreenX());
		assertEquals(107, box.getScreenY());
		// Added to another group, it leaves the first
		outer.add(box);
		// Now only outer's 10,20 is added: 160,100.
		assertEquals(160, box.getScreenX());
		assertEquals(100, box.getScreenY());
	}

	@Test
	public void alphaMultipliesDownTheParentChain()
	{
		Group outer = new Group(0, 0), inner = new Group(0, 0);
		Box box = new Box(0, 0, Widget.Anchor.TOPLEFT, 10, 10);
		outer.add(inner);
		inner.add(box);
		box.setAlpha(128);
		inner.setAlpha(128);
		// 128/255 of 128 is about 64; the delta of 1 allows for rounding.
		assertEquals(64, box.getAlpha(), 1);
		// Each ancestor counts once, however far up
		inner.setAlpha(255);
		outer.setAlpha(128);
		assertEquals(64, box.getAlpha(), 1);
	}
}
