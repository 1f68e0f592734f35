package com.dratatec.core;

/**
 * Something that advances one step each time update is called.
 */
public abstract interface Updatable
{
  public abstract void update();
}
