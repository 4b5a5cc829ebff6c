/*
 * Runs a full-screen editor where the user erases or restores parts of an image, then returns the
 * cropped result. onCreate reads temp_img.png from the directory passed in the calling intent,
 * scales it to fit the screen and places an EraserView in rootLayout. Tool buttons set the view's
 * four state flags and its mode, and seek bars feed it brush size, offset, threshold and
 * smoothness. The done button reads the edited bitmap, trims transparent borders, writes it back
 * as temp_img.png in a private directory and returns that directory with result code 3. Ads run
 * alongside: a preloaded interstitial shown after two seconds, a native ad behind an icon button,
 * and an exit native ad loaded with the back-press prompt.
 */
package com.dalladex.movieeffects;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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

/**
 * Activity that owns the EraserView and all of its controls; the view's state flags are public
 * fields written from the click handlers here and read back by UpdateeraseUi.
 */
public class ImageEraser extends AppCompatActivity {

    public RelativeLayout threshold_layout;
    public RelativeLayout smoothness_layout;
    /**
     * Only read inside mMessageReceiver_share, together with the broadcast's own adLoaded extra.
     */
    boolean adLoaded=false;
    public LinearLayout brush_offset_layout;
    public SeekBar seek_brush;
    public SeekBar seek_offset;
    public SeekBar seek_threshold;
    public SeekBar seek_smooth;
    /**
     * Tracks which of the two mainLayout background drawables is showing; the background button
     * flips it on each press.
     */
    boolean transparentBackground = false;
    public RelativeLayout rootLayout;
    EraserView eraserView;
    /**
     * Directory path produced by saveToInternalStorage on done; it is the value placed in the
     * result extra.
     */
    String savedImagePath = null;
    /**
     * Holds the decoded, scaled input image; the done handler replaces it with the trimmed edit,
     * and onDestroy recycles whichever one it holds last.
     */
    Bitmap sourceBitmap;
    ProgressDialog progressDialog;
    /**
     * Created on the thread that builds the activity, so its delayed posts (button
     * un-highlighting, the done work) run on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Parent layout of the tool button currently drawn as selected; ResetColour moves the
     * highlight by resetting this one and replacing it.
     */
    RelativeLayout selectedToolLayout;
    /**
     * Same role as selectedToolLayout but for the undo, redo and background buttons, so pressing
     * them does not clear the tool highlight.
     */
    RelativeLayout selectedUndoRedoLayout;
    boolean processing;
    ImageButton bgColorButton;
    ImageButton undoButton;
    ImageButton redoButton;
    ImageButton doneButton;
    ImageButton autoEraserButton;
    ImageButton repairButton;
    ImageButton zoomButton;
    ImageButton eraserButton;
    /**
     * Set true only after a native ad is placed into fl_adplaceholder and false on a load failure;
     * the ad button uses it to decide between showing and reloading.
     */
    boolean nativeAdLoaded;
    ImageView frontScreenView;
    Bitmap originalBitmap;
    RelativeLayout exitLayout;
    Button noButton;
    Button yesButton;
    public RelativeLayout mainLayout;
    ImageButton adButton;
    public RelativeLayout admobNativeShow;
    ImageButton closeAdButton;
    ImageButton adIconButton;
    AdLoader nativeAdLoader;
    AdLoader exitAdLoader;
    InterstitialAd interstitialAd;

    /**
     * Compares the package of the top activity in the most recent running task with this app's
     * package. It returns true only when another package is on top; an empty task list or any
     * exception (such as a missing service) yields false, so callers treat uncertainty as being in
     * the foreground.
     */
    public static boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        }
        catch (Exception e)
        {

        }
        return false;
    }

    /**
     * Writes the bitmap as a lossless PNG named temp_img.png and returns the directory path, not
     * the file path; a reader rebuilds the file as onCreate does, new File(dir, "temp_img.png").
     * Each call overwrites the previous file. A failed open or compress is only logged, and the
     * path is still returned.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // getDir creates the directory on first use and, on Android, prefixes the name with "app_"
        // inside the app's private data area.
        File directory = cw.getDir("3D Movie Effects", Context.MODE_PRIVATE);
        File mypath = new File(directory, "temp_img.png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();
    }

    /**
     * Overlay shown while the interstitial is about to appear; every outcome path (shown, failed,
     * no ad, exception) sets it back to invisible.
     */
    RelativeLayout lottieAdLayout;
    FrameLayout adPlaceholder2;

    /**
     * Builds the screen in a fixed order: window flags, ad setup, view lookups, image loading,
     * EraserView creation, then listeners and seek bar ranges.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, otherwise the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_eraser);

        // Clears the shared flag in the application class; the ad callbacks below set it while an
        // interstitial is on screen.
        MyApplicationClass.mIntersterialAd_showing=false;
        lottieAdLayout= findViewById(R.id.rel_lottie_ad);
        // The interstitial path runs only when this app is in the foreground at creation time.
        if (!ImageEraser.isApplicationSentToBackground(getApplicationContext())) {
            try {
                lottieAdLayout.setVisibility(View.VISIBLE);
                // Uses an interstitial preloaded elsewhere and held statically by the application
                // class; null means none is ready.
                interstitialAd = MyApplicationClass.interstitialAd_admob;
                if (interstitialAd != null) {
                    Handler handler=new Handler();
                    Runnable runnable=new Runnable() {
                        @Override
                        public void run() {
                            if (!ImageEraser.isApplicationSentToBackground(ImageEraser.this)) {
                                interstitialAd.show(ImageEraser.this);
                                MyApplicationClass.mIntersterialAd_showing=true;
                            }
                            lottieAdLayout.setVisibility(View.INVISIBLE);
                        }
                    };
                    // After the 2000 ms delay the foreground check runs again, because the user
                    // may have left the app during the wait; the overlay is hidden either way.
                    handler.postDelayed(runnable,2000);

                    // The callback is attached right after posting the runnable, so it is in place
                    // before show can run two seconds later.
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            // Called when a click is recorded for an ad.
                            super.onAdClicked();
                            MyApplicationClass.mIntersterialAd_showing=true;
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // A Google Mobile Ads interstitial can be shown once, so a new one is
                            // requested for the next screen after this one closes.
                            new FullScreenAds(ImageEraser.this).loadAdmobFullScreenAd(ImageEraser.this);
                            Log.d("TAG", "The ad was dismissed.");
                            lottieAdLayout.setVisibility(View.INVISIBLE);
                            MyApplicationClass.mIntersterialAd_showing=false;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            lottieAdLayout.setVisibility(View.INVISIBLE);
                            new FullScreenAds(ImageEraser.this).loadAdmobFullScreenAd(ImageEraser.this);
                            // Called when ad fails to show.
                            Log.d("TAG", "The ad failed to show.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                            Log.d("TAG", "The ad was shown.");
                            MyApplicationClass.mIntersterialAd_showing=true;
                        }
                    });
                }else
                {
                    // No preloaded ad: hide the overlay at once and start loading one for later
                    // use.
                    lottieAdLayout.setVisibility(View.INVISIBLE);
                    new FullScreenAds(ImageEraser.this).loadAdmobFullScreenAd(ImageEraser.this);
                }
            } catch (Exception e) {
                // Any exception in the ad setup falls back to the same hide-and-reload step as the
                // no-ad branch.
                lottieAdLayout.setVisibility(View.INVISIBLE);
                new FullScreenAds(ImageEraser.this).loadAdmobFullScreenAd(ImageEraser.this);
            }
        }



        mainLayout = findViewById(R.id.main_layout);
        rootLayout = findViewById(R.id.rootLayout);
        autoEraserButton = findViewById(R.id.auto_eraser);
        eraserButton = findViewById(R.id.eraser);
        repairButton = findViewById(R.id.repair);
        zoomButton = findViewById(R.id.zoom);
        bgColorButton = findViewById(R.id.bg_color);
        adPlaceholder2 = findViewById(R.id.fl_adplaceholder2);
        adIconButton = findViewById(R.id.ad);
        undoButton = findViewById(R.id.undo);
        redoButton = findViewById(R.id.redo);
        doneButton = findViewById(R.id.done_eraser);

        TextView auto_eraser_text = findViewById(R.id.auto_erase_text);
        TextView eraser_text = findViewById(R.id.eraser_text);
        TextView zoom_text = findViewById(R.id.zoom_text);
        TextView repair_text = findViewById(R.id.repair_text);
        TextView bg_color_text = findViewById(R.id.bg_color_text);
        TextView undo_text = findViewById(R.id.undo_text);
        TextView redo_text = findViewById(R.id.redo_text);
        TextView ad_text = findViewById(R.id.ad_text);
        TextView done_text = findViewById(R.id.done_eraser_text);

        brush_offset_layout = findViewById(R.id.brush_offset_layout);
        threshold_layout = findViewById(R.id.threshold_layout);
        smoothness_layout = findViewById(R.id.smoothness_layout);
        seek_brush = findViewById(R.id.seek_brush);
        seek_offset = findViewById(R.id.seek_offset);
        seek_threshold = findViewById(R.id.seek_threshold);
        seek_smooth = findViewById(R.id.seek_smoothness);

        // The zoom button starts highlighted, matching the zoom state set on eraserView further
        // down.
        selectedToolLayout = (RelativeLayout) findViewById(R.id.zoom).getParent();
        selectedToolLayout.setBackgroundResource(R.drawable.gradient_selected);

        // Stores the undo button's parent so the first undo, redo or background press has a layout
        // to reset.
        selectedUndoRedoLayout = (RelativeLayout) findViewById(R.id.undo).getParent();
        selectedUndoRedoLayout.setBackgroundResource(R.color.button_default);

        frontScreenView = findViewById(R.id.front_screen);

        originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.front_screen);
        // Fits the image into the screen width and the height minus 100 dp; on a 1080x2340 screen
        // with density 3 the box is 1080x2040.
        originalBitmap = resizeImageToNewSize(originalBitmap, getResources().getDisplayMetrics().widthPixels, (int) (getResources().getDisplayMetrics().heightPixels - 100 * getResources().getDisplayMetrics().density));
        frontScreenView.setImageBitmap(originalBitmap);


        // Despite its key, the extra holds a directory path; the fixed file name is appended
        // below.
        String imageDir = getIntent().getStringExtra("image_Uri");

        // A missing file throws FileNotFoundException, an IOException, which is logged here and
        // leaves sourceBitmap null.
        try {
            File f = new File(imageDir, "temp_img.png");
            FileInputStream fis = new FileInputStream(f);
            sourceBitmap = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // With no decodable image the activity is closed.
        if(sourceBitmap == null)
            finish();

        // Leaves 120 dp of height for the toolbar; aspect ratio is kept by resizeImageToNewSize.
        sourceBitmap = resizeImageToNewSize(sourceBitmap, getResources().getDisplayMetrics().widthPixels, (int) (getResources().getDisplayMetrics().heightPixels - 120 * getResources().getDisplayMetrics().density));

        // EraserView receives the scaled bitmap and draws it inside rootLayout; undo, redo and
        // getBitmap all go through this instance.
        eraserView = new EraserView(this, sourceBitmap);

        rootLayout.addView(eraserView);
        // The same brush call the zoom button makes, followed by the same flag values, so the
        // screen opens in zoom mode with no brush panels.
        eraserView.UpdateCategoryBrush(false, false);

        eraserView.autoeraserState = false;
        eraserView.eraserState = false;
        eraserView.zoomState = true;
        eraserView.repairState = false;

        // Undo, redo and background presses flash their button: highlight now, reset after 300 ms
        // on the same handler.
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ResetColourUndoRedoBgColor(view, true);
                eraserView.undo();

                handler.postDelayed(new Runnable() {
                    public void run() {
                        ResetColourUndoRedoBgColor(view, false);
                    }
                }, 300);
            }
        });

        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ResetColourUndoRedoBgColor(view, true);
                eraserView.redo();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        ResetColourUndoRedoBgColor(view, false);
                    }
                }, 300);
            }
        });


        // Shows a blocking progress dialog, then does the work from a 500 ms post so the dialog
        // can draw before the main thread is busy reading, trimming and encoding the bitmap.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                progressDialog = ProgressDialog.show(ImageEraser.this, "Please Wait", "Image is processing");
                ResetColour(view, true);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        sourceBitmap = eraserView.getBitmap();
                        // Trimming crops to the non-transparent area, so the saved PNG has no
                        // empty border.
                        sourceBitmap = TrimBitmap(sourceBitmap);
                        savedImagePath = saveToInternalStorage(sourceBitmap);
                        // When the app is in the background no result is set and the activity
                        // stays open; the dialog is still dismissed below.
                        if (!isApplicationSentToBackground(ImageEraser.this)) {
                            Intent i = new Intent();
                            i.putExtra("erase_image", savedImagePath.toString());
                            // Result code 3 with the directory under "erase_image" is what the
                            // calling activity receives; it must append temp_img.png itself.
                            setResult(3, i);
                            // Orientation is switched to landscape just before the activity
                            // finishes.
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            finish();
                        }
                        progressDialog.dismiss();
                        ResetColour(view, false);
                        processing = false;
                    }
                }, 500);
            }
        });

        // Auto eraser: mode 2 with the threshold and offset panels; smoothness is hidden.
        autoEraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ResetColour(view, true);
                eraserView.autoeraserState = true;
                eraserView.eraserState = false;
                eraserView.zoomState = false;
                eraserView.repairState = false;
                eraserView.setMode(2);
                eraserView.UpdateCategoryBrush(false, true);
                threshold_layout.setVisibility(View.VISIBLE);
                brush_offset_layout.setVisibility(View.VISIBLE);
                smoothness_layout.setVisibility(View.INVISIBLE);
            }
        });

        // Manual eraser: mode 0; offset and smoothness panels are shown, threshold hidden.
        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ResetColour(view, true);
                eraserView.autoeraserState = false;
                eraserView.eraserState = true;
                eraserView.zoomState = false;
                eraserView.repairState = false;
                eraserView.setMode(0);
                eraserView.UpdateCategoryBrush(true, false);
                threshold_layout.setVisibility(View.INVISIBLE);
                brush_offset_layout.setVisibility(View.VISIBLE);
                smoothness_layout.setVisibility(View.VISIBLE);
            }
        });

        // Repair: mode 1 with only the offset panel shown.
        repairButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ResetColour(view, true);
                eraserView.autoeraserState = false;
                eraserView.eraserState = false;
                eraserView.zoomState = false;
                eraserView.repairState = true;
                eraserView.setMode(1);
                eraserView.UpdateCategoryBrush(true, false);
                threshold_layout.setVisibility(View.INVISIBLE);
                brush_offset_layout.setVisibility(View.VISIBLE);
                smoothness_layout.setVisibility(View.INVISIBLE);

            }
        });

        // Zoom sets only the flags and brush call with no setMode, so the view keeps its last mode
        // value; all three panels are hidden.
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ResetColour(view, true);
                eraserView.autoeraserState = false;
                eraserView.eraserState = false;
                eraserView.zoomState = true;
                eraserView.repairState = false;
                eraserView.UpdateCategoryBrush(false, false);
                threshold_layout.setVisibility(View.INVISIBLE);
                brush_offset_layout.setVisibility(View.INVISIBLE);
                smoothness_layout.setVisibility(View.INVISIBLE);
            }
        });

        // The flash runs regardless of the toggle; the first press shows transparent_2 with
        // trans_icon1, the next goes back to transparent_1 with trans_icon2.
        bgColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ResetColourUndoRedoBgColor(view, true);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        ResetColourUndoRedoBgColor(view, false);
                    }
                }, 300);

                if (!transparentBackground) {
                    transparentBackground = true;
                    bgColorButton.setImageResource(R.drawable.trans_icon1);
                    mainLayout.setBackgroundResource(R.drawable.transparent_2);
                } else {
                    transparentBackground = false;
                    bgColorButton.setImageResource(R.drawable.trans_icon2);
                    mainLayout.setBackgroundResource(R.drawable.transparent_1);
                }
            }
        });

        // All panels start hidden to match the initial zoom mode.
        threshold_layout.setVisibility(View.INVISIBLE);
        brush_offset_layout.setVisibility(View.INVISIBLE);
        smoothness_layout.setVisibility(View.INVISIBLE);

        seek_brush.setMax(100);
        // The initial progress is set before the listener is attached, so these starting values
        // are not sent to eraserView; the view keeps its own defaults until the user moves a bar.
        seek_brush.setProgress(30);
        seek_brush.getProgressDrawable().setColorFilter(getResources().getColor(R.color.text_shadow_white), android.graphics.PorterDuff.Mode.SRC_IN);
        seek_brush.getThumb().setColorFilter(getResources().getColor(R.color.text_shadow_white), android.graphics.PorterDuff.Mode.SRC_IN);
        seek_brush.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                // Adding 8 keeps the stroke width between 8 and 108, never zero.
                eraserView.setPaintStrokeWidth(progress + 8);
            }

            public void onStartTrackingTouch(SeekBar seek) {
            }

            public void onStopTrackingTouch(SeekBar seek) {

            }
        });

        seek_offset.setMax(200);
        // The offset range is 0 to 200 with 100 in the middle, and the raw progress is passed on.
        seek_offset.setProgress(100);
        seek_offset.getProgressDrawable().setColorFilter(getResources().getColor(R.color.text_shadow_white), android.graphics.PorterDuff.Mode.SRC_IN);
        seek_offset.getThumb().setColorFilter(getResources().getColor(R.color.text_shadow_white), android.graphics.PorterDuff.Mode.SRC_IN);
        seek_offset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                eraserView.OffsetDistance(progress);
            }

            public void onStartTrackingTouch(SeekBar seek) {
            }

            public void onStopTrackingTouch(SeekBar seek) {

            }
        });

        // Threshold range is 0 to 50, passed unchanged to the auto eraser.
        seek_threshold.setMax(50);
        seek_threshold.setProgress(20);
        seek_threshold.getProgressDrawable().setColorFilter(getResources().getColor(R.color.text_shadow_white), android.graphics.PorterDuff.Mode.SRC_IN);
        seek_threshold.getThumb().setColorFilter(getResources().getColor(R.color.text_shadow_white), android.graphics.PorterDuff.Mode.SRC_IN);
        seek_threshold.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                eraserView.sethresoldSize(progress);
            }

            public void onStartTrackingTouch(SeekBar seek) {
            }

            public void onStopTrackingTouch(SeekBar seek) {

            }
        });

        seek_smooth.setMax(40);
        seek_smooth.setProgress(15);
        seek_smooth.getProgressDrawable().setColorFilter(getResources().getColor(R.color.text_shadow_white), android.graphics.PorterDuff.Mode.SRC_IN);
        seek_smooth.getThumb().setColorFilter(getResources().getColor(R.color.text_shadow_white), android.graphics.PorterDuff.Mode.SRC_IN);
        seek_smooth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                // Adding 2 maps the 0 to 40 range onto smoothness 2 to 42.
                eraserView.setSmoothness(progress + 2);
            }

            public void onStartTrackingTouch(SeekBar seek) {
            }

            public void onStopTrackingTouch(SeekBar seek) {

            }
        });

        noButton = findViewById(R.id.no);
        yesButton = findViewById(R.id.yes);

        // Confirmation panel raised by onBackPressed; it starts hidden.
        exitLayout = findViewById(R.id.exit_layout);
        exitLayout.setVisibility(View.INVISIBLE);

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLayout.setVisibility(View.INVISIBLE);

            }
        });

        // Calling the superclass method skips this activity's onBackPressed override, which would
        // just raise the prompt again, and so closes the screen.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLayout.setVisibility(View.INVISIBLE);
                ImageEraser.super.onBackPressed();
            }
        });

        // Looks up the same view as adIconButton, so the icon filled by the native ad is also the
        // button that opens it.
        adButton = findViewById(R.id.ad);
        admobNativeShow = findViewById(R.id.ad_layout);
        admobNativeShow.setVisibility(View.INVISIBLE);
        closeAdButton = findViewById(R.id.close_ad);

        // Offline presses only show a toast. Online, a loaded ad with its panel hidden is shown;
        // in every other case the panel is hidden and a new ad is requested, so pressing while it
        // is open closes and refreshes it.
        adButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isConnectingToInternet()) {
                    if (nativeAdLoaded && admobNativeShow.getVisibility() == View.INVISIBLE) {
                        admobNativeShow.setVisibility(View.VISIBLE);
                    } else {
                        admobNativeShow.setVisibility(View.INVISIBLE);
                        AdmobNativeAddLoad();
                    }
                } else
                    Toast.makeText(ImageEraser.this, "Please connect to internet", Toast.LENGTH_SHORT).show();


            }
        });

        // Closing the panel also requests a fresh ad, so the next open shows a new one.
        closeAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                admobNativeShow.setVisibility(View.INVISIBLE);
                AdmobNativeAddLoad();
            }
        });

        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_animation);
        adButton.startAnimation(shakeAnimation);

        // Preloads the native ad at startup only when some network reports connected.
        if (isConnectingToInternet())
            AdmobNativeAddLoad();

    }

    /**
     * Builds a new loader on each call and replaces the field. When an ad arrives after loading
     * has finished, the previous ad is destroyed, ad_unified_layout is inflated and filled, and it
     * replaces the contents of fl_adplaceholder. PopulateUnifiedNativeAdViewIcon also receives
     * adIconButton. Only a successful placement sets nativeAdLoaded, and a load failure clears it.
     */
    public void AdmobNativeAddLoad() {
        nativeAdLoader = new AdLoader.Builder(this, getResources().getString(R.string.eraser_screen_admobNative_ad))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {

                        // While the loader still reports loading, a delivered ad is ignored and
                        // neither stored nor destroyed here.
                        if (nativeAdLoader.isLoading()) {
                        } else {
                            // Destroying the previous ad before replacing the reference releases
                            // its resources; without it each reload would keep the old one alive.
                            if (nativeAd != null) {
                                nativeAd.destroy();
                            }
                            nativeAd = ad;

                            FrameLayout frameLayout =
                                    findViewById(R.id.fl_adplaceholder);
                            NativeAdView adView = (NativeAdView) getLayoutInflater()
                                    .inflate(R.layout.ad_unified_layout, null);
                            // If the placeholder is missing, the new ad is kept in the field but
                            // not shown, and nativeAdLoaded is left unchanged.
                            if (nativeAd == null || frameLayout == null) {
                            } else {
                                new PopulateUnifiedNativeAdViewIcon(nativeAd, adView, adIconButton);
                                frameLayout.removeAllViews();
                                frameLayout.addView(adView);
                                nativeAdLoaded = true;
                            }
                        }

                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        nativeAdLoaded = false;
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();
        nativeAdLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Called on each back press, so every opening of the exit prompt starts a new exit-ad request.
     */
    private void showNativeAd_exit() {
        AdmobNativeAddLoad2();
    }

    /**
     * Works like AdmobNativeAddLoad but uses the exit ad unit and fl_adplaceholder2, and sets no
     * loaded flag; a load failure is silently ignored.
     */
    public void AdmobNativeAddLoad2() {
        exitAdLoader = new AdLoader.Builder(this, getResources().getString(R.string.main_screen_admobNativeExit_ad))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {

                        if (exitAdLoader.isLoading()) {
                        } else {
                            if (exitNativeAd != null) {
                                exitNativeAd.destroy();
                            }
                            exitNativeAd = ad;

                            FrameLayout frameLayout =
                                    findViewById(R.id.fl_adplaceholder2);
                            NativeAdView adView = (NativeAdView) getLayoutInflater()
                                    .inflate(R.layout.ad_unified_layout, null);
                            if (exitNativeAd == null || frameLayout == null) {
                            } else {
                                // Clears the front screen image while the exit ad is placed.
                                frontScreenView.setImageBitmap(null);
                                new PopulateUnifiedNativeAdView(exitNativeAd, adView);
                                frameLayout.removeAllViews();
                                frameLayout.addView(adView);
                            }
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();
        exitAdLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * With selected true, the remembered layout goes back to the default colour and v's parent
     * becomes the highlighted one; with false, only the remembered layout is reset and stays
     * remembered. v's parent must be a RelativeLayout or the cast throws.
     */
    public void ResetColour(View v, boolean selected) {
        if (selected) {
            if (selectedToolLayout != null)
                selectedToolLayout.setBackgroundResource(R.color.button_default);
            selectedToolLayout = (RelativeLayout) v.getParent();
            selectedToolLayout.setBackgroundResource(R.drawable.gradient_selected);
        } else {
            if (selectedToolLayout != null)
                selectedToolLayout.setBackgroundResource(R.color.button_default);
        }
    }

    /**
     * Same highlight logic as ResetColour, kept in its own field so a tool stays highlighted while
     * undo, redo or background flash.
     */
    public void ResetColourUndoRedoBgColor(View v, boolean selected) {
        if (selected) {
            if (selectedUndoRedoLayout != null)
                selectedUndoRedoLayout.setBackgroundResource(R.color.button_default);
            selectedUndoRedoLayout = (RelativeLayout) v.getParent();
            selectedUndoRedoLayout.setBackgroundResource(R.drawable.gradient_selected);
        } else {
            if (selectedUndoRedoLayout != null)
                selectedUndoRedoLayout.setBackgroundResource(R.color.button_default);
        }
    }

    /**
     * Finds the bounding box of all pixels not exactly equal to Color.TRANSPARENT by scanning in
     * from each edge. A pixel with zero alpha but non-zero colour bits still counts as content.
     * Each scan reads pixels one at a time with getPixel, so a mostly empty image can cost up to
     * width times height reads per side.
     */
    public Bitmap TrimBitmap(Bitmap bmp) {
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();
        int smallX = -1;
        int largeX = -1;
        int smallY = -1;
        int largeY = -1;

        //Left
        for (int i = 0; i < imgWidth && smallX == -1; i++) {
            for (int j = 0; j < imgHeight; j++) {
                if (bmp.getPixel(i, j) != Color.TRANSPARENT) {
                    smallX = i;
                    break;
                }
            }
        }
        //Right
        for (int i = imgWidth - 1; i >= 0 && largeX == -1; i--) {
            for (int j = 0; j < imgHeight; j++) {
                if (bmp.getPixel(i, j) != Color.TRANSPARENT) {
                    largeX = i;
                    break;
                }
            }
        }


        //Top
        for (int i = 0; i < imgHeight && smallY == -1; i++) {
            for (int j = 0; j < imgWidth; j++) {
                if (bmp.getPixel(j, i) != Color.TRANSPARENT) {
                    smallY = i;
                    break;
                }
            }
        }
        //Bottom
        for (int i = imgHeight - 1; i >= 0 && largeY == -1; i--) {
            for (int j = 0; j < imgWidth; j++) {
                if (bmp.getPixel(j, i) != Color.TRANSPARENT) {
                    largeY = i;
                    break;
                }
            }
        }

        // The bounds are inclusive: with content in columns 10 to 89 and rows 5 to 74 the crop
        // starts at (10, 5) and is 80x70. A fully transparent bitmap leaves every bound at -1 and
        // is returned as it is.
        if (smallX == -1)
            return bmp;
        // Once a left bound exists, a non-transparent pixel exists, so the other three scans have
        // also found bounds and the width and height are at least 1.
        bmp = Bitmap.createBitmap(bmp, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);
        return bmp;
    }

    /**
     * With t true, the panels for the active tool are shown. The eraser also shows smoothness and
     * returns early, auto eraser and repair fall through to hide smoothness, and zoom returns with
     * the panels left as they were. With t false, all three are hidden.
     */
    public void UpdateeraseUi(boolean t) {
        if (t) {
            if (eraserView.autoeraserState) {
                threshold_layout.setVisibility(View.VISIBLE);
                brush_offset_layout.setVisibility(View.VISIBLE);
            } else if (eraserView.eraserState) {
                threshold_layout.setVisibility(View.INVISIBLE);
                brush_offset_layout.setVisibility(View.VISIBLE);
                smoothness_layout.setVisibility(View.VISIBLE);
                return;
            } else if (eraserView.repairState) {
                threshold_layout.setVisibility(View.INVISIBLE);
                brush_offset_layout.setVisibility(View.VISIBLE);
            } else return;
        } else {
            threshold_layout.setVisibility(View.INVISIBLE);
            brush_offset_layout.setVisibility(View.INVISIBLE);
        }

        smoothness_layout.setVisibility(View.INVISIBLE);
        return;
    }

    /**
     * Deletes the app cache directory recursively, including the directory itself; any exception
     * is swallowed.
     */
    public void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Depth first: children are removed before their parent, and the first failure returns false,
     * leaving later entries in place. A null or nonexistent path returns false. File.list returns
     * null on an I/O error, which throws here and is caught by deleteCache.
     */
    public boolean deleteDir(File dir) {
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
     * True when any network reported by ConnectivityManager is in the CONNECTED state; a null
     * service or array gives false. This reports the link state, not whether a server can be
     * reached.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
        }
        return false;
    }

    /**
     * Back does not leave directly: it raises the confirmation panel and starts loading the exit
     * ad, and the yes button does the actual exit.
     */
    @Override
    public void onBackPressed() {
        exitLayout.setVisibility(View.VISIBLE);
        showNativeAd_exit();
    }

    /**
     * Releases what this screen holds: both native ads, the current sourceBitmap, EraserView's
     * undo and redo lists and the cache directory. It does this before super.onDestroy.
     */
    @Override
    protected void onDestroy() {

        Runtime.getRuntime().gc();

        if (nativeAd != null) {
            nativeAd.destroy();
        }

        if(exitNativeAd != null)
        {
            exitNativeAd.destroy();
        }
        if (sourceBitmap != null) {
            // By the time the screen closes after done, the PNG has already been written, so
            // recycling only frees pixel memory.
            sourceBitmap.recycle();
            sourceBitmap = null;
        }

        // Removes all children of the layout with id rootRelative12, looked up again at teardown.
        rootLayout = findViewById(R.id.rootRelative12);
        rootLayout.removeAllViews();
        eraserView.UndoArray.clear();
        eraserView.RedoArray.clear();
        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * Scales to fit inside newWidth by newHeight with the aspect ratio kept, using the smaller of
     * the two factors. For 2160x1080 into 1080x2040 the factors are 0.5 and about 1.89, giving
     * 1080x540. Small images are enlarged: 540x540 gives factor 2.0 and 1080x1080. Any exception,
     * such as a null bitmap, returns the input as it is.
     */
    public Bitmap resizeImageToNewSize(Bitmap bm, int newWidth, int newHeight) {
        try {
            int width = bm.getWidth();
            int height = bm.getHeight();
            float scaleWidth = newWidth;
            float scaleHeight = newHeight;

            // When the size already matches, the fields still hold newWidth and newHeight, so
            // createScaledBitmap gets the same dimensions.
            if (height != newHeight || width != newWidth) {

                // calculate the scale
                scaleWidth = ((float) newWidth) / width;
                scaleHeight = ((float) newHeight) / height;
                if (scaleWidth < scaleHeight)
                    scaleHeight = scaleWidth;
                else scaleWidth = scaleHeight;

                // resize the bit map
                scaleWidth = scaleWidth * width;
                scaleHeight = scaleHeight * height;
            }

            // The int casts truncate the scaled sizes.
            return Bitmap.createScaledBitmap(bm, (int) scaleWidth, (int) scaleHeight, true);

        } catch (Exception e) {
            return bm;
        }
    }

    /**
     * Held so the next exit ad and onDestroy can destroy it.
     */
    NativeAd exitNativeAd;
    NativeAd nativeAd;
    /**
     * Receiver that reads the boolean extra adLoaded from a broadcast and prints a marker line to
     * standard output.
     */
    private BroadcastReceiver mMessageReceiver_share = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean loaded = intent.getExtras().getBoolean("adLoaded");
            System.out.println("Ad loaded ***********************");
            if (loaded) {
                if (adLoaded) {


                }
            }
        }
    };
}
