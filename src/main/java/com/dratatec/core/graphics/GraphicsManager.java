/*
 * Loads bitmaps and typefaces from the app's files directory. It also builds new Sprites by
 * composing several sprites onto one bitmap or drawing text onto a copy of one. init creates the
 * single instance once and keeps the first width and height on later calls, but calls
 * DoubleBuffer.create every time. getInstance logs an error and returns null before init. Sprite's
 * path constructors load through this instance.
 */
package com.dratatec.core.graphics;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;

import com.dratatec.core.GameActivity;

/** Singleton that loads and composes the graphics needed in game. */
public class GraphicsManager 
{

	private static GraphicsManager instance = null;
	private GameActivity activity;
	private AssetManager assets;
    private ImageCache imageCache;
    /**
     * Logical size passed to init. It is separate from the screen size that getScreenWidth and
     * getScreenHeight read from the activity.
     */
    private int width, height;



	public static void init(GameActivity activity, int width, int height)
	{
		if(instance == null)
		{
			instance = new GraphicsManager(activity, width, height);
		}

        DoubleBuffer.create(activity, width, height);
	}

	public static GraphicsManager getInstance()
	{
		if(instance == null)
		{
			Log.e("GraphicUtilities", "Not initialized yet, call init first");
		}

		return instance;
    }

    private GraphicsManager(GameActivity activity, int width, int height)
    {
        this.activity = activity;
        this.assets = activity.getAssets();
        this.width = width;
        this.height = height;
        imageCache = ImageCache.getInstance();
    }

    protected Bitmap loadBitmap(String image)
    {
        Bitmap bmp = null;

        try
        {
            // The files directory and image are joined with no separator, so image must begin with
            // "/". A missing or undecodable file makes decodeFile return null rather than throw.
            bmp = BitmapFactory.decodeFile(activity.getFilesDir().getAbsolutePath() + image);
        }
        catch (Exception ex)
        {
            Log.e("GraphicUtilities", "Image on " + image + " does not exist");
        }

        return bmp;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public int getScreenWidth()
    {
        return activity.getScreenWidth();
    }

    public int getScreenHeight()
    {
        return activity.getScreenHeight();
    }

    protected Bitmap loadScaledBitmap(String image, int width, int height)
    {
        Bitmap bmp = loadBitmap(image);

        // Scales only when the size differs. The unscaled bitmap is then recycled, so nothing else
        // may hold it. A missing or undecodable file gives null, as in loadBitmap.
        if(bmp != null && (bmp.getWidth() != width || bmp.getHeight() != height))
        {
            Bitmap tempBmp = Bitmap.createScaledBitmap(bmp, width, height, true);
            bmp.recycle();
            bmp = tempBmp;
        }

        return bmp;
    }

    public Typeface loadTypeface(String name)
    {
        // Uses the same path joining as loadBitmap, but has no exception handling, so any failure
        // reaches the caller.
        return Typeface.createFromFile(activity.getFilesDir().getAbsolutePath() + name);
    }

    public Sprite createSprite(Layer source)
    {
        Bitmap bitmap = source.getBitmap();
        // The new Sprite stores whatever bitmap the layer returns, without copying it here.
        return new Sprite(bitmap);
    }

    public Sprite composeSprites(Sprite[] sprites, int[] x, int[] y, int gWidth, int gHeight)
    {

        // The canvas starts transparent at gWidth by gHeight. Anything drawn outside it is
        // clipped. x and y need at least sprites.length entries.
        Bitmap bitmap = Bitmap.createBitmap(gWidth, gHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        // Draw each sprite individually at their position
        for(int i = 0; i < sprites.length; i++)
        {
            // buildMatrix applies each sprite's scale, pivot and rotation, then the offset.
            // Sprites are drawn in array order, so later ones cover earlier ones.
            canvas.drawBitmap(sprites[i].getBitmap(), sprites[i].buildMatrix(x[i], y[i]), null);
        }

        return new Sprite(bitmap);
    }

    public int measureText(String text, int size, Typeface typeface)
    {
        TextPaint paint = new TextPaint();
        paint.setTextSize(size);
        paint.setTypeface(typeface);
        // The width is truncated toward zero: 57.8 pixels gives 57.
        return (int)paint.measureText(text);
    }

    public Sprite drawText(Sprite source, String text, int x, int y, Typeface typeface, int size, int color)
    {
        // Draws onto a new bitmap of the source's size, so the source sprite's bitmap is left as
        // it was.
        Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(source.getBitmap(), 0, 0, paint);

        paint.setTypeface(typeface);
        paint.setTextSize(size);
        paint.setColor(color);
        // Set after setColor so the text is always opaque: a color of 0x80FFFFFF draws as
        // 0xFFFFFFFF.
        paint.setAlpha(255);
        // y is the text's baseline, not its top.
        canvas.drawText(text, x, y, paint);

        return new Sprite(bitmap);
    }
}
