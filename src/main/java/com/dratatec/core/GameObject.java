/*
 * Wraps a graphics Sprite as a SpriteBase: the constructor copies the sprite's width and height
 * before initMatrix, and drawContent passes the stored source region, alpha and matrix to the
 * sprite's drawRegion. A null sprite fails in the constructor.
 */
package com.dratatec.core;

import com.dratatec.core.graphics.Renderer;

/**
 * Draws the region srcX, srcY, srcWidth, srcHeight of a graphics Sprite, using this object's alpha
 * and matrix.
 */
public class GameObject extends SpriteBase
{
  protected com.dratatec.core.graphics.Sprite model;
  private int depth;

  public GameObject(com.dratatec.core.graphics.Sprite model)
  {
    this.model = model;
    this.width = model.getWidth();
    this.height = model.getHeight();
    initMatrix();
  }

  /**
   * Held only: nothing reads the depth yet.
   */
  public void setDepth(int depth)
  {
    this.depth = depth;
  }

  protected void drawContent(Renderer renderer)
  {
    this.model.drawRegion(renderer,  this.srcX, this.srcY, this.srcWidth, this.srcHeight, this.alpha, this.matrix);
  }
}
