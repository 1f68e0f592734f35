/*
 * Lifecycle callbacks that GameActivity forwards to its registered engine listener.
 */
package com.dratatec.core;

public interface GameListener
{
  void onPause();

  void onResume();

  void onBackPressed();
}
