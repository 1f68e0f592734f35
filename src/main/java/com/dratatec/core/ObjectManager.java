/*
 * Keeps the single list of active tweens that GameLoop advances once per frame. register adds a
 * tween unless an equal one is already listed. updateObjects updates running tweens, then removes
 * and finishes those that have reached their end. Both methods synchronize on the one shared
 * instance.
 */
package com.dratatec.core;

import com.dratatec.core.graphics.Tween;

import java.util.LinkedList;
import java.util.List;

public class ObjectManager
{
  private static ObjectManager instance;
  private List<Tween> objects = new LinkedList<>();
  private List<Tween> removals = new LinkedList<>();

  public static ObjectManager getInstance()
  {
    if (instance == null)
      instance = new ObjectManager();
    return instance;
  }

  public synchronized boolean register(Tween tween)
  {
    if (this.objects.contains(tween))
      return false;
    this.objects.add(tween);
    return true;
  }

  private ObjectManager()
  {
  }

  /**
   * Ended tweens are gathered first and removed after the pass, so indices stay valid during
   * iteration; tweens neither ended nor RUNNING stay listed without an update.
   */
  protected synchronized void updateObjects()
  {
    int i = this.objects.size();
    for (int j = 0; j < i; j++)
    {
      Tween tween = this.objects.get(j);
      if (tween.reachedEnd())
        this.removals.add(tween);
      else if (tween.state == Tween.TweenState.RUNNING)
      {
        tween.update();
        // Re-reading the size lets tweens registered during update be visited in the same pass.
        i = this.objects.size();
      }
    }
    int j = this.removals.size();

    for (i = 0; i < j; i++)
    {
      Tween tween = this.removals.get(i);
      this.objects.remove(tween);
      // finish runs only after the tween is out of the list.
      tween.finish();
    }
    this.removals.clear();
  }
}
