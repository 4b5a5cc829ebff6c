/*
 * Shows an image passed in through the "imageToShare-uri" extra and lets the user share it through
 * a chooser, send it straight to one of two apps picked by package name, or set it as wallpaper,
 * with ads around these actions. onCreate first tries to show an interstitial preloaded in the
 * application class, two seconds after a loading animation appears. When that ad is dismissed,
 * fails to show, or is missing, a rate-us dialog may open; it opens only when the device is online
 * and the stored preference differs from firstTimeKey. Closing that dialog in any way reloads the
 * native ad. The decoded bitmap is shared between the wallpaper handler and onDestroy, which
 * recycles it and then clears the cache directory.
 */
package com.dalladex.movieeffects;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ShareImage extends AppCompatActivity {
    /**
     * Points at the activity itself and is used as the context for toasts and the rate-us dialog.
     */
    Context context = this;
    private final String TAG = MainActivity.class.getSimpleName();
    ImageButton facebookButton;
    ImageButton instagramButton;
    ImageButton wallpaperButton;
    ImageButton shareButton;
    Bitmap bitmap;
    InterstitialAd interstitialAd;
    RelativeLayout lottieAdLayout;
    /**
     * Tapping "rate now" stores this value. The dialog is then suppressed whenever the preference
     * read back equals it.
     */
    String firstTimeKey = "IsFirstTime";

    /**
     * Holds the native ad currently shown, so it can be destroyed when a new one replaces it and
     * again in onDestroy.
     */
    NativeAd nativeAd;
    AdLoader adLoader;
    FrameLayout bannerContainer;
    AdView bannerAdView;

    /**
     * Clears the app's cache directory. Any exception is swallowed, so onDestroy goes on even if
     * deletion fails.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first, because a directory is removed only after each of its children has been
     * deleted. It stops at the first failure and returns false, leaving the remaining entries in
     * place. A null or nonexistent path returns false, and the directory passed in is deleted too.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Converts the screen width from pixels to dp. For example, 1080 px at density 3.0 gives 360,
     * and that becomes the width of the adaptive anchored banner for the current orientation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Needs bannerAdView to exist with its unit id set, which onCreate arranges just before
     * calling this.
     */
    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        bannerAdView.setAdSize(adSize);
        bannerAdView.loadAd(adRequest);
    }

    /**
     * Each call builds a fresh loader with the native unit id from resources and replaces the
     * previous loader in adLoader. A loaded ad is bound into the inflated layout by
     * PopulateUnifiedNativeAdView and then replaces whatever the placeholder held.
     */
    public void AdmobNativeAddLoad() {
        adLoader = new AdLoader.Builder(ShareImage.this, getResources().getString(R.string.share_screen_admobNative_ad))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        // While the loader reports it is still loading, the arriving ad is neither
                        // stored nor shown.
                        if (adLoader.isLoading()) {

                        } else {
                            // The previous ad is destroyed before the field is overwritten; after
                            // that, nothing else refers to it.
                            if (nativeAd != null) {
                                nativeAd.destroy();
                            }
                            nativeAd = ad;
                            FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_layout, null);
                            // If the layout has no placeholder, the ad is kept in nativeAd but not
                            // displayed.
                            if (nativeAd != null && frameLayout != null) {
                                new PopulateUnifiedNativeAdView(ad, adView);
                                frameLayout.removeAllViews();
                                frameLayout.addView(adView);
                            }
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    // Load failures are ignored, so the placeholder keeps its previous content.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Builds the custom rate-us dialog. Every way of leaving it (cancel, close, suggestion or rate
     * now) ends by calling LoadAd.
     */
    public void showRateUsDialog() {
        final Dialog dialog = new Dialog(context, R.style.Theme_DialogCustom);
        dialog.setContentView(R.layout.dialogbox_rateus);

        Button suggestion = dialog.findViewById(R.id.suggestions);
        Button ratenow = dialog.findViewById(R.id.rate_now);
        ImageButton close = dialog.findViewById(R.id.close_view);
        final LottieAnimationView animationView = dialog.findViewById(R.id.animation_view);


        // Drives the animation's progress by hand from 0 to 1 over 10000 ms, so the animation
        // plays through once in ten seconds.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(10000);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                animationView.setProgress(progress);
            }
        });
        animator.start();

        // A cancel, such as back or a touch outside, reloads the native ad just as the buttons do.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                LoadAd();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LoadAd();
            }
        });
        // Builds a mail intent aimed at one mail app's package and opens a chooser for it, but
        // only while this app is in the foreground. The dialog is dismissed either way.
        suggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isApplicationSentToBackground(ShareImage.this)) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_EMAIL,
                            new String[]{"feedback@support.example"});
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for 3D Movie Effects app");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, " Your suggestion here....");
                    sendIntent.setType("text/html");
                    sendIntent.setPackage("com.google.android.gm");
                    startActivity(Intent.createChooser(sendIntent, "Send mail"));
                }
                dialog.dismiss();
                LoadAd();
            }
        });
        ratenow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key is stored before anything else, so later onCreate checks match and the
                // dialog stops appearing even if the store cannot be opened.
                ShredPreferenceFirstTime(firstTimeKey);
                if (!isApplicationSentToBackground(ShareImage.this)) {
                    try {
                        // Tries the market URI scheme first and falls back to the web URL when no
                        // activity can handle market links.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.dalladex.movieeffects")));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.dalladex.movieeffects")));
                    }
                }
                dialog.dismiss();
                LoadAd();
            }
        });

        // Skips showing the dialog once the activity is finishing, because a dialog window needs a
        // live activity.
        if (!isFinishing())
            dialog.show();
    }

    /**
     * Goes on only if the target package has a launch intent, meaning it is installed. The text
     * extras are set first; then the type becomes image/png and the image URI is attached. Every
     * activity able to take the intent whose class name contains "facebook" is launched in turn
     * with that component set.
     */
    public void Facebook(View view) {
        if (getPackageManager().getLaunchIntentForPackage("com.facebook.katana") != null) {
            if (!isApplicationSentToBackground(this)) {
                Intent facebookIntent = new Intent(Intent.ACTION_SEND);
                facebookIntent.setType("text/plain");
                String text = "https://play.google.com/store/apps/details?id=com.dalladex.movieeffects";

                facebookIntent.putExtra(Intent.EXTRA_TITLE, "3D Movie Effects");
                facebookIntent.putExtra(Intent.EXTRA_TEXT, text);
                facebookIntent.putExtra(Intent.EXTRA_SUBJECT, "3D Movie Effects");

                // Installs a VM policy built with no detections. This replaces any earlier policy,
                // so passing a file URI in the intent is not flagged.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    builder.detectFileUriExposure();
                }

                // The extra is required, because Uri.parse throws on null.
                String uri = getIntent().getStringExtra("imageToShare-uri");
                Uri imageUri = Uri.parse(uri);

                facebookIntent.setType("image/png");
                facebookIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                PackageManager pm = getApplicationContext().getPackageManager();
                List<ResolveInfo> matches = pm.queryIntentActivities(facebookIntent, 0);
                for (final ResolveInfo info : matches) {
                    if (info.activityInfo.name.contains("facebook")) {
                        final ComponentName name = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                        // Each matching activity gets the launcher category and the new-task and
                        // reset-task flags before it starts.
                        facebookIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        facebookIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        facebookIntent.setComponent(name);
                        startActivity(facebookIntent);
                    }
                }
            }
        } else {
            Toast.makeText(context, "Facebook not installed, Please try later", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the value stored under "isFirst", or null if nothing has been stored. Null never
     * equals firstTimeKey, so on a fresh install the rate-us check shows the dialog.
     */
    public String GetShareFreFerenceMovie() {
        SharedPreferences settings = getSharedPreferences("FirstTimeLogin",
                Context.MODE_PRIVATE);
        String storedKey = settings.getString("isFirst", null);
        System.out.println("!!!! retrive " + storedKey);
        return storedKey;
    }

    /**
     * Sends the image with type image/jpeg directly to one package. If that package has no launch
     * intent, a toast is shown instead; nothing happens at all while the app is in the background.
     */
    public void Instagram(View view) {
        if (!isApplicationSentToBackground(this)) {
            PackageManager packageManager = getPackageManager();
            if (packageManager.getLaunchIntentForPackage("com.instagram.android") != null) {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                String uri = getIntent().getStringExtra("imageToShare-uri");
                Uri imageUri = Uri.parse(uri);
                share.setPackage("com.instagram.android");
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                share.setType("image/jpeg");
                startActivity(share);
            } else {
                Toast.makeText(context, "Instagram not installed, Please try later", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Each call builds a new native loader through AdmobNativeAddLoad.
     */
    public void LoadAd() {
        AdmobNativeAddLoad();
    }

    /**
     * Opens the system chooser with the image stream attached. EXTRA_TEXT is put twice, and the
     * later store link replaces the app name.
     */
    public void ShareImage(View view) {
        if (!isApplicationSentToBackground(this)) {
            Intent share = new Intent(Intent.ACTION_SEND);
            String uri = getIntent().getStringExtra("imageToShare-uri");
            Uri imageUri = Uri.parse(uri);
            share.setType("image/png");
            share.putExtra(Intent.EXTRA_STREAM, imageUri);
            share.putExtra(Intent.EXTRA_TEXT, "3D Movie Effects");

            share.putExtra(Intent.EXTRA_SUBJECT, "Created by 3D Movie Effects App");
            share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.dalladex.movieeffects");
            // setFlags replaces all flags with read permission, then addFlags adds write
            // permission, so the receiver can open the content URI.
            share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //to read the uri
            share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivity(Intent.createChooser(share, "3D Movie Effects"));
        }
    }

    /**
     * Writes the key under "isFirst" in the "FirstTimeLogin" preferences, the same file and key
     * GetShareFreFerenceMovie reads.
     */
    public void ShredPreferenceFirstTime(String key) {
        SharedPreferences share = getSharedPreferences("FirstTimeLogin",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putString("isFirst", key);
        System.out.println("!!!! store " + key);
        edit.apply();
        edit.commit();
    }

    /**
     * Asks for the single top running task and returns true only when its top activity belongs to
     * another package. An empty list or any exception yields false, which callers treat as being
     * in the foreground, so their actions go ahead.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns true as soon as any network reports CONNECTED. A missing service, a null array or no
     * connected network all give false.
     */
    public boolean isConnectingToInternet() {

        ConnectivityManager connectivity = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Order matters here. The interstitial and rate-us flow runs first, then the native ad load,
     * the button wiring, the image decode, and finally the banner.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Resets the shared flag so that other code sees no interstitial showing when this screen
        // opens.
        MyApplicationClass.mIntersterialAd_showing = false;
        lottieAdLayout = findViewById(R.id.rel_lottie_ad);
        // When the app is already in the background, the whole interstitial path is skipped, and
        // with it the rate-us check.
        if (!isApplicationSentToBackground(getApplicationContext())) {
            try {
                lottieAdLayout.setVisibility(View.VISIBLE);
                interstitialAd = MyApplicationClass.interstitialAd_admob;
                if (interstitialAd != null) {
                    // The 2000 ms delay keeps the loading animation on screen. The ad is shown
                    // only if the app is still in the foreground, and the animation is hidden
                    // either way.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isApplicationSentToBackground(ShareImage.this)) {
                                interstitialAd.show(ShareImage.this);
                                MyApplicationClass.mIntersterialAd_showing = true;
                            }
                            lottieAdLayout.setVisibility(View.INVISIBLE);
                        }
                    }, 2000);
                    // The callback is registered straight after the delayed show is posted, so it
                    // is in place before show runs two seconds later.
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            // Called when a click is recorded for an ad.
                            super.onAdClicked();
                            MyApplicationClass.mIntersterialAd_showing = true;
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when ad is dismissed.
                            new FullScreenAds(ShareImage.this).loadAdmobFullScreenAd(ShareImage.this);
                            Log.d("TAG", "The ad was dismissed.");
                            lottieAdLayout.setVisibility(View.INVISIBLE);
                            MyApplicationClass.mIntersterialAd_showing = false;
                            // The rate-us dialog opens only when online and the stored value
                            // differs from firstTimeKey. For example, a null value on a fresh
                            // install differs, so the dialog shows.
                            if (isConnectingToInternet()) {
                                System.out.println("!!!! name " + firstTimeKey + " GetShareFreFerence " + GetShareFreFerenceMovie());
                                if (firstTimeKey.equals(GetShareFreFerenceMovie())) {
                                    System.out.println("!!!! name " + firstTimeKey + " GetShareFreFerence " + GetShareFreFerenceMovie());
                                } else {
                                    System.out.println("!!!! not match");
                                    showRateUsDialog();
                                }

                            }
                        }

                        // A failed show follows the same steps as a dismissal: hide the loader,
                        // preload the next ad and run the rate check.
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when ad fails to show.
                            lottieAdLayout.setVisibility(View.INVISIBLE);
                            new FullScreenAds(ShareImage.this).loadAdmobFullScreenAd(ShareImage.this);
                            Log.d("TAG", "The ad failed to show.");
                            if (isConnectingToInternet()) {
                                System.out.println("!!!! name " + firstTimeKey + " GetShareFreFerence " + GetShareFreFerenceMovie());
                                if (firstTimeKey.equals(GetShareFreFerenceMovie())) {
                                    System.out.println("!!!! name " + firstTimeKey + " GetShareFreFerence " + GetShareFreFerenceMovie());
                                } else {
                                    System.out.println("!!!! not match");
                                    showRateUsDialog();
                                }

                            }
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                            Log.d("TAG", "The ad was shown.");
                            MyApplicationClass.mIntersterialAd_showing = true;
                        }
                    });
                } else {
                    // With no preloaded interstitial, the loader is hidden at once, one is
                    // requested for later, and the same rate check runs immediately.
                    lottieAdLayout.setVisibility(View.INVISIBLE);
                    new FullScreenAds(ShareImage.this).loadAdmobFullScreenAd(ShareImage.this);
                    if (isConnectingToInternet()) {
                        System.out.println("!!!! name " + firstTimeKey + " GetShareFreFerence " + GetShareFreFerenceMovie());
                        if (firstTimeKey.equals(GetShareFreFerenceMovie())) {
                            System.out.println("!!!! name " + firstTimeKey + " GetShareFreFerence " + GetShareFreFerenceMovie());
                        } else {
                            System.out.println("!!!! not match");
                            showRateUsDialog();
                        }

                    }
                }
            } catch (Exception e) {
                // Any exception in the ad path falls back to the same hide, preload and rate-check
                // sequence.
                lottieAdLayout.setVisibility(View.INVISIBLE);
                new FullScreenAds(ShareImage.this).loadAdmobFullScreenAd(ShareImage.this);
                if (isConnectingToInternet()) {
                    System.out.println("!!!! name " + firstTimeKey + " GetShareFreFerence " + GetShareFreFerenceMovie());
                    if (firstTimeKey.equals(GetShareFreFerenceMovie())) {
                        System.out.println("!!!! name " + firstTimeKey + " GetShareFreFerence " + GetShareFreFerenceMovie());
                    } else {
                        System.out.println("!!!! not match");
                        showRateUsDialog();
                    }

                }
            }
        }


        // Installs an empty VM policy for the activity so that the URI shares below are not
        // flagged.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        LoadAd();
        facebookButton = findViewById(R.id.facebook);
        instagramButton = findViewById(R.id.instagram);
        wallpaperButton = findViewById(R.id.wallpaper);
        shareButton = findViewById(R.id.multiple);
        // The image is opened once here for the wallpaper bitmap. The share handlers reread the
        // extra each time they run.
        String uri = getIntent().getStringExtra("imageToShare-uri");
        InputStream inputStream = null;
        Uri imageUri = Uri.parse(uri);
        try {
            // A missing file leaves the stream null. The share buttons still work, but the
            // wallpaper button then gets no listener.
            inputStream = getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareImage(v);
            }
        });
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Instagram(v);
            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Facebook(v);
            }
        });

        if (inputStream != null) {
            // The decoded bitmap stays in a field so the wallpaper handler can use it and
            // onDestroy can recycle it.
            bitmap = BitmapFactory.decodeStream(inputStream);
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            wallpaperButton.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.KITKAT)
                @Override
                public void onClick(View v) {
                    WallpaperManager wm = WallpaperManager.getInstance((getApplicationContext()));

                    try {
                        // If setting the wallpaper throws IOException, the error is only printed
                        // and no toast appears.
                        wm.setBitmap(bitmap);
                        Toast.makeText(getApplicationContext(), "Image set into WallPaper", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // The completion callback is empty, so the banner load below goes ahead without waiting
        // for initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        bannerContainer = findViewById(R.id.bannerAd);
        // The banner view is created in code, given its unit id, and added to the container before
        // loadBanner sizes and loads it.
        bannerAdView = new AdView(this);
        bannerAdView.setAdUnitId(getResources().getString(R.string.banner_ad));
        bannerContainer.addView(bannerAdView);

        loadBanner();
    }


    @Override
    protected void onDestroy() {
        // Releases the native ad, then recycles the bitmap and clears the field so that nothing
        // uses it afterward.
        if (nativeAd != null) {
            nativeAd.destroy();
        }

        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        // Requests garbage collection around the cache deletion and finalization; deleteCache
        // ignores any failure.
        Runtime.getRuntime().gc();
        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }
}
