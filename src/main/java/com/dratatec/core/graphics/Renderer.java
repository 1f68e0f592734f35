/*
 * Draws bitmaps, rectangles and text onto one bitmap through a Canvas made from it in the
 * constructor. Bitmap draws share one Paint, whose alpha each call sets before drawing. Text uses
 * a shared TextPaint that is reconfigured on each call. Rectangle fills use a fresh Paint. The
 * bitmap methods are package-level and take a matrix that Sprite supplies.
 */
package com.dratatec.core.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

/** Draws bitmaps, shapes and text onto a target bitmap. */
public class Renderer 
{
	private Canvas canvas;
	private Paint paint;
	private TextPaint textPaint;
	/**
	 * Size of the target bitmap, read at construction.
	 */
	private int width, height;

	protected Renderer(Bitmap sprite)
	{
		this.canvas = new Canvas(sprite);

		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setFilterBitmap(true);

        this.textPaint = new TextPaint();
		this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setAntiAlias(true);

        this.width = sprite.getWidth();
        this.height = sprite.getHeight();
	}

	protected void drawBitmapWithAlpha(Bitmap pic, Matrix transform, int alpha)
	{
		// alpha runs from 0 to 255 and stays on the shared paint until the next bitmap draw sets
		// it.
		paint.setAlpha(alpha);
		canvas.drawBitmap(pic, transform, paint);
	}
	
	protected void drawBitmap(Bitmap pic, Matrix transform)
	{
		// Resets any alpha that an earlier drawBitmapWithAlpha or drawBitmapRegion left on the
		// shared paint.
		paint.setAlpha(255);

		canvas.drawBitmap(pic, transform, paint);
	}
	
	public void fillRect(int left, int top, int width, int height, int color)
	{
		Paint temp = new Paint();
		temp.setColor(color);
		temp.setStyle(Paint.Style.FILL);
        // Set after setColor, this replaces the color's own alpha: 0x40FF0000 fills as opaque red.
        // fillRectWithAlpha uses its alpha argument instead.
        temp.setAlpha(255);
		// Width and height become right and bottom edges: left 10, width 5 gives right 15.
		canvas.drawRect(left, top, left + width, top + height, temp);
	}

    public void fillRectWithAlpha(int left, int top, int width, int height, int color, int alpha)
    {
        Paint temp = new Paint();
        temp.setColor(color);
        temp.setStyle(Paint.Style.FILL);
        temp.setAlpha(alpha);
        canvas.drawRect(left, top, left + width, top + height, temp);
    }

    public void drawText(String text, Typeface typeface, int x, int y, int color, int size, int alpha)
    {
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(typeface);
        textPaint.setColor(color);
        // Coming after setColor, the alpha argument overrides any alpha in color.
        textPaint.setAlpha(alpha);
        textPaint.setTextSize(size);
        // With left alignment, x is the text's start and y is its baseline.
        canvas.drawText(text, x, y, textPaint);
    }
	
	protected void drawBitmapRegion(Bitmap bitmap, int left, int top, int width, int height, int alpha, Matrix transform)
	{

		// Source region in bitmap coordinates: left 32, top 0, width 16, height 16 gives (32,0) to
		// (48,16).
		Rect src = new Rect();
		src.left = left;
		src.top = top;
		src.right = left + width;
		src.bottom = top + height;

		// The region is drawn at the origin at its own size, so only transform places and scales
		// it.
		Rect target = new Rect();
		target.left = 0;
		target.top = 0;
		target.right = width;
		target.bottom = height;
		
		paint.setAlpha(alpha);
        canvas.save();
        // setMatrix replaces the canvas matrix rather than combining with it. save and restore put
        // the earlier matrix back for the next draw.
        canvas.setMatrix(transform);
		canvas.drawBitmap(bitmap, src, target, paint);
		canvas.restore();
	}
}
