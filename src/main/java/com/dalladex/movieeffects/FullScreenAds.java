/*
 * Loads one interstitial ad and parks it in a static field of MyApplicationClass for whichever
 * screen shows it next. The load is asynchronous, so the field keeps its old value until a
 * callback arrives.
 */
package com.dalladex.movieeffects;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class FullScreenAds {
    Context context;

    public FullScreenAds(Context context) {
        this.context = context;
    }

    /**
     * Requests an interstitial; once loaded it waits in MyApplicationClass.interstitialAd_admob
     * for the next screen to show it. A failed load leaves it null.
     */
    public void loadAdmobFullScreenAd(Context context) {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id is read from the interstitial_ad string resource, using the context
        // passed to this method rather than the field.
        InterstitialAd.load(context, context.getResources().getString(R.string.interstitial_ad), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        MyApplicationClass.interstitialAd_admob = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        MyApplicationClass.interstitialAd_admob = null;
                    }
                });
    }
}
