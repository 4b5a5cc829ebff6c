package com.dalladex.movieeffects;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class MyApplicationClass extends Application {

    // True while an interstitial or rewarded ad is on screen; the screens reset it on entry.
    public static boolean mIntersterialAd_showing;
    // The preloaded interstitial that the next screen shows; null until one has loaded.
    public static InterstitialAd interstitialAd_admob;

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        new FullScreenAds(this).loadAdmobFullScreenAd(this);
    }
}
