/*
 * Image button with touch feedback: updateState, called each frame, reads hover and click from
 * TouchGesture over the button's screen rectangle and plays the optional sound on click. With an
 * alternate image, feedback is drawContent showing that image while hovered; without one,
 * updateState drives scale tweens instead.
 */
package com.dratatec.core.graphics.text;

import com.dratatec.core.TouchGesture;
import com.dratatec.audio.AudioManager;
import com.dratatec.core.graphics.GraphicsManager;
import com.dratatec.core.graphics.Renderer;
import com.dratatec.core.graphics.Sprite;
import com.dratatec.core.graphics.Tween;
import com.dratatec.core.graphics.TweenGroup;
import com.dratatec.core.graphics.Sequence;

public class Button extends Widget {
	protected Sprite image, imageAlt;
	protected Tween enterAnim,exitAnim;

	/**
	 * Tweens are built only without an alternate image: entering shrinks both axes toward 0.8, and
	 * the exit sequence overshoots to 1.2 then settles at 1; updateState never touches them when
	 * imageAlt is set.
	 */
	protected void initAnimations(){
		if(imageAlt == null){
			enterAnim = new TweenGroup(new Tween[]{
					Tween.createScaleX(this,0.8f,0.3f,width/2),
					Tween.createScaleY(this, 0.8f, 0.3f, height/2)
			});
			exitAnim = new Sequence(new Tween[]{
					new TweenGroup(new Tween[]{
							Tween.createScaleX(this,1.2f,0.2f,width/2),
							Tween.createScaleY(this, 1.2f, 0.2f, height/2)
					}),
					new TweenGroup(new Tween[]{
							Tween.createScaleX(this,1f,0.1f,width/2),
							Tween.createScaleY(this, 1f, 0.1f, height/2)
					})
			});
		}
	}
	
	public Button(Sprite mImage, Sprite mImageAlt, int mx, int my, Anchor anchor) {
		super(mx, my, anchor);

		image = mImage;
		imageAlt = mImageAlt;
		width = image.getWidth();
		height = image.getHeight();

		setAnchor(anchor);
		// -1 means no sound on click.
		soundId = -1;
		playSound = true;
		
		initAnimations();
	}

	public Button(Sprite mImage, Sprite mImageAlt, int mx, int my, Anchor anchor, int mSoundId) {
		super(mx, my, anchor);

		image = mImage;
		imageAlt = mImageAlt;
		width = image.getWidth();
		height = image.getHeight();

		setAnchor(anchor);
		soundId = mSoundId;
		playSound = true;
		
		initAnimations();
	}

	private boolean hovered, pressed;
	private int soundId;

	private Sprite overlay;
	private boolean playSound;

	public void setOverlay(Sprite newOverlay) {
		overlay = newOverlay;
	}

	public void setImage(Sprite newImage,boolean compose) {
		if (compose) {
			// compose bakes newImage, centred, into new composed images. Otherwise it is drawn on
			// top as an overlay.
			image = GraphicsManager.getInstance().composeSprites(new Sprite[] { image, newImage },new int[] { 0, getWidth() / 2 - newImage.getWidth() / 2 },new int[] { 0, getHeight() / 2 - newImage.getHeight() / 2 }, width, height);
			if(imageAlt != null)
				imageAlt = GraphicsManager.getInstance().composeSprites(new Sprite[] { imageAlt, newImage },new int[] { 0, getWidth() / 2 - newImage.getWidth() / 2 },new int[] { 0, getHeight() / 2 - newImage.getHeight() / 2 }, width, height);
		}
		else
			setOverlay(newImage);
	}

	public boolean updateState() {
		boolean wasHovered = hovered;
		hovered = TouchGesture.getInstance().isMoveInside(getScreenX(),getScreenY(), getWidth(), getHeight());
		pressed = TouchGesture.getInstance().wasClickedIn(getScreenX(),getScreenY(), getWidth(), getHeight());

		if (pressed) {
			if (soundId != -1) {
				AudioManager.getInstance().playSound(soundId);
			}
			if(imageAlt == null){
				// Finish the enter tween and snap to 0.8 so the bounce always starts from the same
				// scale, whatever point the shrink had reached.
				enterAnim.finish();
				setScaleX(0.8f, width/2);
				setScaleY(0.8f, height/2);
				exitAnim.start();
			}
		}
		else if(hovered && imageAlt == null){
			// Started only as the pointer comes inside, so holding inside does not restart it every
			// frame.
			if(!wasHovered){
				exitAnim.finish();
				enterAnim.start();
			}
		}else if(wasHovered && imageAlt == null){
			enterAnim.finish();
			setScaleX(0.8f,width/2);
			setScaleY(0.8f,height/2);
			exitAnim.start();
		}

		return pressed;
	}

	protected void drawContent(Renderer buffer) {
		if (hovered) {
			if (imageAlt != null)
				imageAlt.drawRegion(buffer, srcX, srcY, srcWidth, srcHeight, getAlpha(), matrix);
			else
				image.drawRegion(buffer, srcX, srcY, srcWidth, srcHeight, getAlpha(), matrix);
		}
		else
			image.drawRegion(buffer, srcX, srcY, srcWidth, srcHeight, getAlpha(), matrix);
		// The overlay is centred at the screen position and given no matrix, so it is not drawn
		// with the button's scaling.
		if (overlay != null) {
			overlay.drawWithAlpha(buffer, getScreenX() + (getWidth() / 2 - overlay.getWidth() / 2), getScreenY() + (getHeight() / 2 - overlay.getHeight() / 2), getAlpha());
		}
	}
}
