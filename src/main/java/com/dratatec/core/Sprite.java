package com.dratatec.core;

import com.dratatec.core.graphics.Renderer;

/**
 * Draws the region srcX, srcY, srcWidth, srcHeight of a graphics Sprite, using this object's alpha
 * and matrix.
 */
public class Sprite extends SpriteBase
{
  protected com.dratatec.core.graphics.Sprite model;

  public Sprite(com.dratatec.core.graphics.Sprite model)
  {
    this.model = model;
    this.width = model.getWidth();
    this.height = model.getHeight();
    initMatrix();
  }

  protected void drawContent(Renderer renderer)
  {
    this.model.drawRegion(renderer,  this.srcX, this.srcY, this.srcWidth, this.srcHeight, this.alpha, this.matrix);
  }
}
