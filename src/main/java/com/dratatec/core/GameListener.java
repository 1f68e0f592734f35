package com.dratatec.core;

/**
 * Receives the Activity's pause, resume and back events once it is registered with
 * setEngineListener.
 */
public abstract interface GameListener
{
  public abstract void onPause();

  public abstract void onResume();

  public abstract void onBackPressed();
}
