/*
 * Single-line text widget whose size scales with scaleX: width is measured with the shared paint
 * at textSize*scaleX, and height is that scaled size.
 */
package com.dratatec.core.graphics.text;

import android.graphics.Typeface;
import android.text.TextPaint;

import com.dratatec.core.graphics.Renderer;

public class TextLabel extends Widget {
	private String text;
	private Typeface typeface;
	private int textSize;
	private int color;
	private static TextPaint measurePaint = new TextPaint();

	public int getHeight() {
		return (int) (textSize * scaleX);
	}

	public int getWidth() {
		// Re-measured on every call, so scale or size changes after setText are reflected; e.g.
		// size 20 at scaleX 1.5 measures at 30.
		measurePaint.setTypeface(typeface);
		measurePaint.setTextSize(this.textSize*scaleX);
		width = (int) measurePaint.measureText(text);
		return width;
	}

	public TextLabel(int mX, int mY, String mText, Typeface tf, int textColor, int mTextSize) {
		super(mX, mY, Anchor.TOPLEFT);

		setTypeface(tf);
		color = textColor;
		textSize = mTextSize;
		height = mTextSize;
		setText(mText);
	}

	public void setText(String newText) {
		text = newText;
		measurePaint.setTypeface(typeface);
		measurePaint.setTextSize(this.textSize*scaleX);
		width = (int) measurePaint.measureText(newText);
	}

	public void setTextSize(int size) {
		// Width is not re-measured here; getWidth does it.
		this.textSize = size;
	}

	public void setTypeface(Typeface tf) {
		typeface = tf;
	}

	protected void drawContent(Renderer buffer) {
		buffer.drawText(text, typeface, getScreenX(), getScreenY(), color, (int) (textSize * scaleX), getAlpha());
	}
}
