/*
 * Button whose text is painted into copies of its base images, a shadow pass then a text pass, so
 * changing the text redraws from the untouched originals kept on first layout.
 */
package com.dratatec.core.graphics.text;

import android.graphics.Typeface;

import com.dratatec.core.graphics.GraphicsManager;
import com.dratatec.core.graphics.Sprite;

public class TextButton extends Button{
	private Typeface typeface;
	private int textColor,shadowColor;
	private int textSize;
	private float offsetRatio;
	private Sprite baseImage,baseImageAlt;
	
	public TextButton(Sprite mImage, Sprite mImageAlt, int mx, int my, Anchor anchor, int soundId,String text,int textColor,int shadowColor,float offset,Typeface tf,int size) {
		super(mImage, mImageAlt, mx, my, anchor,soundId);
		layoutText(text, textColor, shadowColor, offset, tf, size);
	}
	
	private void layoutText(String text,int textColor,int shadowColor,float offset,Typeface tf,int size){
		this.textColor = textColor;
		this.shadowColor = shadowColor;
		this.textSize = size;
		this.offsetRatio = offset;
		this.typeface = tf;
		
		// Captured once, so later layouts start from images without earlier text.
		if(baseImage == null){
			baseImage = image;
			baseImageAlt = imageAlt;
		}
		
		GraphicsManager graphicsMan = GraphicsManager.getInstance();
		// Shadow is shifted size*offset left and down; the baseline sits at height/2 plus 3/8 of
		// size, e.g. height 100 and size 40 give 65.
		image = graphicsMan.drawText(baseImage.copy(), text, width/2 - graphicsMan.measureText(text, size,tf)/2 - (int)(size*offset), (int)(size*offset) + (height/2+size*3/8), tf, size, shadowColor);
		image = graphicsMan.drawText(image, text, width/2 - graphicsMan.measureText(text, size,tf)/2, size*3/8 + height/2, tf, size, textColor);
		if(baseImageAlt != null){
			imageAlt = graphicsMan.drawText(baseImageAlt.copy(), text, width/2 - graphicsMan.measureText(text, size,tf)/2 - (int)(size*offset), (int)(size*offset) + (height/2+size*3/8), tf, size, shadowColor);
			imageAlt = graphicsMan.drawText(imageAlt, text, width/2 - graphicsMan.measureText(text, size,tf)/2, size*3/8 + height/2, tf, size, textColor);
		}
	}
	
	public void setText(String newText){
		// Reuses the stored colours, offset, typeface and size.
		layoutText(newText, textColor, shadowColor, offsetRatio, typeface, textSize);
	}
}
