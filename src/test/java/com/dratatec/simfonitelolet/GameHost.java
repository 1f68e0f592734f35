/*
 * Builds MainActivity with Robolectric and hooks a bitmap-backed SurfaceHolder into both
 * DoubleBuffer and the SurfaceView's callbacks, so the render thread draws into a bitmap that
 * tests can copy. The constructor returns only after the first frame is posted, and fails after 20
 * s. Because the loop runs on another thread, idle and waitFor keep the main looper running
 * alongside real sleeps. tap maps game pixels to screen pixels and sends the press and the release
 * 120 ms apart. stop pauses the activity.
 */
package com.dratatec.simfonitelolet;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.dratatec.core.GameActivity;
import com.dratatec.core.ObjectManager;
import com.dratatec.core.TouchGesture;
import com.dratatec.core.graphics.DoubleBuffer;
import com.dratatec.core.graphics.GraphicsManager;
import com.facebook.AccessToken;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * Plays Android's part for the game under Robolectric: starts MainActivity, gives it a surface as a
 * device does, idles the main looper while the game loop runs on its own thread, sends taps to the
 * decor view and reads the frame that the double buffer shows.
 */
public class GameHost
{
	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;
	/**
	 * frame locks on this object while it reads the frame count and copies the bitmap.
	 */
	private final Display display;

	/** Starts the activity in a fresh process state (statics as a new process has them). */
	public GameHost()
	{
		this(true);
	}

	/** Starts the activity, in a new process or else again in the one that earlier hosts ran in. */
	public GameHost(boolean newProcess)
	{
		// Clearing the statics makes setup run as on a first launch; without it, state left by an
		// earlier host would carry over.
		if(newProcess)
		{
			ReflectionHelpers.setStaticField(GameActivity.class, "initialized", false);
			ReflectionHelpers.setStaticField(GraphicsManager.class, "instance", null);
			ReflectionHelpers.setStaticField(DoubleBuffer.class, "instance", null);
			ReflectionHelpers.setStaticField(GameData.class, "instance", null);
			ReflectionHelpers.setStaticField(ObjectManager.class, "instance", null);
			ReflectionHelpers.setStaticField(TouchGesture.class, "instance", null);
			// Starts with no Facebook access token, as a fresh install has.
			AccessToken.setCurrentAccessToken(null);
		}
		// Every sound file plays for half a second, as a device would play the short placeholders
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// setup takes the activity through create, start and resume before the surface is
		// supplied.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// The device's part: a surface of the screen's size that the render thread copies frames to
		display = new Display(activity.getScreenWidth(), activity.getScreenHeight());
		// Replaces DoubleBuffer's holder by reflection, before the callbacks below run, so drawing
		// lands in the Display bitmap.
		ReflectionHelpers.setField(DoubleBuffer.instance, "surfaceHolder", display);
		SurfaceView surface = findSurface(activity.getWindow().getDecorView());
		// Every callback registered on the SurfaceView's fake holder gets surfaceCreated and then
		// surfaceChanged at the screen size, as a device sends them.
		for(SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
		{
			callback.surfaceCreated(display);
			callback.surfaceChanged(display, PixelFormat.RGB_565, display.screen.getWidth(), display.screen.getHeight());
		}
		// frame stays null until unlockCanvasAndPost has run at least once.
		waitFor(() -> frame() != null, 20000);
	}

	/**
	 * Depth-first search of the view tree that returns the first SurfaceView found, or null.
	 */
	private static SurfaceView findSurface(View view)
	{
		if(view instanceof SurfaceView) return (SurfaceView) view;
		if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				SurfaceView found = findSurface(((ViewGroup) view).getChildAt(i));
				if(found != null) return found;
			}
		}
		return null;
	}

	public TeloletGameScreen screen()
	{
		// gameScreen is a private field of the activity, so it is read by reflection.
		return ReflectionHelpers.getField(activity, "gameScreen");
	}

	/** A copy of what the surface shows, or null before the first frame reached it. */
	public Bitmap frame()
	{
		synchronized(display)
		{
			// The copy keeps the returned bitmap fixed while later frames keep drawing into
			// screen.
			return display.frames == 0 ? null : display.screen.copy(Bitmap.Config.ARGB_8888, false);
		}
	}

	/** A device surface backed by a bitmap: what the render thread posts is what the screen shows. */
	private static class Display implements SurfaceHolder
	{
		final Bitmap screen;
		/**
		 * Counts posted frames; 0 means nothing has been drawn yet.
		 */
		int frames;
		private final Surface surface = new Surface()
		{
			@Override
			public boolean isValid()
			{
				// Always valid, so code that checks the surface before drawing goes ahead.
				return true;
			}
		};

		Display(int width, int height)
		{
			screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}

		public Surface getSurface() { return surface; }
		/**
		 * Every lock returns a canvas over the same bitmap, and posting copies nothing, so screen
		 * holds each frame as drawn.
		 */
		public Canvas lockCanvas() { return new Canvas(screen); }
		public Canvas lockCanvas(Rect dirty) { return new Canvas(screen); }
		public void unlockCanvasAndPost(Canvas canvas) { frames++; }
		public Rect getSurfaceFrame() { return new Rect(0, 0, screen.getWidth(), screen.getHeight()); }
		/**
		 * Callbacks are not stored here because GameHost calls them itself.
		 */
		public void addCallback(Callback callback) {}
		public void removeCallback(Callback callback) {}
		public boolean isCreating() { return false; }
		public void setType(int type) {}
		public void setFixedSize(int width, int height) {}
		public void setSizeFromLayout() {}
		public void setFormat(int format) {}
		public void setKeepScreenOn(boolean screenOn) {}
	}

	/** Runs the main looper for about the given real time while the game loop goes on. */
	public void idle(long millis)
	{
		// The do-while runs the looper at least once, even for 0 ms.
		long end = System.currentTimeMillis() + millis;
		do
		{
			// Runs work posted to the main thread, then sleeps 10 ms of real time so the game
			// thread can progress.
			shadowOf(Looper.getMainLooper()).idle();
			sleep(10);
		}
		while(System.currentTimeMillis() < end);
	}

	/** Idles until the condition holds; fails after the timeout. */
	public void waitFor(BooleanSupplier condition, long timeoutMillis)
	{
		long end = System.currentTimeMillis() + timeoutMillis;
		while(!condition.getAsBoolean())
		{
			// The condition is checked before the deadline, so one that already holds returns at
			// once.
			if(System.currentTimeMillis() > end) throw new AssertionError("timed out");
			idle(20);
		}
	}

	/**
	 * Taps at a point given in game pixels. Press and release are sent apart so that the loop
	 * takes each in its own frame, as from a finger.
	 */
	public void tap(int x, int y)
	{
		GraphicsManager gm = GraphicsManager.getInstance();
		// The 0.5 aims at the centre of the game pixel. For example, x 10 with a screen width of
		// 1080 and a game width of 540 gives 10.5 × 2 = 21.
		float screenX = (x + 0.5f) * gm.getScreenWidth() / gm.getWidth();
		float screenY = (y + 0.5f) * gm.getScreenHeight() / gm.getHeight();
		touch(MotionEvent.ACTION_DOWN, screenX, screenY);
		// 120 ms lets the loop take the press in its own frame before the release arrives.
		idle(120);
		touch(MotionEvent.ACTION_UP, screenX, screenY);
		idle(120);
	}

	private void touch(int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, with meta state 0.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.getWindow().getDecorView().dispatchTouchEvent(event);
		// The event goes back to the pool once dispatch is done.
		event.recycle();
	}

	/** Pauses the activity, which stops the game loop thread. */
	public void stop()
	{
		controller.pause();
	}

	private static void sleep(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch(InterruptedException e)
		{
			// An interrupt fails the test instead of cutting the wait short without notice.
			throw new AssertionError(e);
		}
	}
}
