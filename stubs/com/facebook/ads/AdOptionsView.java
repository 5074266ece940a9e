/*
 * Stand-in for the Facebook Audience Network SDK, an ad service: no ad ever fills, so the app's
 * own fallbacks run.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdOptionsView extends View {
    public AdOptionsView(Context context, NativeBannerAd ad, NativeAdLayout adLayout) {
        super(context);
    }
}
