/*
 * Stand-in for the Google Mobile Ads SDK, an ad service: no ad ever fills, so the app's own
 * fallbacks run.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /** The adaptive banner size for a width in dp. */
    public static AdSize b(Context context, int width) {
        return new AdSize();
    }
}
