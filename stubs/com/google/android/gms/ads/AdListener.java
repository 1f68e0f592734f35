/*
 * Stand-in for Google Mobile Ads' AdListener: a() is called when an ad has loaded, b() when it is
 * opened.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }
}
