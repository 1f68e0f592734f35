/*
 * Shared state and per-frame drawing for sprites. draw first moves the sprite by its velocity
 * scaled by GameLoop.deltaTime. When the sprite is visible, draw then builds the transform in
 * matrix, lets the subclass render through drawContent and undoes the position translation. The
 * scale, pivot and rotation part of the matrix is cached and rebuilt only when dirty is set. The
 * translation to the current position is added before each draw and removed after it.
 */
package com.dratatec.core;

import android.graphics.Matrix;

import com.dratatec.core.graphics.Renderer;

public abstract class SpriteBase
{
  protected float scaleX;
  protected float scaleY;
  protected int alpha;
  protected int width;
  protected int height;
  protected int posX;
  protected int posY;
  protected boolean visible;
  /**
   * When true, draw resets the source rectangle on that axis to start at 0 and span the full width
   * or height.
   */
  private boolean resetSourceX;
  private boolean resetSourceY;
  protected float pivotX;
  protected float pivotY;
  protected float rotation;
  protected float rotationPivotX;
  protected float rotationPivotY;
  protected boolean dirty;
  protected float[] sourcePoints;
  protected float[] targetPoints;
  protected int velocityX;
  protected int velocityY;
  /**
   * Fractional movement not yet applied to posX or posY.
   */
  private float accumX;
  private float accumY;
  protected int srcX;
  protected int srcY;
  protected int srcWidth;
  protected int srcHeight;
  protected Matrix matrix;

  protected void initMatrix()
  {
    this.matrix = new Matrix();
    this.dirty = false;
  }

  public SpriteBase()
  {
    this.scaleX = 1.0F;
    this.scaleY = 1.0F;
    this.alpha = 255;
    this.visible = true;
    this.resetSourceX = true;
    this.resetSourceY = true;
    this.pivotX = 0.0F;
    this.pivotY = 0.0F;
    this.rotation = 0.0F;
    this.rotationPivotX = 0.0F;
    this.rotationPivotY = 0.0F;
    // Starts dirty so that the first updateMatrix builds a matrix before translating it.
    this.dirty = true;
    this.sourcePoints = new float[] { 0.0F, 0.0F, width, 0.0F, width, height, 0.0F, height };
    this.targetPoints = new float[] { 0.0F, 0.0F, width, 0.0F, width, height, 0.0F, height };
    this.velocityX = 0;
    this.velocityY = 0;
  }

  public int getWidth() {
    return this.width;
  }

  public int getHeight() {
    return this.height;
  }

  /**
   * The rebuild order is the corner-point mapping, then a pre-scale about the pivot, then a
   * pre-rotate about the rotation pivot, so a point is rotated first, then scaled, then mapped.
   */
  protected void updateMatrix() {
    if (this.dirty) {
      if (this.matrix == null)
        initMatrix();
      this.matrix = new Matrix();
      this.matrix.setPolyToPoly(this.sourcePoints, 0, this.targetPoints, 0, 4);
      this.matrix.preScale(this.scaleX, this.scaleY, this.pivotX, this.pivotY);
      this.matrix.preRotate(this.rotation, this.rotationPivotX, this.rotationPivotY);
      this.dirty = false;
    }
    // Runs on every call, dirty or not; applyOffset must follow each call or the translations
    // accumulate across frames.
    this.matrix.postTranslate(getX() + this.srcX, getY() + this.srcY);
  }

  protected abstract void drawContent(Renderer renderer);

  public void draw(Renderer renderer) {
    // Example: velocityX 30 and deltaTime 0.016 add 0.48 per frame; after three frames accumX is
    // 1.44, so posX moves by 1 and the leftover 0.44 is dropped by the reset. Movement also
    // happens while hidden.
    if (this.velocityX != 0) {
      this.accumX += this.velocityX * GameLoop.deltaTime;
      if (Math.abs(this.accumX) >= 1.0F) {
        this.posX += (int)this.accumX;
        this.accumX = 0.0F;
      }
    }
    if (this.velocityY != 0) {
      this.accumY += this.velocityY * GameLoop.deltaTime;
      if (Math.abs(this.accumY) >= 1.0F) {
        this.posY += (int)this.accumY;
        this.accumY = 0.0F;
      }
    }
    if (this.visible) {
      if (this.resetSourceX) {
        this.srcWidth = this.width;
        this.srcX = 0;
      }
      if (this.resetSourceY) {
        this.srcHeight = this.height;
        this.srcY = 0;
      }
      updateMatrix();
      drawContent(renderer);
      applyOffset();
    }
  }

  protected void applyOffset()
  {
    // Reverses the translation from updateMatrix using the same position and source offsets,
    // leaving only the cached transform.
    this.matrix.postTranslate(-this.posX - this.srcX, -this.posY - this.srcY);
  }

  public int getX()
  {
    return this.posX;
  }

  public int getY()
  {
    return this.posY;
  }

  public void setX(int x)
  {
    this.posX = x;

  }

  public void setY(int y)
  {
    this.posY = y;
  }

  public float getScaleX()
  {
    return this.scaleX;
  }

  /**
   * Setting dirty makes the next draw rebuild the cached transform; position setters need no flag
   * because translation is reapplied on every draw.
   */
  public void setScaleX(float scaleX, float pivotX)
  {
    this.scaleX = scaleX;
    this.pivotX = pivotX;
    this.dirty = true;
  }

  public float getScaleY()
  {
    return this.scaleY;
  }

  public void setScaleY(float scaleY, float pivotY)
  {
    this.scaleY = scaleY;
    this.pivotY = pivotY;
    this.dirty = true;
  }

  public int getAlpha()
  {
    return this.alpha;
  }

  public void setAlpha(int alpha)
  {
    this.alpha = alpha;
  }

  public void hide()
  {
    this.visible = false;
  }

  public boolean isVisible()
  {
    return this.visible;
  }

  public void setVisible(boolean visible)
  {
    this.visible = visible;
  }
}
