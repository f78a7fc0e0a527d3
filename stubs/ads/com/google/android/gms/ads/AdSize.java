package com.google.android.gms.ads;

import android.content.Context;

/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: only the members
 * that the app calls, and no ad is ever served.
 */
public class AdSize {

    /**
     * Width is ignored here, while the SDK sizes the banner by it.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
