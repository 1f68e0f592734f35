/*
 * Contract for objects that advance their own state on each update call.
 */
package com.dratatec.core;

public interface Updatable
{
  void update();
}
