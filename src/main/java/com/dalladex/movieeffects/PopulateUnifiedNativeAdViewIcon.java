package com.dalladex.movieeffects;

import android.widget.ImageButton;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Fills ad_unified_layout as PopulateUnifiedNativeAdView does, and also shows the ad's icon on the
 * given button.
 */
public class PopulateUnifiedNativeAdViewIcon {

    public PopulateUnifiedNativeAdViewIcon(NativeAd nativeAd, NativeAdView adView, ImageButton iconButton) {
        new PopulateUnifiedNativeAdView(nativeAd, adView);
        if (nativeAd.getIcon() != null) {
            iconButton.setImageDrawable(nativeAd.getIcon().getDrawable());
        }
    }
}
