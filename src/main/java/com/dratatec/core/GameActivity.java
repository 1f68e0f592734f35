package com.dratatec.core;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dratatec.audio.AudioManager;
import com.dratatec.core.graphics.DoubleBuffer;
import com.dratatec.core.graphics.GraphicsManager;

/**
 * Hosts the engine. It sets up the window and root layout, extracts assets, and starts the engine
 * once per process through the surface callbacks, and again once the instance that started it is
 * finished for good.
 */
public abstract class GameActivity extends Activity implements SurfaceHolder.Callback
{
  private GameListener engineListener;
  private Point screenSize;
  /**
   * Static, so it outlives this Activity instance. While it is set, later instances finish in
   * onCreate and the surface callbacks skip engine start; onDestroy of the instance that started the
   * engine clears it.
   */
  protected static boolean initialized = false;
  private RelativeLayout rootLayout;

  /**
   * Needs rootLayout, which only a non-finishing onCreate creates.
   */
  public void addLayout(View layout)
  {
    this.rootLayout.addView(layout);
  }

  protected void onCreate(Bundle mySavedInstance)
  {
    super.onCreate(mySavedInstance);
    AssetExtractor.init(this);
    // Extraction runs on every onCreate, before the initialized check. Even an instance that then
    // finishes re-extracts the asset.
    AssetExtractor.getInstance().extractAsset("Asset.oga", "");
    if (!initialized)
    {
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      getWindow().setFormat(PixelFormat.RGBA_8888);
      this.screenSize = new Point();
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
      {
        // If getRealSize is missing, screenSize stays at 0,0.
        try
        {
          getWindowManager().getDefaultDisplay().getRealSize(this.screenSize);
        }
        catch (NoSuchMethodError e)
        {
        }
      }
      else
      {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.screenSize.x = metrics.widthPixels;
        this.screenSize.y = metrics.heightPixels;
      }
      hideSystemUi();
      this.rootLayout = new RelativeLayout(this);
      setContentView(this.rootLayout);
    }
    else
    {
      finish();
    }
  }

  /**
   * Once the instance that started the engine is finished for good, the next instance in this process
   * starts it again, with a double buffer on its own surface.
   */
  protected void onDestroy()
  {
    super.onDestroy();
    if (isFinishing() && (this.rootLayout != null))
    {
      initialized = false;
      DoubleBuffer.instance = null;
    }
  }

  public void setEngineListener(GameListener engineListener)
  {
    this.engineListener = engineListener;
  }

  protected void onPause()
  {
    super.onPause();
    if (this.engineListener != null)
      this.engineListener.onPause();
  }

  protected void onResume()
  {
    super.onResume();
    hideSystemUi();
    if (this.engineListener != null)
      this.engineListener.onResume();
  }

  /**
   * super runs first; by default it finishes the Activity before the listener is told.
   */
  public void onBackPressed()
  {
    super.onBackPressed();
    if (this.engineListener != null)
      this.engineListener.onBackPressed();
  }

  /**
   * Only the first call initialises GameContext, AudioManager and GraphicsManager, in that order.
   * A failure is printed and ignored. Later calls only reattach rootLayout.
   */
  protected void createSurface(int width, int height)
  {
    Log.d("OWN ENGINE", "CREATING SURFACE");
    if (!initialized)
      try
      {
        Log.d("OWN ENGINE", "CREATING SURFACE 2");
        GameContext.init(this);
        AudioManager.init(getAssets(), this);
        GraphicsManager.init(this, width, height);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    else
      setContentView(this.rootLayout);
  }

  /**
   * Valid only after a non-finishing onCreate; before that screenSize is null.
   */
  public int getScreenWidth()
  {
    return this.screenSize.x;
  }

  public int getScreenHeight()
  {
    return this.screenSize.y;
  }

  public void hideSystemUi()
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
          | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
          | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
  }

  public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus)
      hideSystemUi();
  }

  public void onConfigurationChanged(Configuration config)
  {
    super.onConfigurationChanged(config);
  }

  public abstract void onEngineStart();

  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
    Log.d("OWN ENGINE", "SURFACE CHANGED");
    // Whichever surface callback arrives first starts the engine. The flag keeps onEngineStart to
    // one call.
    if (!initialized)
    {
      initialized = true;

      Log.d("OWN ENGINE", "SURFACE CHANGED 2");
      TouchHandler.install(this);
      onEngineStart();
    }
  }

  public void surfaceCreated(SurfaceHolder holder)
  {
    Log.d("OWN ENGINE", "SURFACE CREATED");
    if (!initialized)
    {
      initialized = true;
      Log.d("OWN ENGINE", "SURFACE CREATED 2");
      TouchHandler.install(this);
      onEngineStart();
    }
  }

  public void surfaceDestroyed(SurfaceHolder holder)
  {
  }
}
