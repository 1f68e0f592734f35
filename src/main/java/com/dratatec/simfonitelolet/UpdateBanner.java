/*
 * A banner group with a line image, a text label and a button pinned near its top-right corner.
 * slideIn starts one screen width to the left and moves to x 0 over 0.5, and slideOut moves it one
 * screen width right. isButtonClicked polls the button only while setActive has left it enabled.
 * blink builds a repeating listener that flips the line between blue and purple images.
 */
package com.dratatec.simfonitelolet;

import com.dratatec.core.RepeatingAnimationListener;
import com.dratatec.core.Updatable;
import com.dratatec.core.graphics.GraphicsManager;
import com.dratatec.core.graphics.Sprite;
import com.dratatec.core.graphics.Tween;
import com.dratatec.core.graphics.text.Button;
import com.dratatec.core.graphics.text.Group;
import com.dratatec.core.graphics.text.ImageView;
import com.dratatec.core.graphics.text.TextLabel;
import com.dratatec.core.graphics.text.Widget;

public class UpdateBanner extends Group
{
	private static Sprite blueLine = new Sprite("ui/update/ui_BlueLine.png");
	private static Sprite purpleLine = new Sprite("ui/update/ui_PurpleLine.png");
	
	private ImageView lineSprite;
	private TextLabel label;
	
	private Button button;
	
	/**
	 * True means the next blink step switches to purple.
	 */
	private boolean toggled;
	private boolean enabled;
	
	public UpdateBanner(int x, int y, String text, Button button)
	{
		super(x, y);
		lineSprite = new ImageView(blueLine, 0, 0);
		add(lineSprite);
		label = new TextLabel(10, 80, text, GameData.getInstance().boldFont, 0xFFFFFF, 50);
		add(label);
        button.setAnchor(Widget.Anchor.TOPRIGHT);
        // With the TOPRIGHT anchor, the button's right edge sits 10 px inside the blue line's
        // width.
        button.setX(blueLine.getWidth() - 10);
        button.setY(10);
		add(button);
		this.button = button;
		toggled = true;
		enabled = true;
	}
	
	public void setActive(boolean active)
	{
		enabled = active;
	}
	
	// Swaps the line image every second, forever
	public void blink()
	{
		RepeatingAnimationListener listener = new RepeatingAnimationListener(new Updatable() {
			
			@Override
			public void update()
			{
				if(toggled)
				{
					lineSprite.setImage(purpleLine);
				}
				else
				{
					lineSprite.setImage(blueLine);
				}
				// Flipping after each swap alternates purple, blue, purple.
				toggled = !toggled;
			}
		}, 1);
		listener.setRepeatCount(-1);
	}
	
	public void setText(String text)
	{
		label.setText(text);
	}
	
	public void slideIn()
	{
		setX(-GraphicsManager.getInstance().getWidth());
		Tween.createMoveX(this, 0, 0.5f).start();
	}

	public void slideOut()
	{
		Tween.createMoveX(this, GraphicsManager.getInstance().getWidth(), 0.5f).start();
	}

	public Button getButton()
	{
		return button;
	}
	
	public boolean isButtonClicked()
	{
		// While disabled, updateState is not called at all, so the button's own state is not
		// advanced.
		if(enabled)
		{
			return button.updateState();
		}
		else return false;
	}
}
