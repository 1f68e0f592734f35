/*
 * A menu item whose picture is a FrameAnimation built from the given frames with a timing value of
 * 0.3; drawing and width both go through that animation.
 */
package com.dratatec.simfonitelolet;

import com.dratatec.core.graphics.Renderer;
import com.dratatec.core.graphics.Sprite;

public class FrameSprite extends MenuItem
{
	private Sprite[] frames;
	private FrameAnimation animation;

	public FrameSprite(int id, String text, int itemCost, String description, Sprite[] frames, boolean gems)
	{
		super(id, text, description, itemCost, gems);
		this.frames = frames;
		animation = new FrameAnimation(frames, 0.3f);
	}

	public void draw(Renderer g, int posX, int posY)
	{
        animation.drawRestarting(g, posX, posY, true, true);
	}
	
	public int getWidth()
	{
		return animation.getWidth();
	}
}
