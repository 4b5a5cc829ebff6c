/*
 * Loads a picture from temp_img.png in a directory passed in the intent and scales it to fit the
 * screen less its margins. It then hosts a CropOverlayView where the user traces an outline. When
 * Done is tapped, CropAction checks how many points were traced, FinalImage masks OriginalImages
 * through the blurred path and trims the empty border, and saveImage screenshots the root layout
 * into private storage and shows a preview. Use Image passes that directory and the category name
 * on to MovieEffectFrames. Around this flow it shows an interstitial and a native ad, keeps sensor
 * portrait while resumed, and frees the bitmaps and cache on destroy.
 */
package com.dalladex.movieeffects;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CropViewActivity extends AppCompatActivity {
    /**
     * Read inside onNativeAdLoaded, so it must be assigned before loadAd's callbacks arrive;
     * AdmobNativeAddLoad2 assigns it before calling loadAd.
     */
    AdLoader nativeAdLoader;
    /**
     * The native ad currently on screen, destroyed before a newer one replaces it.
     */
    NativeAd nativeAd;
    String categoryName;
    RelativeLayout lottieAdLayout;
    InterstitialAd interstitialAd;
    ImageButton resetButton;
    ImageButton drawButton;
    ImageButton doneButton;
    ImageButton closeButton;
    ImageView ourImageView;
    TextView resetText;
    TextView doneText;
    RelativeLayout adLayout;
    RelativeLayout cropItLayout;
    RelativeLayout closeViewLayout;
    /**
     * The source image after resizeImageToNewSize. Its width and height also size cropItLayout, so
     * overlay coordinates and bitmap pixels match one to one.
     */
    public Bitmap OriginalImages;
    CropOverlayView cropOverlay;
    /**
     * Display size in pixels from DisplayMetrics. It sizes resultingImage and the preview height.
     */
    int screenWidth, screenHeight;
    /**
     * resultingImage is the screen-sized masked bitmap. trimmedImage is its non-empty bounding
     * box, shown in ourImageView.
     */
    public Bitmap resultingImage, trimmedImage;
    RelativeLayout rootLayout;

    Button useImageButton;
    Button cropAgainButton;
    ProgressDialog progressDialog;
    ImageView outputImageView;
    TextView progressText;
    ProgressBar progressBar;
    /**
     * Created while the activity is constructed on the main thread, so its posted runnables run on
     * the UI thread.
     */
    Handler mainHandler = new Handler();
    /**
     * Directory returned by saveToInternalStorage. It stays null until saveImage's delayed work
     * runs, and is null after a failed write.
     */
    String savedImagePath;
    ImageView frontScreenView;
    Bitmap frontScreenBitmap;
    boolean isProcessing;
    private int mInterval = 2200; // milliseconds between shake animations
    /**
     * Drives shakeRunnable's repeating schedule.
     */
    private Handler mHandler = new Handler();

    private Animation mShakeAnimation;
    /**
     * Created in onResume and cancelled in onPause.
     */
    private Timer timer;
    /**
     * Both magnifier views are handed to every CropOverlayView built in onCreate and Reset.
     */
    ImageView magnifierView;
    RelativeLayout magnifierLayout;
    /**
     * Exit confirmation panel, shown by back presses and closed by the yes or no buttons.
     */
    RelativeLayout exitLayout;
    Button noButton;
    Button yesButton;
    String manufacturer;

    /**
     * Recursively deletes the app's cache directory. Any exception is swallowed, so a failed
     * delete leaves the rest in place silently.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first, because File.delete only removes empty directories. It stops at the
     * first child that fails: with children a and b, if a cannot be deleted it returns false
     * without trying b or the parent. A null or nonexistent path returns false.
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
     * Starts the shake on use_image_layout and then re-posts itself, so once posted it repeats
     * every mInterval ms until its callbacks are removed from mHandler.
     */
    Runnable shakeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                findViewById(R.id.use_image_layout).startAnimation(mShakeAnimation);
            } finally {
                // Reschedule even if starting the animation throws an exception
                mHandler.postDelayed(shakeRunnable, mInterval);
            }
        }
    };

    /**
     * Plays the shake once. saveImage calls it when the cropped preview appears.
     */
    @SuppressLint("WrongConstant")
    private void manageBlinkEffect() {
        findViewById(R.id.use_image_layout).startAnimation(mShakeAnimation);
    }

    /**
     * Writes the bitmap as PNG to a fixed file in an app-private directory, overwriting the
     * previous result each time. The quality value 100 has no effect for PNG, which is lossless.
     * Returns null when compress reports failure or anything throws, including a null bitmap.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // getDir creates the directory on first use and keeps it private to the app.
        File directory = cw.getDir("3D Movie Effects", Context.MODE_PRIVATE);
        File mypath = new File(directory, "temp_img.png");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            if (!bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returns the directory path, not the file path, or null when the image was not written.
        // Readers append "temp_img.png" themselves, as onCreate and saveImage do.
        return directory.getAbsolutePath();
    }

    /**
     * Exit native ad loading, started from onCreate.
     */
    private void showNativeAd_exit() {
        AdmobNativeAddLoad2();
    }

    /**
     * Builds a loader for the native ad unit id held in a string resource. On success it places
     * the inflated ad_unified_layout into fl_adplaceholder2, and load failures are ignored. The
     * callback arrives later on the main thread, after onCreate has assigned frontScreenView.
     */
    public void AdmobNativeAddLoad2() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.main_screen_admobNativeExit_ad));

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        // Only a delivery that arrives after the loader has finished is displayed;
                        // ads delivered mid-load are not shown.
                        if (nativeAdLoader.isLoading()) {
                            // The AdLoader is still loading ads.
                            // Expect more adLoaded or onAdFailedToLoad callbacks.
                        } else {
                            // The AdLoader has finished loading ads.
                            if (nativeAd != null) {
                                // Releases the previous ad's resources before the field is
                                // overwritten.
                                nativeAd.destroy();
                            }

                            nativeAd = ad;
                            FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder2);
                            NativeAdView adView = (NativeAdView) getLayoutInflater()
                                    .inflate(R.layout.ad_unified_layout, null);

                            if (nativeAd != null && frameLayout != null) {
                                // The front screen image is cleared when the ad is placed.
                                frontScreenView.setImageBitmap(null);
                                // The constructor call fills adView from the ad; its result object
                                // is not kept.
                                new PopulateUnifiedNativeAdView(ad, adView);

                                frameLayout.removeAllViews();
                                frameLayout.addView(adView);
                            }
                        }
                    }

                });

        nativeAdLoader = builder.

                withAdListener(
                        new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {

                            }
                        })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();

        // Starts the asynchronous request; the listener above handles the result.
        nativeAdLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Branches on the traced point count. Zero points gives a prompt. One to ten points are
     * treated as an accidental trace: 8 points shows the prompt and calls Reset. Eleven or more
     * are processed after a short delay, behind a progress dialog.
     */
    public void CropAction() {
        // The root layout is made visible before any screenshot, because getScreenShot draws this
        // view at its measured size.
        rootLayout.setVisibility(View.VISIBLE);
        int size = CropOverlayView.points.size();
        if (size == 0) {
            doneButton.setColorFilter(getResources().getColor(R.color.unselected));
            doneText.setTextColor(getResources().getColor(R.color.unselected));
            Toast.makeText(this, "Please crop it", Toast.LENGTH_SHORT).show();
        } else if (size <= 10) {
            doneButton.setColorFilter(getResources().getColor(R.color.unselected));
            doneText.setTextColor(getResources().getColor(R.color.unselected));
            Toast.makeText(this, "Please crop it properly", Toast.LENGTH_SHORT).show();
            Reset();
        } else {
            // Stops any shake left running from a previous result.
            findViewById(R.id.use_image_layout).clearAnimation();
            progressDialog = ProgressDialog.show(CropViewActivity.this, "Please Wait", "Image is processing");

            // Use Image stays disabled until saveImage has written the file and calls
            // setClickable(true).
            useImageButton.setClickable(false);
            // Clearing the URI first lets the later setImageURI reload the same temp_img.png path,
            // since ImageView ignores a URI equal to the one it already holds.
            outputImageView.setImageURI(null);
            ViewGroup.LayoutParams params = outputImageView.getLayoutParams();
            // Collapses the preview; saveImage later sets its height to 30% of the screen width.
            params.height = 0;
            progressText.setText("Image is processing...");
            progressBar.setVisibility(View.VISIBLE);

            // Cropping runs on the main thread 500 ms later. Any exception from FinalImage or
            // saveImage hides the result panel and asks for a proper crop, but the dialog is
            // dismissed either way.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A closed outline keeps the image inside the path, otherwise the image
                    // outside the path is kept.
                    boolean keepInside = CropOverlayView.isOutlineClosed();
                    System.out.println("keepInside" + keepInside);
                    try {
                        FinalImage(keepInside);
                        // saveImage only schedules its work, so the result panel shows and the
                        // dialog closes about 500 ms before the screenshot is taken. Errors in
                        // that later work are outside this try.
                        saveImage();
                        adLayout.setVisibility(View.VISIBLE);
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        adLayout.setVisibility(View.INVISIBLE);
                        progressDialog.dismiss();
                        Toast.makeText(CropViewActivity.this, "Please crop it properly", Toast.LENGTH_SHORT).show();
                    }
                    // The Done button returns to the unselected colour in both outcomes.
                    doneButton.setColorFilter(getResources().getColor(R.color.unselected));
                    doneText.setTextColor(getResources().getColor(R.color.unselected));
                }
            }, 500);
        }
    }

    /**
     * Builds a screen-sized bitmap, paints the traced path as a blurred mask, then composites
     * OriginalImages through that mask. The result lands in resultingImage, and its trimmed copy
     * in trimmedImage.
     */
    public void FinalImage(boolean keepInside) {
        System.out.println("ImageCrop=-=-=-=-=-");
        // The bitmap is screen-sized and uses the source's config. The path and the source are
        // both drawn from (0, 0), so points line up with OriginalImages pixels.
        resultingImage = Bitmap.
                createBitmap(
                        screenWidth,
                        screenHeight,
                        OriginalImages.getConfig());
        Canvas canvas = new Canvas(resultingImage);
        Paint paint = new Paint();
        // Soften the edge of the cut-out path


        paint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
        // The default FILL style fills the path, closing it implicitly even when the traced
        // outline is open. The blur mask then fades the fill's alpha across about 40 px at its
        // edge.
        paint.setAntiAlias(true);
        Path path = new Path();
        // The first point must exist; CropAction only calls this with more than ten points.
        path.moveTo(CropOverlayView.points.get(0).x, CropOverlayView.points.get(0).y);
        for (int i = 1; i < CropOverlayView.points.size(); i++) {
            path.lineTo(CropOverlayView.points.get(i).x, CropOverlayView.points.get(i).y);
        }

        System.out.println("points" + CropOverlayView.points.size());
        canvas.drawPath(path, paint);

        // PorterDuff.Mode.SRC_IN when Image inside
        // PorterDuff.Mode.SRC_OUT when Image outside

        if (keepInside) {
            // SRC_IN keeps source pixels only where the mask already has alpha, scaled by it.
            // SRC_OUT keeps them only where the mask is transparent, so the blurred edge gives a
            // soft transition either way.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }

        canvas.drawBitmap(OriginalImages, 0, 0, paint);

        // When nothing survives the mask, TrimBitmap throws; CropAction's catch then hides the
        // result panel.
        trimmedImage = TrimBitmap(resultingImage);
        ourImageView.setImageBitmap(trimmedImage);
    }

    /**
     * Removes the current overlay and output image, resizes the crop area to OriginalImages again,
     * and attaches a fresh overlay with the same magnifier views. These are the same steps
     * onCreate uses for the first overlay.
     */
    public void Reset() {
        cropItLayout.removeAllViews();
        ourImageView.setImageBitmap(null);
        RelativeLayout.LayoutParams cropLayoutParams = (RelativeLayout.LayoutParams) cropItLayout.getLayoutParams();
        cropLayoutParams.height = OriginalImages.getHeight();
        cropLayoutParams.width = OriginalImages.getWidth();
        cropItLayout.setLayoutParams(cropLayoutParams);
        cropOverlay = new CropOverlayView(CropViewActivity.this, OriginalImages, magnifierView, magnifierLayout);
        cropItLayout.addView(cropOverlay);
    }

    /**
     * Rotates about the origin through a matrix. createBitmap sizes the output to the rotated
     * bounds, so 90 degrees on a 200 by 100 bitmap yields 100 by 200. Filtering is on.
     */
    public Bitmap RotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Finds the tightest box holding every non-empty pixel with four scans: left to right for the
     * first column, right to left for the last, and the same for rows. Only a pixel whose ARGB
     * value is exactly 0 counts as empty. Each scan calls getPixel per pixel until it hits
     * content, so cost grows with the size of the transparent margin.
     */
    public Bitmap TrimBitmap(Bitmap bmp) {
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();
        int smallX = -1;
        int largeX = -1;
        int smallY = -1;
        int largeY = -1;


        // Each scan keeps going while its bound is still -1 (not found)
        for (int x = 0; x < imgWidth && smallX == -1; x++) {
            for (int y = 0; y < imgHeight; y++) {
                if (bmp.getPixel(x, y) != 0) {
                    smallX = x;
                    break;
                }
            }
        }

        for (int x = imgWidth - 1; x >= 0 && largeX == -1; x--) {
            for (int y = 0; y < imgHeight; y++) {
                if (bmp.getPixel(x, y) != 0) {
                    largeX = x;
                    break;
                }
            }
        }

        for (int y = 0; y < imgHeight && smallY == -1; y++) {
            for (int x = 0; x < imgWidth; x++) {
                if (bmp.getPixel(x, y) != 0) {
                    smallY = y;
                    break;
                }
            }
        }

        for (int y = imgHeight - 1; y >= 0 && largeY == -1; y--) {
            for (int x = 0; x < imgWidth; x++) {
                if (bmp.getPixel(x, y) != 0) {
                    largeY = y;
                    break;
                }
            }
        }

        // The bounds are inclusive. With content in columns 10 to 90 and rows 20 to 60, the result
        // starts at (10, 20) and is 81 by 41. With no content the bounds stay -1 and this throws.
        return Bitmap.createBitmap(bmp, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);
    }

    /**
     * Draws the root layout into a new ARGB_8888 bitmap of its measured size, after making its
     * background transparent so uncovered areas stay transparent. Returns null if anything throws,
     * for example when the view has not been measured and createBitmap gets a zero size.
     */
    public Bitmap getScreenShot() {
        Bitmap returnedBitmap = null;
        try {
            RelativeLayout view = findViewById(R.id.rootRelative);
            view.setBackgroundColor(Color.TRANSPARENT);
            returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returnedBitmap);
            view.draw(canvas);
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }
        return returnedBitmap;
    }

    /**
     * Returns true only when the foreground task's top activity belongs to another package. An
     * empty task list or any exception gives false, so failures read as foreground.
     */
    public boolean isApplicationSentToBackground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (!taskInfo.isEmpty()) {
                ComponentName topActivity = taskInfo.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Without a visible result, back only raises the exit panel and stops the shake. With a
     * visible result it also hides the result and resets the trace, so the next back press falls
     * into the first branch.
     */
    @Override
    public void onBackPressed() {
        if (adLayout.getVisibility() == View.INVISIBLE) {
            exitLayout.setVisibility(View.VISIBLE);
            mShakeAnimation.reset();
            mShakeAnimation.cancel();
        } else {
            adLayout.setVisibility(View.INVISIBLE);
            exitLayout.setVisibility(View.VISIBLE);
            Reset();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which follows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop_view);
        manufacturer = Build.MANUFACTURER;
        System.out.println("manufacturer" + manufacturer);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Clears the shared flag that tracks whether an interstitial is on screen.
        MyApplicationClass.mIntersterialAd_showing = false;
        lottieAdLayout = findViewById(R.id.rel_lottie_ad);
        // The interstitial is only attempted while the app is in the foreground.
        if (!isApplicationSentToBackground(getApplicationContext())) {
            try {
                lottieAdLayout.setVisibility(View.VISIBLE);
                // Uses the ad cached in MyApplicationClass. Without one, the layout is hidden and
                // a new load starts instead.
                interstitialAd = MyApplicationClass.interstitialAd_admob;
                if (interstitialAd != null) {
                    // The lottie layout covers the screen for 2 s before the ad shows. Foreground
                    // is checked again here because the user may have left in the meantime.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isApplicationSentToBackground(CropViewActivity.this)) {
                                interstitialAd.show(CropViewActivity.this);
                                MyApplicationClass.mIntersterialAd_showing = true;
                            }
                            lottieAdLayout.setVisibility(View.INVISIBLE);
                        }
                    }, 2000);
                    // The callback is attached right away, before the delayed show, so every
                    // full-screen event is seen.
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            MyApplicationClass.mIntersterialAd_showing = true;
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Once the ad closes, a replacement is loaded for the next screen.
                            new FullScreenAds(CropViewActivity.this).loadAdmobFullScreenAd(CropViewActivity.this);
                            // Called when fullscreen content is dismissed.
                            Log.d("TAG", "The ad was dismissed.");
                            lottieAdLayout.setVisibility(View.INVISIBLE);
                            MyApplicationClass.mIntersterialAd_showing = false;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            lottieAdLayout.setVisibility(View.INVISIBLE);
                            // A failed show also triggers loading a replacement.
                            new FullScreenAds(CropViewActivity.this).loadAdmobFullScreenAd(CropViewActivity.this);
                            Log.d("TAG", "The ad failed to show.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            Log.d("TAG", "The ad was shown.");
                            MyApplicationClass.mIntersterialAd_showing = true;
                        }
                    });
                } else {
                    lottieAdLayout.setVisibility(View.INVISIBLE);
                    new FullScreenAds(this).loadAdmobFullScreenAd(this);
                }

            } catch (Exception e) {
                lottieAdLayout.setVisibility(View.INVISIBLE);
                new FullScreenAds(this).loadAdmobFullScreenAd(this);
            }
        }
        //Get the category Name
        categoryName = getIntent().getStringExtra("cat_name");
        System.out.println("Categri Name" + categoryName);
        // Loading starts before the views are looked up. The callback only arrives later, once
        // onCreate has finished.
        showNativeAd_exit();
        adLayout = findViewById(R.id.crop_activity_ad_layout);
        cropItLayout = findViewById(R.id.crop_it);
        resetButton = findViewById(R.id.reset);
        doneButton = findViewById(R.id.done);
        closeViewLayout = findViewById(R.id.closeView);
        closeButton = findViewById(R.id.CloseView);
        ourImageView = findViewById(R.id.our_image);
        resetText = findViewById(R.id.reset_text);
        doneText = findViewById(R.id.done_text);
        adLayout.setVisibility(View.INVISIBLE);
        useImageButton = findViewById(R.id.use_image);
        cropAgainButton = findViewById(R.id.crop_again);
        progressText = findViewById(R.id.progress_text);
        progressBar = findViewById(R.id.progressesbar);

        outputImageView = findViewById(R.id.show_out_put_image);
        // The preview starts collapsed, as CropAction leaves it before each crop.
        ViewGroup.LayoutParams params = outputImageView.getLayoutParams();
        params.height = 0;
        rootLayout = findViewById(R.id.rootRelative);
        // Hidden until the first Done tap makes it visible.
        rootLayout.setVisibility(View.INVISIBLE);

        magnifierView = findViewById(R.id.imageview_magnifire);
        magnifierLayout = findViewById(R.id.magnifire_layout);


        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        float dp = getResources().getDisplayMetrics().density;

        frontScreenView = findViewById(R.id.front_screen);
        frontScreenBitmap = (BitmapFactory.decodeResource(getResources(), R.drawable.front_screen));
        // The front screen art is fitted within the screen width and the screen height minus 100
        // dp.
        frontScreenBitmap = resizeImageToNewSize(frontScreenBitmap, screenWidth, (int) (screenHeight - 100 * dp));
        frontScreenView.setImageBitmap(frontScreenBitmap);

        System.out.println("************" + dp);
        // Margins of 40 dp across and 100 dp down. On a 1080 by 2340 screen at density 2.75 the
        // box is 970 by 2065.
        int desiredWidth = screenWidth - (int) (40 * dp);
        int desiredHeight = screenHeight - (int) (100 * dp);
        // Despite its key, this extra holds a directory path; the fixed file name is appended
        // below, the same convention saveToInternalStorage returns.
        String imageDir = getIntent().getStringExtra("image_Uri");

        try {
            File f = new File(imageDir, "temp_img.png");
            FileInputStream fis = new FileInputStream(f);
            OriginalImages = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A missing file throws FileNotFoundException, an IOException, and an undecodable one
        // makes decodeStream return null. In both cases the screen closes, and the return skips
        // the rest of setup.
        if (OriginalImages == null) {

            finish();
            return;
        }
        OriginalImages = resizeImageToNewSize(OriginalImages, desiredWidth, desiredHeight);
        mShakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_animation_ad);

        // Sizing the crop area to the bitmap keeps overlay coordinates equal to bitmap pixels,
        // which FinalImage relies on.
        RelativeLayout.LayoutParams cropLayoutParams = (RelativeLayout.LayoutParams) cropItLayout.getLayoutParams();
        cropLayoutParams.height = OriginalImages.getHeight();
        cropLayoutParams.width = OriginalImages.getWidth();
        cropItLayout.setLayoutParams(cropLayoutParams);
        cropOverlay = new CropOverlayView(CropViewActivity.this, OriginalImages, magnifierView, magnifierLayout);
        cropItLayout.addView(cropOverlay);

        // Reset flashes its selected colour for 300 ms, then reverts.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetButton.setColorFilter(getResources().getColor(R.color.selected));
                resetText.setTextColor(getResources().getColor(R.color.selected));

                Reset();
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetButton.setColorFilter(getResources().getColor(R.color.unselected));
                        resetText.setTextColor(getResources().getColor(R.color.unselected));
                    }
                }, 300);


            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeViewLayout.setVisibility(View.INVISIBLE);
            }
        });


        // Done stays highlighted until CropAction's processing or its prompts set it back.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doneButton.setColorFilter(getResources().getColor(R.color.selected));
                doneText.setTextColor(getResources().getColor(R.color.selected));
                CropAction();
            }
        });


        //Draw Button working
        drawButton = findViewById(R.id.draw_on_image);
        drawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(CropViewActivity.this, "Draw on Image ", Toast.LENGTH_SHORT).show();
            }
        });


        // After 300 ms, if still in the foreground, this opens MovieEffectFrames with the category
        // and the saved directory, then hides the result panel and stops the shake. The dialog is
        // dismissed whether or not the app is in the foreground.
        useImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = ProgressDialog.show(CropViewActivity.this, "Please Wait", "Image is processing");
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isApplicationSentToBackground(getApplicationContext())) {
                            getScreenShot();
                            if (!isApplicationSentToBackground(CropViewActivity.this)) {
                                Intent intent = new Intent(CropViewActivity.this, MovieEffectFrames.class);
                                intent.putExtra("cat_name", categoryName);
                                intent.putExtra("image_Uri", savedImagePath.toString());
                                startActivity(intent);
                            }
                            adLayout.setVisibility(View.INVISIBLE);
                            isProcessing = false;
                            mShakeAnimation.reset();
                            mShakeAnimation.cancel();
                        }
                        progressDialog.dismiss();
                    }
                }, 300);


            }
        });

        // Throws away the result and starts a fresh trace over the same image.
        cropAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adLayout.setVisibility(View.INVISIBLE);
                Reset();
                mShakeAnimation.reset();
                mShakeAnimation.cancel();
            }
        });


        //Exit Dialog
        noButton = findViewById(R.id.no);
        yesButton = findViewById(R.id.yes);
        exitLayout = findViewById(R.id.exit_layout);
        exitLayout.setVisibility(View.INVISIBLE);


        // No only hides the exit panel; yes also finishes the activity.
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLayout.setVisibility(View.INVISIBLE);
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLayout.setVisibility(View.INVISIBLE);
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Releases the three bitmaps' pixel memory; each field is nulled so it is not reused.
        if (OriginalImages != null) {

            OriginalImages.recycle();
            OriginalImages = null;
        }

        if (resultingImage != null) {
            resultingImage.recycle();
            resultingImage = null;
        }

        if (trimmedImage != null) {
            trimmedImage.recycle();
            trimmedImage = null;
        }

        // Clears the cache directory, then requests finalization and garbage collection.
        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Stops the orientation task so it does not run while paused.
        timer.cancel();
        super.onPause();
    }

    /**
     * While the screen is resumed, the Timer reapplies sensor portrait every 300 ms on its own
     * background thread; onPause cancels it.
     */
    @Override
    protected void onResume() {
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }, 0L, 300L);

        super.onResume();
    }

    /**
     * Scales to fit inside newWidth by newHeight while keeping the aspect ratio, using the smaller
     * of the two scale factors; it can enlarge as well as shrink. A 2000 by 1000 image in a 970 by
     * 2065 box has factors 0.485 and 2.065, so it becomes 970 by 485. If scaling throws, the input
     * is returned unchanged.
     */
    public Bitmap resizeImageToNewSize(Bitmap originalImage, int newWidth, int newHeight) {
        try {
            int width = originalImage.getWidth();
            int height = originalImage.getHeight();
            float scaleWidth = newWidth;
            float scaleHeight = newHeight;
            if (!(height == newHeight && width == newWidth)) {
                float scaleWidth2 = (float) newWidth / width;
                float scaleHeight2 = (float) newHeight / height;
                if (scaleWidth2 < scaleHeight2) {
                    scaleHeight2 = scaleWidth2;
                }
                scaleWidth = width * scaleHeight2;
                scaleHeight = height * scaleHeight2;
            }
            return Bitmap.createScaledBitmap(originalImage, (int) scaleWidth, (int) scaleHeight, true);
        } catch (Exception e) {
            return originalImage;
        }
    }

    /**
     * After 500 ms it screenshots the root layout and stores it as temp_img.png. In the foreground
     * with a successful save, it shows the preview at 30% of the screen width, enables Use Image
     * and plays the shake. In the background it hides the result panel and dismisses the dialog.
     */
    public void saveImage() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                savedImagePath = saveToInternalStorage(getScreenShot());
                if (!isApplicationSentToBackground(getApplicationContext())) {
                    if (savedImagePath != null) {
                        ViewGroup.LayoutParams params = outputImageView.getLayoutParams();
                        params.height = (int) (screenWidth * 0.3);
                        File myImageFile = new File(savedImagePath, "temp_img.png");
                        outputImageView.setImageURI(Uri.fromFile(myImageFile));
                        progressText.setText("Cropped output image ");
                        progressBar.setVisibility(View.INVISIBLE);
                        useImageButton.setClickable(true);
                        manageBlinkEffect();
                    }
                    // The trimmed image is cleared once the screenshot has been taken, even when
                    // saving failed.
                    ourImageView.setImageBitmap(null);

                } else {
                    adLayout.setVisibility(View.INVISIBLE);
                    progressDialog.dismiss();
                }

            }
        }, 500);
    }

}
