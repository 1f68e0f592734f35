/*
 * Presents frames through a SurfaceView using two off-screen RGB_565 bitmaps: game code draws into
 * one while a background thread copies the other, scaled, onto the surface. Each present releases
 * the thread's per-frame latch, marks the finished buffer as the one to show and switches drawing
 * to the other buffer. During that hand-over, each side locks the bitmap it touches.
 */
package com.dratatec.core.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dratatec.core.GameActivity;
import com.dratatec.core.GameLoop;

import java.util.concurrent.CountDownLatch;

public final class DoubleBuffer {
	private boolean drawingA;//which buffer is currently being drawn?
	private Bitmap bufferA, bufferB;
	private Canvas canvasA, canvasB;
	public static DoubleBuffer instance;
	private SurfaceHolder surfaceHolder;
	private Thread renderThread;
	private SurfaceView surfaceView;
	private Paint paint;
	private boolean showFps;
	private volatile CountDownLatch frameLatch;
	private volatile boolean showFront;

	/**
	 * Only the first call builds the instance; later calls keep the original size.
	 */
	static void create(GameActivity activity, int surfaceWidth, int surfaceHeight) {
		if (instance == null)
			instance = new DoubleBuffer(activity, surfaceWidth, surfaceHeight);
	}

	private DoubleBuffer(final GameActivity activity, int width, int height) {
		Log.d("CREATE BITMAP", width + " "+height);
		this.bufferA = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);// The color depth here is 16 bits
		this.bufferB = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);// The color depth here is 16 bits

		this.canvasA = new Canvas(bufferA);// Make a canvas to draw onto the
											// off-screen bitmap
		this.canvasB = new Canvas(bufferB);// Make a canvas to draw onto the
											// off-screen bitmap
		this.drawingA = true;// start drawing to buffer A

		surfaceView = new SurfaceView(activity);
		surfaceView.setWillNotDraw(false);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setFormat(PixelFormat.RGB_565);
		surfaceHolder.addCallback(activity);
		activity.addLayout(surfaceView);
		paint = new Paint();
		paint.setAntiAlias(false);
		paint.setFilterBitmap(true);
		renderThread = new Thread(new Runnable() {// the renderThread has access by default to all members of the
											// surrounding DoubleBuffer class
			@Override
			public void run() {
				while (true) {
					// A new latch per frame; present sees it non-null only while this thread is
					// waiting on it.
					frameLatch = new CountDownLatch(1);
					try {
						frameLatch.await();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}finally{
						// Cleared once released, so a present arriving before the next wait skips
						// the flip instead of counting down a spent latch.
						frameLatch = null;
					}
					
					// Without a valid surface the released frame is dropped and the thread waits
					// again.
					if (!surfaceHolder.getSurface().isValid())
						continue;

					synchronized (surfaceHolder) {
						Rect drawRect = new Rect();
						Canvas phoneCanvas = surfaceHolder.lockCanvas(null);
						if(phoneCanvas != null){
							try {
								// Clip bounds cover the locked surface, so the bitmap is stretched
								// to fill it, filtered by paint.
								phoneCanvas.getClipBounds(drawRect);

								if (showFront) {
									synchronized (bufferA) {
										phoneCanvas.drawBitmap(bufferA, null, drawRect, paint);
									}
								}
								else {
									synchronized (bufferB) {
										phoneCanvas.drawBitmap(bufferB, null, drawRect, paint);
									}
								}
							} finally {
								surfaceHolder.unlockCanvasAndPost(phoneCanvas);
							}
						}
					}
				}
			}
		});
		renderThread.start();
	}

	Rect bounds = new Rect();
	/**
	 * Copies the sw×sh region at (sx, sy) of img into the dw×dh rectangle at (dx, dy) of the
	 * buffer being drawn; e.g. sx=10, sw=20 gives source columns 10 to 30.
	 */
	public void drawRegion(Bitmap img, int sx, int sy, int sw, int sh, int dx, int dy, int dw, int dh) {
		Rect src = new Rect(sx, sy, sx + sw, sy + sh);
		Rect dest = new Rect(dx, dy, dx + dw, dy + dh);

		if (drawingA)
			canvasA.drawBitmap(img, src, dest, null);
		else
			canvasB.drawBitmap(img, src, dest, null);
	}

	public void present() {
		if (showFps) {
			// Color.TRANSPARENT followed by setAlpha(255) leaves opaque black text; FPS is
			// 1/deltaTime, e.g. 0.02 s gives 50.
			Paint paint = new TextPaint();
			paint.setColor(Color.TRANSPARENT);
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
			paint.setAlpha(255);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setTextSize(35);
			if (drawingA)
				canvasA.drawText("FPS: " + 1 / GameLoop.deltaTime, 10, 50, paint);
			else
				canvasB.drawText("FPS: " + 1 / GameLoop.deltaTime, 10, 50, paint);
		}

		if (frameLatch != null) {
			// The buffer just finished becomes the one the render thread shows.
			showFront = drawingA;
			frameLatch.countDown();

			if (drawingA) {// was drawing to A, now switch to B
				// Holding bufferB waits until the render thread is not copying it, so drawing does
				// not switch onto a buffer still being posted.
				synchronized (bufferB) {
					drawingA = false;
				}
			}
			else {
				synchronized (bufferA) {
					drawingA = true;
				}
			}
		}
	}
}
