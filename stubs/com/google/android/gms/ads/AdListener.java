/*
 * Stand-in for the Google Mobile Ads SDK, an ad service: no ad ever fills, so the app's own
 * fallbacks run.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The ad closed. */
    public void a() {
    }

    /** The ad left the application. */
    public void c() {
    }

    /** The ad loaded. */
    public void d() {
    }

    /** The ad opened. */
    public void e() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
