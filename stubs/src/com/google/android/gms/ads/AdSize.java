// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members this app
// calls. There is no ad server here, so a load request is accepted and never answered.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;

    private AdSize(int width) {
        this.width = width;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width);
    }
}
