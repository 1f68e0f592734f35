/*
 * Widget that draws one Sprite through the widget matrix and source region; its size follows the
 * image, including after setImage.
 */
package com.dratatec.core.graphics.text;

import com.dratatec.core.graphics.Renderer;
import com.dratatec.core.graphics.Sprite;

public class ImageView extends Widget {
	private Sprite image;

	public ImageView(Sprite img, int mx, int my) {
		super(mx, my, Anchor.TOPLEFT);
		image = img;
		width = image.getWidth();
		height = image.getHeight();
	}

	public ImageView(String path, int mx, int my) {
		this(new Sprite(path), mx, my);
	}

	protected void drawContent(Renderer buffer) {
		image.drawRegion(buffer, srcX, srcY, srcWidth, srcHeight, getAlpha(),matrix);
	}

	public void setImage(Sprite newImage) {
		// Width and height are re-read so anchoring uses the new image's size.
		image = newImage;
		width = image.getWidth();
		height = image.getHeight();
	}
}
