/*
 * Multi-line text widget: text is word-wrapped to a fixed width when set, using a shared TextPaint
 * configured with this block's typeface and size, and the stored lines are drawn top to bottom,
 * optionally centred per line. wrapText measures with whatever font the paint holds, so callers
 * set it first.
 */
package com.dratatec.core.graphics.text;

import android.graphics.Typeface;
import android.text.TextPaint;

import com.dratatec.core.graphics.Renderer;

import java.util.LinkedList;
import java.util.List;

public class TextBlock extends Widget {
	private String[] lines;//the text split into wrapped lines
	private Typeface typeface;
	private int textSize;
	private int color;
	private boolean centered;// center each line horizontally
	private static TextPaint measurePaint = new TextPaint();// shared paint for text measurement

	public void setCentered(boolean flag) {
		centered = flag;
	}

	private int measureLine(int i) {
		synchronized (measurePaint) {
			measurePaint.setTypeface(typeface);
			measurePaint.setTextSize(textSize);
			return (int) measurePaint.measureText(lines[i]);
		}
	}

	public TextBlock(int mx, int my, String mtext, int ptextSize, Typeface tf, int mwidth, int pcolor) {
		super(mx, my, Anchor.TOPLEFT);
		synchronized (measurePaint) {
			measurePaint.setTypeface(tf);
			measurePaint.setTextSize(ptextSize);
		}
		this.lines = wrapText(mtext, mwidth);
		width = mwidth;
		textSize = ptextSize;
		// Height counts textSize per line, while drawContent steps textSize + 2 per line.
		height = lines.length * ptextSize;
		typeface = tf;
		srcWidth = mwidth;

		posX = mx;
		posY = my;
		color = pcolor;
		centered = false;
	}

	public void setText(String newText) {
		synchronized (measurePaint) {
			measurePaint.setTypeface(typeface);
			measurePaint.setTextSize(textSize);
			// Wraps to srcWidth, which the constructor sets to the block width.
			lines = wrapText(newText, srcWidth);
			height = textSize * lines.length;
		}
	}

	private static String[] wrapText(String mtext, int mwidth) {
		synchronized (measurePaint) {
			String finalResult = "";
			String line = finalResult, result = finalResult;
			List<String> list = new LinkedList<String>();
			int whitespacePos = 0, linePos = 0;

			for (int i = 0; i < mtext.length(); i++) {
				char currentChar = mtext.charAt(i);
				line += currentChar;
				linePos++;

				// A newline ends the line and stays in the stored string.
				if (currentChar == '\n') {
					list.add(line);
					line = "";
					linePos = 0;
					whitespacePos = 0;
				} else if (measurePaint.measureText(line) >= mwidth) {
					if (whitespacePos == 0) {
						result = line;
						line = "";
					}
					else {
						result = line.substring(0, whitespacePos);
						line = line.substring(whitespacePos);
					}
					linePos = line.length();
					list.add(result);
					whitespacePos = 0;
				}

				if (currentChar == ' ') {// recorded after the width check, so it refers to the line as it is now
					whitespacePos = linePos;
				}
			}
			if (line.compareTo("") != 0)
				list.add(line);

			// Empty text gives zero lines and so height 0.
			return list.toArray(new String[(mtext.isEmpty()) ? 0 : 1]);
		}
	}

	protected void drawContent(Renderer buffer) {
		int h = 0;
		for (int i = 0; i < lines.length; i++) {
			if (centered)
				buffer.drawText(lines[i], typeface, getScreenX() + width / 2 - measureLine(i) / 2, getScreenY() + h, color, textSize, getAlpha());
			else
				buffer.drawText(lines[i], typeface, getScreenX(), getScreenY() + h, color, textSize, getAlpha());
			h += textSize + 2;
		}
	}
}
