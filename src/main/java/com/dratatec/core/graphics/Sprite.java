package com.dratatec.core.graphics;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class Sprite 
{

	private Bitmap bitmap;
	private Matrix transform;
	private float scaleX, scaleY, pivotX, pivotY, rotation, rotationPivotX, rotationPivotY;
	private float[] sourcePoints, targetPoints;
	private boolean dirty;
	
	public Sprite(String path)
	{
		bitmap = GraphicsManager.getInstance().loadBitmap(path);
		resetTransform();
	}
	
	public Sprite(String path, int width, int height)
	{
		bitmap = GraphicsManager.getInstance().loadScaledBitmap(path, width, height);
		resetTransform();
	}

    public Sprite(Bitmap bitmap)
    {
        this.bitmap = bitmap;
        resetTransform();
    }
	
	/**
	 * Source and target corners start equal, so setPolyToPoly gives identity until the points
	 * change. A loaded bitmap is required, since its size is read here.
	 */
	private void resetTransform()
	{
		transform = new Matrix();
		scaleX = 1.0f;
		scaleY = 1.0f;
		pivotX = 0.0f;
		pivotY = 0.0f;
		rotation = 0.0f;
		rotationPivotX = 0.0f;
		rotationPivotY = 0.0f;
		sourcePoints = new float[] { 
				0.0f, 0.0f, 
				getWidth(), 0.0f, 
				getWidth(), getHeight(), 
				0.0f, getHeight() };
		targetPoints = new float[] { 
				0.0f, 0.0f, 
				getWidth(), 0.0f, 
				getWidth(), getHeight(), 
				0.0f, getHeight() };
		dirty = false;
	}
	
	/**
	 * Rebuilds only when dirty. Points are rotated, then scaled, then corner-mapped, then
	 * translated. The translation is added to the cached matrix and must be removed by
	 * undoTranslate after every draw.
	 */
	private void applyTransform(int x0, int y0)
	{
		// Build matrix
		if(dirty)
		{
			transform = new Matrix();
			transform.setPolyToPoly(sourcePoints, 0, targetPoints, 0, 4);
			transform.preScale(scaleX, scaleY, pivotX, pivotY);
			transform.preRotate(rotation, rotationPivotX, rotationPivotY);
			dirty = false;
		}
		
		transform.postTranslate(x0, y0);
	}

	/**
	 * Builds a fresh matrix on each call and leaves the cached one untouched.
	 */
	public Matrix buildMatrix(int x0, int y0)
    {
        Matrix result = new Matrix();
        result.setPolyToPoly(sourcePoints, 0, targetPoints, 0, 4);
        result.preScale(scaleX, scaleY, pivotX, pivotY);
        result.preRotate(rotation, rotationPivotX, rotationPivotY);
        result.postTranslate(x0, y0);
        return result;
    }
	
	private void undoTranslate(int x0, int y0)
	{
		transform.postTranslate(-x0, -y0);
	}

	/**
	 * Shares the same Bitmap, so recycling either sprite affects both. The transform starts fresh.
	 */
	public Sprite copy()
    {
        return new Sprite(bitmap);
    }
	
	protected Bitmap getBitmap()
	{
		return bitmap;
	}
	
	public int getWidth()
	{
		return bitmap.getWidth();
	}
	
	public int getHeight()
	{
		return bitmap.getHeight();
	}
	
	public void draw(Renderer renderer, int x0, int y0)
	{

		applyTransform(x0, y0);
		renderer.drawBitmap(bitmap, transform);
		undoTranslate(x0, y0);

	}
	
	public void drawWithAlpha(Renderer renderer, int x0, int y0, int alpha)
	{

		applyTransform(x0, y0);
		renderer.drawBitmapWithAlpha(bitmap, transform, alpha);
		undoTranslate(x0, y0);

	}
	
	public void drawRegion(Renderer renderer, int left, int top, int width, int height, int alpha, Matrix transform)
	{
		renderer.drawBitmapRegion(bitmap, left, top, width, height, alpha, transform);
	}

    public void recycle()
    {
        bitmap.recycle();
    }

    /**
     * Set scale and pivot position of the sprite (left, top is (0, 0))
     * @param scaleX the sprite scale on x axis (expect non zero value, and not negative)
     * @param scaleY the sprite scale on y axis (expect non zero value, and not negative)
     * @param pivotX the x position to center the scaling on
     * @param pivotY the y position to center the scaling on
     */
    public void setScaleAndPivot(float scaleX, float scaleY, float pivotX, float pivotY)
    {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        // The next draw rebuilds the matrix.
        dirty = true;
    }
}
