/*
 * Shows a rising "+value" popup with a coin or gem icon. It starts only while hidden, so it
 * returns false if one is already showing. It sits 75 px above the given point, steps up 10 px in
 * 0.1, then rises 40 px more while fading out over 0.4. When the tween finishes, it hides itself
 * and restores full alpha.
 */
package com.dratatec.simfonitelolet;

import com.dratatec.core.graphics.AnimationListener;
import com.dratatec.core.graphics.Sequence;
import com.dratatec.core.graphics.Sprite;
import com.dratatec.core.graphics.Tween;
import com.dratatec.core.graphics.TweenGroup;
import com.dratatec.core.graphics.text.Group;
import com.dratatec.core.graphics.text.ImageView;
import com.dratatec.core.graphics.text.TextLabel;
import com.dratatec.core.graphics.text.Widget;

public class RewardPopup extends Group
{
	
	private static Sprite coinImage = new Sprite("ui/ui_koin.png");
	private static Sprite gemImage = new Sprite("ui/ui_kristal.png");
	
	private ImageView icon;
	private TextLabel label;
	private int value;
	
	public RewardPopup()
	{
		super(0, 0);
		icon = new ImageView(coinImage, 0, 0);
		add(icon);
		icon.setAnchor(Widget.Anchor.TOP);
		
		label = new TextLabel(0, 150, "+0", GameData.getInstance().boldFont, 0xFFFFFF, 60);
		label.setAnchor(Widget.Anchor.TOP);
		add(label);
	}
	
	public boolean showReward(int value, int type, int x, int y)
	{
		if(!isVisible())
		{
			setVisible(true);
			this.value = value;
			// Type 0 shows the coin. Any other type shows the gem.
			if(type == 0)
			{
				icon.setImage(coinImage);
			}
			else
			{
				icon.setImage(gemImage);
			}
			setX(x);
			y -= 75;
			setY(y);
			label.setText("+" + value);

			Tween tween = new Sequence(new Tween[]{
					Tween.createMoveY(this, y - 10, 0.1f),
					new TweenGroup(new Tween[]{
							Tween.createMoveY(this, y - 50, 0.4f),
							Tween.createFade(this, 0, 0.4f)
					})
			});

			tween.setListener(new AnimationListener() {
				@Override
				public void onFinished(Tween tween)
				{
					hide();
					// Alpha is reset after hiding, so the next popup starts opaque.
					setAlpha(255);
				}
			});
			tween.start();
			return true;
		}
		return false;
	}

}
