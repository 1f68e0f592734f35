/*
 * Owns an off-screen bitmap and a Renderer that paints into it. Callers draw through getPainter,
 * then show the result either unscaled through DoubleBuffer.instance with draw, or scaled and
 * offset into another Renderer with drawTo. The position and scale fields are public and are read
 * at draw time.
 */
package com.dratatec.core.graphics;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public final class Layer {
	private Bitmap bitmap;
	private Renderer painter;

	public int left, top;
	public float scaleX, scaleY;
	private Matrix matrix;

	public Layer(int width, int height) {
		this(width, height, false);
	}

	public Layer(int width, int height, boolean alpha) {
		// ARGB_8888 keeps transparency. RGB_565 has no alpha channel.
		if (alpha)
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		else
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

		painter = new Renderer(bitmap);
		matrix = new Matrix();
		scaleX = 1;
		scaleY = 1;
	}

	/**
	 * The bitmap must not be drawn after this.
	 */
	public void recycle() {
		bitmap.recycle();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public Renderer getPainter() {
		return painter;
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public void draw() {
		// Draws unscaled at left/top. scaleX/scaleY only affect drawTo.
		DoubleBuffer.instance.drawRegion(bitmap, 0, 0, getWidth(), getHeight(), left, top, getWidth(), getHeight());
	}
	public void drawTo(Renderer buffer){
		// Scale is applied before the translation, so left/top stay in screen pixels. With scale 2
		// and left 10, bitmap x 5 lands at 20.
		matrix.setScale(scaleX, scaleY);
		matrix.postTranslate(left, top);
		buffer.drawBitmap(bitmap, matrix);
	}
}
