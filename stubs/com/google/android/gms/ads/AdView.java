/*
 * Stand-in for Google Mobile Ads' AdView: a plain rectangle of its AdSize that reports
 * "loaded" to its listener after each load request and "opened" when clicked.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private static final String TAG = "AdView";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private int requests;

    public AdView(Context context) {
        super(context);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "opened " + adUnitId);
                if (adListener != null) {
                    adListener.onAdOpened();
                }
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Loads an ad; the listener hears onAdLoaded later on the main looper. */
    public void loadAd(AdRequest request) {
        requests++;
        Log.i(TAG, "load request #" + requests + " for " + adUnitId);
        // Every request succeeds here: onAdLoaded is just posted to the main looper, while the SDK
        // fetches an ad over the network and can report a failure instead.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(adSize.getWidth() * density),
                Math.round(adSize.getHeight() * density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A grey box labelled Ad is drawn in place of a real ad.
        paint.setColor(Color.rgb(0xEE, 0xEE, 0xEE));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getHeight() / 4f);
        canvas.drawText("Ad", getWidth() / 2f, getHeight() / 2f, paint);
    }
}
