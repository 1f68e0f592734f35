/*
 * Runs the frame loop on its own thread. Each pass stores the previous frame's time in the static
 * deltaTime and dispatches at most one touch event, scaled from screen to game coordinates. It
 * then calls onRunning or onPaused for the current state, advances tweens through ObjectManager
 * and presents the double buffer. Constructing the loop registers it as the activity's
 * GameListener, and start must be called once to launch the first thread. onPause stops and joins
 * that thread, and onResume starts a fresh one.
 */
package com.dratatec.core;

import android.view.MotionEvent;

import com.dratatec.audio.AudioManager;
import com.dratatec.core.graphics.DoubleBuffer;
import com.dratatec.core.graphics.GraphicsManager;

public abstract class GameLoop implements GameListener, Runnable
{
  protected TouchGesture touchGesture;
  private long startNanos;
  /**
   * Static and read by scaleByTime: nanoseconds from the previous frame's reset of startNanos to
   * the top of this frame, which is the previous frame's update and present.
   */
  private static long lastNanos = 0L;
  protected float elapsed;
  private volatile boolean running;
  protected Thread thread;
  private State state;
  public static float deltaTime;

  /**
   * Registers itself with the activity. The thread starts only in start.
   */
  public GameLoop(GameActivity activity)
  {
    activity.setEngineListener(this);
    this.thread = new Thread(this);
    this.touchGesture = TouchGesture.getInstance();
    this.running = true;
  }

  public void start()
  {
    this.state = State.RUN;
    this.thread.start();
  }

  public abstract void onRunning();

  public abstract void onPaused();

  public void run()
  {
    this.startNanos = System.nanoTime();
 // running is volatile, so the false written by onPause on the UI thread is seen at the next
 // check.
 while ((this.state != State.STOP) && (this.running))
    {
      lastNanos = System.nanoTime() - this.startNanos;
      // Example: 16,000,000 ns gives elapsed and deltaTime of 0.016 seconds, which SpriteBase.draw
      // multiplies by velocities.
      this.elapsed = lastNanos / 1.0E9F;
      deltaTime = this.elapsed;
      // At most one event is handled per frame.
      TouchHandler.TouchEvent touchEvent = TouchHandler.instance.consumeEvent();
      if (touchEvent != null)
        switch (touchEvent.action)
        {
        case MotionEvent.ACTION_DOWN:
          onTouchDown(touchEvent.x, touchEvent.y);
          break;
        case MotionEvent.ACTION_UP:
          onTouchUp(touchEvent.x, touchEvent.y);
          break;
        case MotionEvent.ACTION_MOVE:
          onTouchMove(touchEvent.x, touchEvent.y);
        }
      else
        this.touchGesture.clearEnd();
      // Reset after input handling, so the next frame's lastNanos covers the update and present
      // below but not touch dispatch.
      this.startNanos = System.nanoTime();
      if (this.state == State.RUN)
        onRunning();
      if (this.state == State.PAUSE)
        onPaused();
      ObjectManager.getInstance().updateObjects();
      DoubleBuffer.instance.present();
      TouchGesture.getInstance().clearEnd();
    }
  }

  /**
   * Converts a per-second amount to the last frame's share in long arithmetic: value 300 with
   * lastNanos 16,000,000 gives 300 * 16,000,000 / 1,000,000,000 = 4.8, truncated to 4.
   */
  public static int scaleByTime(int value)
  {
    return (int)(value * lastNanos / 1000000000L);
  }

  /**
   * join blocks the caller until the loop finishes its current frame; any exception from the join
   * is swallowed.
   */
  public void onPause()
  {
    this.running = false;
    AudioManager.getInstance().pauseAll();
    try
    {
      this.thread.join();
    }
    catch (Exception e)
    {
    }
  }

  public void onResume()
  {
    this.running = true;
    AudioManager.getInstance().resumeAll();
    // A Thread cannot be started twice, so each resume creates a new one over the same Runnable;
    // state is left as it was.
    this.thread = new Thread(this);
    this.thread.start();
  }

  /**
   * Maps a screen pixel to game units by integer proportion: game width 480, screen width 1920 and
   * x 960 give 480 * 960 / 1920 = 240. A zero screen size throws ArithmeticException.
   */
  public void onTouchDown(int x, int y)
  {
    int gameX = GraphicsManager.getInstance().getWidth() * x / GraphicsManager.getInstance().getScreenWidth();
    int gameY = GraphicsManager.getInstance().getHeight() * y / GraphicsManager.getInstance().getScreenHeight();
    this.touchGesture.startTouch(gameX, gameY);
  }

  public void onTouchMove(int x, int y)
  {
    int gameX = GraphicsManager.getInstance().getWidth() * x / GraphicsManager.getInstance().getScreenWidth();
    int gameY = GraphicsManager.getInstance().getHeight() * y / GraphicsManager.getInstance().getScreenHeight();
    this.touchGesture.moveTouch(gameX, gameY);
  }

  public void onTouchUp(int x, int y)
  {
    int gameX = GraphicsManager.getInstance().getWidth() * x / GraphicsManager.getInstance().getScreenWidth();
    int gameY = GraphicsManager.getInstance().getHeight() * y / GraphicsManager.getInstance().getScreenHeight();
    this.touchGesture.endTouch(gameX, gameY);
  }
  private enum State
  {
    RUN, PAUSE, STOP;
  }
}
