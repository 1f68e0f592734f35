/*
 * Builds a button face by compositing a reference sprite onto the base image and stamping shadowed
 * text on it, and keeps a second face built on a shared thumb texture. The long constructor picks
 * a layout mode from useAltImage and the text, composes the reference sprite through setImage, and
 * then lays out the text. The short constructor has no reference sprite and centers the text
 * instead. layoutText keeps the untexted face in baseImage so setText can redraw from it. With
 * useAltImage set, the button draws only the alternate face and never reports presses.
 */
package com.dratatec.simfonitelolet;

import android.graphics.Typeface;
import com.dratatec.core.graphics.GraphicsManager;
import com.dratatec.core.graphics.Renderer;
import com.dratatec.core.graphics.Sprite;
import com.dratatec.core.graphics.text.Button;
import com.dratatec.core.graphics.text.Widget;

public class CaptionButton extends Button {

	/**
	 * Every instance shares this sprite as the background of its alternate face.
	 */
	private static Sprite thumbTexture = new Sprite("ui/ui_tmblAbu.png");

	private boolean useAltImage;
	private Sprite baseImage;
	private Sprite altImage;

	/**
	 * Takes only the values 0, 2 or 4. In mode 0 the reference sprite sits at the left with the
	 * text after it. Mode 2 centers the sprite. Mode 4 puts the sprite just left of center, with
	 * the text starting at the middle.
	 */
	private int layoutMode;
	private Typeface font;
	private int fontSize;
	private int shadowColor;
	private int textColor;
	private float offsetRatio;
	private String text;
	private Sprite icon;
	private Sprite referenceImage;

	/**
	 * Order matters here. referenceImage and layoutMode must be set before setImage, which reads
	 * both. setImage must run before layoutText so that baseImage captures the composed face.
	 * referenceImage must not be null, because setImage reads its size.
	 */
	public CaptionButton(Sprite image, int x, int y, Widget.Anchor anchor, String text,
			int textColor, int shadowColor, float offsetRatio, Typeface font, int fontSize,
			Sprite referenceImage, boolean useAltImage) {
		super(image, null, x, y, anchor);

		this.referenceImage = referenceImage;
		this.text = text;
		this.useAltImage = useAltImage;

		if (useAltImage) {
			layoutMode = 0;
		}
		else if (text.compareTo("") == 0) {
			layoutMode = 2;
		}
		else {
			layoutMode = 4;
		}

		setImage(referenceImage, true);
		layoutText(text, textColor, shadowColor, offsetRatio, font, fontSize);
	}

	/**
	 * Leaves referenceImage null, so layoutText takes its centered branch and altImage starts as
	 * the bare thumb texture.
	 */
	public CaptionButton(Sprite image, int x, int y, Widget.Anchor anchor, String text,
			int textColor, int shadowColor, float offsetRatio, Typeface font, int fontSize) {
		super(image, null, x, y, anchor);

		this.text = text;

		layoutMode = 2;
		layoutText(text, textColor, shadowColor, offsetRatio, font, fontSize);
	}

	@Override
	public boolean updateState() {
		// Buttons that use the alternate face, and hidden buttons, always report no press.
		if (useAltImage || !isVisible()) return false;
		return super.updateState();
	}

	@Override
	public void setImage(Sprite image, boolean compose) {
		if (compose) {
			if (layoutMode == 0) {
				// Mode 0 places the image 25 px from the left of the main face, while the
				// alternate face uses the mode 4 position.
				this.image = GraphicsManager.getInstance().composeSprites(
					new Sprite[] { this.image, image },
					new int[] { 0, 25 },
					new int[] { 0, (getHeight()/2) - (image.getHeight()/2) },
					this.width, this.height);
				altImage = GraphicsManager.getInstance().composeSprites(
					new Sprite[] { thumbTexture, image },
					new int[] { 0, (getWidth()/2) - image.getWidth() + 15  },
					new int[] { 0, (getHeight()/2) - (image.getHeight()/2) },
					this.width, this.height);
			}
			else if (layoutMode == 4) {
				this.image = GraphicsManager.getInstance().composeSprites(
					new Sprite[] { this.image, image },
					new int[] { 0, (getWidth()/2) - image.getWidth() + 15 },
					new int[] { 0, (getHeight()/2) - (image.getHeight()/2) },
					this.width, this.height);
				altImage = GraphicsManager.getInstance().composeSprites(
					new Sprite[] { thumbTexture, image },
					new int[] { 0, (getWidth()/2) - image.getWidth() + 15  },
					new int[] { 0, (getHeight()/2) - (image.getHeight()/2) },
					this.width, this.height);
			}
			else {
				// Only mode 2 reaches this branch, so the divisor is 2 and the image is centered:
				// a width of 200 and an image of 40 give x = 80.
				this.image = GraphicsManager.getInstance().composeSprites(
					new Sprite[] { this.image, image },
					new int[] { 0, (getWidth()/layoutMode) - image.getWidth()/2 },
					new int[] { 0, (getHeight()/2) - (image.getHeight()/2) },
					this.width, this.height);
				altImage = GraphicsManager.getInstance().composeSprites(
					new Sprite[] { thumbTexture, image },
					new int[] { 0, (getWidth()/layoutMode) - image.getWidth()/2 },
					new int[] { 0, (getHeight()/2) - (image.getHeight()/2) },
					this.width, this.height);
			}
		}
		else {
			setOverlay(image);
		}
	}

	/**
	 * Stores the style so setText can reuse it, then writes the text onto copies of baseImage and
	 * altImage.
	 */
	private void layoutText(String text, int textColor, int shadowColor, float offsetRatio,
			Typeface font, int fontSize) {
		this.textColor = textColor;
		this.shadowColor = shadowColor;
		this.offsetRatio = offsetRatio;
		this.font = font;
		this.fontSize = fontSize;

		// The first call captures the face before any text is drawn, so later calls on the main
		// face start from a fresh copy without the old text.
		if (baseImage == null) {
			baseImage = image;
		}
		if (altImage == null) {
			altImage = thumbTexture;
		}

		GraphicsManager gm = GraphicsManager.getInstance();
		
		// Each face gets two passes: first a shadow in shadowColor shifted left and down by
		// (int)(fontSize * offsetRatio), then the main text in textColor. With fontSize 30 and
		// offsetRatio 0.1 the shift is 3 px. The baseline sits fontSize/4 below the middle, so
		// height 80 and fontSize 32 give 48.
		if (layoutMode == 0) {
			// The text starts 35 px past the reference sprite's width, which leaves a 10 px gap
			// after the sprite that setImage placed at x 25.
			image = gm.drawText(baseImage.copy(), text, (referenceImage.getWidth() + 35) - (int) (fontSize * offsetRatio), (getHeight()/2 + fontSize/4) + (int) (fontSize * offsetRatio), font, fontSize, shadowColor);
			image = gm.drawText(image, text, referenceImage.getWidth() + 35, getHeight()/2 + fontSize/4, font, fontSize, this.textColor);
			
			altImage = gm.drawText(altImage.copy(), text, (referenceImage.getWidth() + 35) - (int) (fontSize * offsetRatio), (getHeight()/2 + fontSize/4) + (int) (fontSize * offsetRatio), font, fontSize, shadowColor);
			altImage = gm.drawText(altImage, text, referenceImage.getWidth() + 35, getHeight()/2 + fontSize/4, font, fontSize, this.textColor);
		}
		else if (referenceImage == null) {
			// Centered by measured width: a width of 300 and text 100 px wide give x = 100.
			image = gm.drawText(baseImage.copy(), text, width/2 - gm.measureText(text, fontSize, font)/2 - (int) (fontSize * offsetRatio), (getHeight()/2 + fontSize/4) + (int) (fontSize * offsetRatio), font, fontSize, shadowColor);
			image = gm.drawText(image, text, width/2 - gm.measureText(text, fontSize, font)/2, getHeight()/2 + fontSize/4, font, fontSize, this.textColor);
			
			altImage = gm.drawText(altImage.copy(), text, width/2 - gm.measureText(text, fontSize, font)/2 - (int) (fontSize * offsetRatio), (getHeight()/2 + fontSize/4) + (int) (fontSize * offsetRatio), font, fontSize, shadowColor);
			altImage = gm.drawText(altImage, text, width/2 - gm.measureText(text, fontSize, font)/2, getHeight()/2 + fontSize/4, font, fontSize, this.textColor);
		}
		else {
			// The text starts at the horizontal middle, just right of a mode 4 reference sprite.
			image = gm.drawText(baseImage.copy(), text, width/2 - (int) (fontSize * offsetRatio), (getHeight()/2 + fontSize/4) + (int) (fontSize * offsetRatio), font, fontSize, shadowColor);
			image = gm.drawText(image, text, width/2, getHeight()/2 + fontSize/4, font, fontSize, this.textColor);
			
			altImage = gm.drawText(altImage.copy(), text, width/2 - (int) (fontSize * offsetRatio), (getHeight()/2 + fontSize/4) + (int) (fontSize * offsetRatio), font, fontSize, shadowColor);
			altImage = gm.drawText(altImage, text, width/2, getHeight()/2 + fontSize/4, font, fontSize, this.textColor);
		}
	}

	/**
	 * Lays the text out again only when it actually changes. The argument must not be null, since
	 * compareTo would throw.
	 */
	public void setText(String text) {
		if (this.text.compareTo(text) != 0) {
			this.text = text;
			layoutText(text, textColor, shadowColor, offsetRatio, font, fontSize);
		}
	}

	/**
	 * The icon is drawn only in the normal draw path, over the face.
	 */
	public void setIcon(Sprite icon) {
		this.icon = icon;
	}

	@Override
	public void draw(Renderer g2) {
		if (useAltImage) {
			// Draws the prebuilt alternate face directly, skipping the button's own rendering and
			// the icon.
			altImage.draw(g2, getScreenX(), getScreenY());
		}
		else {
			super.draw(g2);
			// Centers the icon on the button and fades it with the button's alpha. A width of 200
			// and an icon of 40 give an x offset of 80.
			if(icon!=null)icon.drawWithAlpha(g2, getScreenX() + (this.width/2-icon.getWidth()/2), getScreenY()+ (this.height/2-icon.getHeight()/2), getAlpha());
		}
	}
	
}
