/*
 * Composes a picture and exports it: a foreground bitmap, read from a directory named in the
 * launching intent, sits over a background with draggable stickers and, in the "gif" category, an
 * animated GIF overlay. Saving captures the whole canvas once as a PNG, or seven times at
 * two-second intervals for an animated GIF that keeps six frames, then opens a share screen.
 * Stickers 36 to 66 cost 10 points each from a SharedPreferences balance that grows by 20 per
 * rewarded ad, taken from three ad slots. GIF overlays from the fifth onward are downloaded, with
 * adapter, task and GIF view sharing paths and row views through activity fields.
 */
package com.dalladex.movieeffects;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.gifencoder.AnimatedGifEncoder;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifImageView;

/**
 * Expects two intent extras: "image_Uri", a directory holding temp_img.png as the foreground, and
 * "cat_name", where "gif" turns on the GIF overlay. onCreate finishes at once when the PNG cannot
 * be read, and a missing "cat_name" makes the later equals call throw.
 */
public class MovieEffectFrames extends AppCompatActivity {

    private static final String PREFS_NAME = "Point_Store";

    ImageButton backgroundButton, saveButton, stickerMenuButton, flipButton, eraserButton, gifStickerButton, tempButton, stickerItemButton;
    ImageView topImage, backgroundImage;

    RecyclerView stickerList;
    ImageAdapter gifAdapter;
    /**
     * rootLayout is the canvas: stickers are added to it, onCreate sizes it to the full display,
     * and getScreenShot captures it for both PNG and GIF export.
     */
    RelativeLayout rootLayout, exitLayout, coinsLayout;
    public static boolean acepted;
    boolean gainPointsClicked;
    /**
     * Opacity from 0 to 255 that onTouch passes to ImageView.setAlpha; the shove listener writes
     * it.
     */
    private int mAlpha = 255;
    /**
     * These four detectors are created only in RotatePanZoomHair, so onTouch must not run before
     * that method has been called.
     */
    private MoveGestureDetector mMoveDetector;
    private ShoveGestureDetector mShoveDetector;
    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    TextView pointsText, mainText, subText, totalPointsText;
    /**
     * screenWidth and screenHeight come from the display metrics in onCreate and bound every
     * resize of the foreground. bitmapWidth and bitmapHeight hold the size of the resized
     * foreground and serve as the fallback centre in the gallery result.
     */
    int screenWidth, screenHeight, bitmapWidth, bitmapHeight;
    /**
     * Image size that onTouch scales around. RotatePanZoomHair sets it to half the foreground
     * size, and a gallery pick sets it to the full foreground size.
     */
    private int mImageHeight, mImageWidth;
    LinearLayout gifRow;

    /**
     * sourceBitmap is the decoded and resized foreground. baseBitmap starts as the same object and
     * is replaced by each flip, so flips build on the latest result rather than on the original.
     */
    Bitmap sourceBitmap, baseBitmap;

    final Context activityContext = this;
    HorizontalScrollView backgroundScroll, stickerScroll;
    /**
     * Request code for the gallery pick. It is kept apart from Request_Code (3), which the eraser
     * uses, so onActivityResult can tell the two results apart.
     */
    private static final int IMAGE_GALLERY_REQUEST = 20;

    /**
     * Shared by the eraser and PNG-save handlers: each shows it, posts its work, and dismisses it
     * at the end of that posted work.
     */
    ProgressDialog busyDialog;


    /**
     * Target directory for downloads; ImagesDownload sets it and GetImageClass reads it when it
     * creates the file.
     */
    File gifDir;

    /**
     * Three rewarded-ad slots. Each is null until its load succeeds and is set back to null once
     * its ad is rewarded or dismissed, which is how callers tell whether a slot is ready.
     */
    private RewardedAd mAd;

    private RewardedAd mAd2;

    private RewardedAd mAd3;
    /**
     * The one sticker in edit mode. setCurrentEdit and the onEdit callback clear the previous one
     * first, so at most one sticker is ever being edited.
     */
    private StickerView mCurrentView;
    /**
     * Sticker views in the order they were added, with onTop moving one to the end. It is created
     * near the end of onCreate, before any sticker can be added.
     */
    private ArrayList<View> mViews;
    int gainPointsStep;
    /**
     * True from onPreExecute until the task finishes or is cancelled.
     */
    boolean isDownloading;
    /**
     * Set by downloadImageWithUrl and read by ImagesDownload and GetImageClass, so both must be
     * assigned before a download starts.
     */
    String downloadUrl, gifFileName;

    /**
     * Held so the task's own progress runnable can cancel it when connectivity is lost.
     */
    GetImageClass downloadTask;

    /**
     * Category from the "cat_name" extra; "gif" switches both the layout and the save path to GIF
     * mode.
     */
    String categoryName;

    /**
     * Progress counter that the GIF progress thread raises from 0 to 100, one step every 300 ms.
     */
    int gifProgress = 0;
    /**
     * frameCount counts screen captures in saveGifImage and stops them at 7; myBitmapArray holds
     * those captures until makeGif encodes them.
     */
    int frameCount;
    ArrayList<Bitmap> myBitmapArray = new ArrayList<>();
    /**
     * timer drives GIF frame capture. orientationTimer is created in onResume and cancelled in
     * onPause.
     */
    private Timer timer;
    private Timer orientationTimer;
    private ProgressDialog progress;
    /**
     * Created during activity construction on the main thread, so runnables posted to it from the
     * progress thread run on the main thread.
     */
    Handler uiHandler = new Handler();
    /**
     * loadLayout, along with percentText and retryIcon, holds the views of the adapter row whose
     * download button was tapped last. The download task updates these, so only one row's progress
     * is shown at a time.
     */
    RelativeLayout loadLayout;
    File downloadFile;
    int downloadPercent;
    /**
     * stickerPrefix and stickerTotal are set in Stickerview: 66 buttons whose thumbnails are the
     * drawables sticker1 to sticker66.
     */
    String stickerPrefix;
    int stickerTotal;
    /**
     * Marker string stored under "isFirstTime"; once it is present, onCreate no longer seeds the
     * starting 50 points.
     */
    String firstTimeKey = "IsFirstTimeLogin";
    /**
     * Number of stickers on the canvas. addSelectedImage refuses new ones once it is above 5, so
     * at most 6 can be placed; the delete callback lowers it.
     */
    int stickerCount = 0;
    /**
     * Request code for the eraser activity; onActivityResult also expects that activity to finish
     * with result code 3.
     */
    public static int Request_Code = 3;
    /**
     * The sticker button tapped last. The unlock dialog clears its lock overlay, so it must be set
     * before UnLockDialogBox runs.
     */
    ImageButton selectedButton;
    private final String TAG = "MainActivity";
    ImageView retryIcon;
    TextView eraserText;
    TextView flipText;
    TextView saveText;
    TextView gifStickerText;
    TextView stickerText;
    TextView backgroundText;
    LinearLayout buttonLayout;
    RelativeLayout gifLayout;
    GifImageView gifView;
    Button noButton, yesButton;
    /**
     * savedUri is the PNG export result. gifUri (Android 10 and up) and legacyGifUri (earlier
     * versions) are written by makeGif and read when the GIF progress reaches 100.
     */
    Uri savedUri, gifUri, legacyGifUri;
    Matrix scaleMatrix;
    /**
     * One-based index of the GIF row whose download button was tapped (adapter position + 1); it
     * also names the file gif_<index>.gif.
     */
    static int selectedGifIndex;
    //for gif
    String downloadedPath = null, gifPath;
    /**
     * downloadedPath is set once the first chunk is written, so DeleteFile can remove a partial
     * file. isDownloadIncomplete starts true, and only a download whose byte total matches the
     * reported length sets it false.
     */
    boolean isDownloadIncomplete = true;


    TextView percentText;



    /**
     * Matrix state for the foreground in the matrix-based path. RotatePanZoomHair seeds it, the
     * gesture listeners update scale, rotation and focus, and onTouch rebuilds mMatrix from them
     * on every event.
     */
    private Matrix mMatrix = new Matrix();
    private float mScaleFactor = 0.8f;
    private final float minScaleFactor = 0.1f;
    private float mRotationDegrees = 0.f;
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;
    /**
     * Tracks which flip icon is showing; the bitmap itself is mirrored on every tap regardless of
     * this value.
     */
    Boolean isFlipped = true;

    /**
     * Recursively removes the app cache directory; any exception is swallowed, so a partial delete
     * goes unreported.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception ignored) {
        }
    }

    /**
     * Deletes depth-first: children go first because File.delete cannot remove a non-empty
     * directory, and the first child that fails stops the walk with false. A null or nonexistent
     * path returns false.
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
     * Returns true only when the top activity of the most recent running task belongs to another
     * package. An empty list or any exception gives false, which counts as being in the
     * foreground. Callers use this to skip showing ads or starting activities while the app is
     * hidden.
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
            return false;
        } catch (Exception ignore) {
            return false;
        }
    }

    //GAIN Points free Coins Ads
    private void loadRewardedVideoAd1() {
        // Loads slot 1 with the ad unit id from string resources; on failure it clears the slot
        // and falls back to requesting slot 2.
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, getResources().getString(R.string.rewarded_ad1),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error.
                        Log.d(TAG, loadAdError.getMessage());
                        mAd = null;
                        loadRewardedVideoAd2();
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        mAd = rewardedAd;
                        Log.d(TAG, "Ad was loaded.");
                    }
                });
    }

    private void loadRewardedVideoAd2() {
        // Slot 2 is the shared fallback: slots 1 and 3 both request it when they fail. Its own
        // failure only clears the slot.
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, getResources().getString(R.string.rewarded_ad2),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error.
                        Log.d(TAG, loadAdError.getMessage());
                        // Not requested again here, which would repeat at once on every
                        // failure; it is requested again when the user next asks for an ad.
                        mAd2 = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        mAd2 = rewardedAd;
                        Log.d(TAG, "Ad was loaded.");
                    }
                });
    }

    private void loadRewardedVideoAd3() {
        // Loads slot 3; on failure it clears the slot and requests slot 2 rather than itself.
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, getResources().getString(R.string.rewarded_ad3),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error.
                        Log.d(TAG, loadAdError.getMessage());
                        mAd3 = null;
                        loadRewardedVideoAd2();
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        mAd3 = rewardedAd;
                        Log.d(TAG, "Ad was loaded.");
                    }
                });
    }

    /**
     * Encodes the frames into an animated GIF held entirely in memory, then writes the bytes in
     * one call; the caller passes the six kept screen captures.
     */
    private void makeGif(ArrayList<Bitmap> myBitmapArray) {
        // On Android 10 and up the file is created through MediaStore under Pictures/3D Movie
        // Effects. Earlier versions write straight to external storage and register the path. Each
        // branch sets a different Uri field, and the progress thread picks between them with the
        // same version test.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            Random r = new Random();
            // Name suffix from 0 to 999, so two saves can draw the same name; for example, 417
            // gives "3D Movie Effects_417.gif".
            int randomNumber = r.nextInt(1000);

            ContentResolver resolver = activityContext.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "3D Movie Effects_" + randomNumber + ".gif");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/gif");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "3D Movie Effects");
            // The inserted row's content Uri is also the result the share screen later receives.
            gifUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            AnimatedGifEncoder encoder = new AnimatedGifEncoder();
            encoder.start(bos);
            // 300 ms between frames, so six frames play in 1.8 s; setRepeat(0) asks the encoder to
            // loop without end.
            encoder.setDelay(300);
            encoder.setRepeat(0);
            for (Bitmap bitmap : myBitmapArray) {
                encoder.addFrame(bitmap);

            }
            encoder.finish();
            FileOutputStream stream = null;
            try {
                // The stream from openOutputStream is cast to FileOutputStream, and the whole
                // buffered GIF is written at once; IO errors are only logged.
                stream = (FileOutputStream) resolver.openOutputStream(gifUri);
                stream.write(bos.toByteArray());
                stream.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


        } else {
            File mGifDir;
            FileOutputStream fo;

            // The older-version target is a folder at the top of shared external storage, created
            // if it is missing.
            mGifDir = new File(Environment.getExternalStorageDirectory().getPath() + "/3D Movie Effects/");
            mGifDir.mkdirs();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            AnimatedGifEncoder encoder = new AnimatedGifEncoder();
            encoder.start(bos);
            encoder.setDelay(300);
            encoder.setRepeat(0);
            for (Bitmap bitmap : myBitmapArray) {
                encoder.addFrame(bitmap);
            }
            encoder.finish();

            Random r = new Random();
            int randomNumber = r.nextInt(1000);
            String imageName = String.format("%s_%d.gif", "3D Movie Effects", randomNumber);
            File file = new File(mGifDir, imageName);
            // A file that already has this name is deleted and recreated empty, so a repeated
            // random suffix replaces the older GIF.
            if (file.exists()) {
                if (file.delete()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // If the file cannot be opened, fo stays null and the write block is skipped.
            try {
                fo = new FileOutputStream(file);
            } catch (Exception e) {
                fo = null;
            }
            if (fo != null) {
                // Each exit path flushes and closes the stream; an Error or other Throwable is
                // rethrown after closing.
                try {
                    fo.write(bos.toByteArray());
                } catch (Exception writeError) {
                    if (fo != null) {
                        try {
                            fo.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            fo.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Throwable th) {
                    if (fo != null) {
                        try {
                            fo.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            fo.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    throw th;
                }
                try {
                    fo.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    fo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Registers the file with MediaStore under the raw column names title, mime_type and
            // _data so gallery apps list it. legacyGifUri is a file Uri, not the content Uri that
            // the insert returns.
            ContentValues content = new ContentValues(3);
            content.put("title", "3D Movie Effects");
            content.put("mime_type", "image/gif");
            content.put("_data", file.getAbsolutePath());
            legacyGifUri = Uri.fromFile(file.getAbsoluteFile());
            this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content);
        }
    }

    /**
     * Writes the bitmap as PNG to temp_img.png in the app-private directory, which getDir names
     * with an "app_" prefix. It returns the directory, not the file, so readers append
     * temp_img.png themselves; each call overwrites the previous image.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("3D Movie Effects", Context.MODE_PRIVATE);
        File mypath = new File(directory, "temp_img.png");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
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
     * Leaves exactly one sticker in edit mode: the old one is cleared first, and the new one must
     * not be null.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Removes the file of the current or last download; a null path makes it do nothing.
     */
    public void DeleteFile() {
        if (downloadedPath != null) {
            File file = new File(downloadedPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Resolves the GIF for selectedGifIndex. Indexes 0 and 1 point at bundled resources; every
     * other index is looked for on disk and downloaded when absent. The path layout,
     * gif_<index>.gif under "3D Movie Effects/temp" up to Android 7.0 or "3dgif" in app-specific
     * storage later, has to match ImageAdapter and ImagesDownload. Example: the download button on
     * row 6 sets index 7 and asks for gif_7.gif.
     */
    public void DownloadServerImages() {
        if (selectedGifIndex == 0) {
            PassStringPath("android.resource://com.example.app/2131165374");
        } else if (selectedGifIndex == 1) {
            PassStringPath("android.resource://com.example.app/2131165375");
        } else {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                // The server base comes from the "movieeffects.gif.server" system property, with a
                // built-in default; the remote path mirrors the local file name.
                downloadImageWithUrl(Environment.getExternalStorageDirectory() + "/3D Movie Effects/temp/gif_" + selectedGifIndex + ".gif",
                        System.getProperty("movieeffects.gif.server", "http://203.0.113.10") + "/movieeffect/gif_" + selectedGifIndex + ".gif", "gif_", selectedGifIndex);
            } else {
                String Path = getExternalFilesDir(null).getAbsolutePath() + "/3dgif/gif_" + selectedGifIndex + ".gif";
                downloadImageWithUrl(Path, System.getProperty("movieeffects.gif.server", "http://203.0.113.10") + "/movieeffect/gif_" + selectedGifIndex + ".gif", "gif_", selectedGifIndex);
            }
        }
    }

    // Shows a GIF that is already on disk in the GIF view, as a finished download does.
    public void PassStringPath(String s) {
        // Performs the same display step as a finished download: stores the path in gifPath and
        // hands it to Glide, which accepts both file paths and android.resource URIs.
        gifPath = s;
        Glide.with(MovieEffectFrames.this)
                .load(gifPath)
                .into(gifView);
    }

    /**
     * Reads whether sticker buttonIndex was unlocked. Boolean.parseBoolean(null) is false, so a
     * sticker that was never stored reads as locked.
     */
    public boolean GetButtonPoints(int buttonIndex) {
        SharedPreferences sp = getSharedPreferences("Button_Points", MODE_PRIVATE);
        boolean checkName = sp.getBoolean("button_" + buttonIndex, Boolean.parseBoolean(null));
        System.out.println("%%%%%%%%%%%%%%% checkName" + checkName);
        return checkName;
    }

    /**
     * Marks the sticker unlocked for good. apply writes asynchronously and commit synchronously,
     * so the flag is on disk when this returns.
     */
    public void StoreButtonValues(int buttonIndex) {
        SharedPreferences sp = getSharedPreferences("Button_Points", MODE_PRIVATE);
        SharedPreferences.Editor Ed = sp.edit();
        Ed.putBoolean("button_" + buttonIndex, true);
        Ed.apply();
        Ed.commit();
    }

    /**
     * Despite its name, this writes every balance change, not only the first: the new total goes
     * under "idName", and the first-time marker is rewritten each time.
     */
    public void ShredPreferenceFirstTime(int point) {
        System.out.println("%%%%%%%%%%%%%%% idName" + point);
        SharedPreferences sp = getSharedPreferences("FirstTime", MODE_PRIVATE);
        SharedPreferences.Editor Ed = sp.edit();
        Ed.putInt("idName", point);
        Ed.putString("isFirstTime", firstTimeKey);
        Ed.apply();
        Ed.commit();
    }

    /**
     * Current point balance; 0 when nothing has been stored yet.
     */
    public int GetPointsFromSharedPreference() {
        SharedPreferences sp = getSharedPreferences("FirstTime", MODE_PRIVATE);
        int idName = sp.getInt("idName", 0);
        System.out.println("%%%%%%%%%%%%%%% idName" + idName);
        return idName;
    }

    /**
     * Returns the stored first-time marker, or null before the first ShredPreferenceFirstTime
     * call. onCreate seeds 50 points when it does not equal firstTimeKey.
     */
    public String GetShareFreFerence() {
        SharedPreferences sp = getSharedPreferences("FirstTime", MODE_PRIVATE);
        String firstTimeLog = sp.getString("isFirstTime", null);
        System.out.println("%%%%%%%%%%%%%%% checkFirst" + firstTimeLog);
        return firstTimeLog;

    }

    /**
     * Confirmation dialog for spending points on a locked sticker. Only the yes button changes
     * state, in this order: lock cleared, 10 points deducted, sticker placed, unlock stored.
     */
    public void UnLockDialogBox(View view, int buttonIndex) {
        final Dialog dialog = new Dialog(activityContext, R.style.Theme_DialogCustom);
        dialog.setContentView(R.layout.unlock_dialogbox);

        final Button dialogButtonyes = dialog.findViewById(R.id.dialogButtonyes);
        final Button dialogButton_no = dialog.findViewById(R.id.dialogButton_no);

        dialogButtonyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only logs the button's current image; a failing cast is ignored.
                try {
                    Bitmap temp = ((BitmapDrawable) stickerItemButton.getDrawable()).getBitmap();
                    System.out.println("### " + temp);
                } catch (Exception ne) {
                }


                // Resource 0 clears the lock image on the tapped button, leaving its thumbnail
                // background visible.
                selectedButton.setImageResource(0);

                PointsReduse();

                // Runs after the deduction and before the unlock is stored. addSelectedImage can
                // decline to place the sticker for low memory or a full canvas, and the deduction
                // and unlock are recorded either way.
                addSelectedImage(view, buttonIndex);

                StoreButtonValues(buttonIndex);

                dialog.dismiss();
            }
        });
        dialogButton_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();


    }

    // Takes 10 points for unlocking a sticker
    public void PointsReduse() {
        // Deducts 10 and shows the stored result. Callers reach this only with a positive balance,
        // so, for example, 5 points become -5, and later taps on locked stickers go to the ad
        // offer.
        int points = GetPointsFromSharedPreference();
        System.out.println("#### R " + points);
        int reducedPoints = points - 10;
        System.out.println("#### R " + reducedPoints);
        ShredPreferenceFirstTime(reducedPoints);
        int currentPoints = GetPointsFromSharedPreference();
        System.out.println("#### R " + currentPoints);
        pointsText.setText("Gain Points: " + currentPoints);
    }

    /**
     * Shows the first loaded rewarded ad in slot order 1, 2, 3. A reward adds 20 points, updates
     * both point labels, shows the coins popup and reloads that slot. With nothing loaded, it
     * shows a toast and requests all three slots; without a network, or while the app is hidden,
     * it does nothing further.
     */
    public void LoadAds36() {
        if (!isConnectingToInternet()) {
            Toast.makeText(this, "Please connect to internet", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mAd != null) {
            // No ad is shown while another app is on top.
            if (isApplicationSentToBackground(this)) {
                return;
            }
            mAd.show(MovieEffectFrames.this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    Log.d(TAG, "The user earned the reward.");
                    MyApplicationClass.mIntersterialAd_showing = true;
                    // Reads, adds 20, writes and reads again: for example, 30 becomes 50, and the
                    // label shows "Gain Points: 50".
                    int previousPoints = GetPointsFromSharedPreference();
                    ShredPreferenceFirstTime(previousPoints + 20);
                    int points = GetPointsFromSharedPreference();
                    pointsText.setText("Gain Points: " + points);
                    totalPointsText.setText(points + "");
                    coinsLayout.setVisibility(View.VISIBLE);
                    mAd = null;
                    loadRewardedVideoAd1();
                }
            });


            // Set after show(). The callbacks keep the shared ad flag on MyApplicationClass true
            // while the ad is on screen and false after dismissal, and every exit requests a fresh
            // ad for the slot.
            mAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    Log.d(TAG, "Ad was dismissed.");
                    MyApplicationClass.mIntersterialAd_showing = false;
                    mAd = null;
                    loadRewardedVideoAd1();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when ad fails to show.
                    Log.d(TAG, "Ad failed to show.");
                    // A failed show keeps the slot's reference and starts a new load, which
                    // replaces it when it arrives.
                    loadRewardedVideoAd1();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    Log.d(TAG, "Ad was shown.");
                    MyApplicationClass.mIntersterialAd_showing = true;
                }
            });
        } else if (mAd2 != null) {
            if (isApplicationSentToBackground(this)) {
                return;
            }
            mAd2.show(MovieEffectFrames.this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    Log.d(TAG, "The user earned the reward.");
                    MyApplicationClass.mIntersterialAd_showing = true;
                    int previousPoints = GetPointsFromSharedPreference();
                    ShredPreferenceFirstTime(previousPoints + 20);
                    int points = GetPointsFromSharedPreference();
                    pointsText.setText("Gain Points: " + points);
                    totalPointsText.setText(points + "");
                    coinsLayout.setVisibility(View.VISIBLE);
                    mAd2 = null;
                    loadRewardedVideoAd2();
                }
            });


            mAd2.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    Log.d(TAG, "Ad was dismissed.");
                    MyApplicationClass.mIntersterialAd_showing = false;
                    mAd2 = null;
                    loadRewardedVideoAd2();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when ad fails to show.
                    Log.d(TAG, "Ad failed to show.");
                    loadRewardedVideoAd2();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    Log.d(TAG, "Ad was shown.");
                    MyApplicationClass.mIntersterialAd_showing = true;
                }
            });
        } else if (mAd3 != null) {
            if (isApplicationSentToBackground(this)) {
                return;
            }
            mAd3.show(MovieEffectFrames.this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    Log.d(TAG, "The user earned the reward.");
                    MyApplicationClass.mIntersterialAd_showing = true;
                    int previousPoints = GetPointsFromSharedPreference();
                    ShredPreferenceFirstTime(previousPoints + 20);
                    int points = GetPointsFromSharedPreference();
                    pointsText.setText("Gain Points: " + points);
                    totalPointsText.setText(points + "");
                    coinsLayout.setVisibility(View.VISIBLE);
                    mAd3 = null;
                    loadRewardedVideoAd3();
                }
            });


            mAd3.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    Log.d(TAG, "Ad was dismissed.");
                    MyApplicationClass.mIntersterialAd_showing = false;
                    mAd3 = null;
                    loadRewardedVideoAd3();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when ad fails to show.
                    Log.d(TAG, "Ad failed to show.");
                    loadRewardedVideoAd3();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    Log.d(TAG, "Ad was shown.");
                    MyApplicationClass.mIntersterialAd_showing = true;
                }
            });
        } else {
            // Each request fills its slot asynchronously, so a later tap may find an ad.
            Toast.makeText(this, "Current there is no Ad, Please try later", Toast.LENGTH_SHORT).show();
            loadRewardedVideoAd1();
            loadRewardedVideoAd2();
            loadRewardedVideoAd3();
        }
    }

    /**
     * Stickers below 36 are placed at once. For the others, an offer dialog leads to a rewarded ad
     * whose reward is 20 points, not the sticker itself, so the user taps the sticker again
     * afterwards to reach the unlock dialog. The index range decides which slot is tried first.
     */
    public void LockImage(final View view, final int imageIndex) {
        if (imageIndex < 36) {
            System.out.println("**  " + imageIndex);
            addSelectedImage(view, imageIndex);

        } else {
            final Dialog dialog = new Dialog(activityContext, R.style.Theme_DialogCustom);
            dialog.setContentView(R.layout.videoad_allow_dialogbox);

            final Button dialogButtonyes = dialog.findViewById(R.id.dialogButtonyes);
            final Button dialogButton_no = dialog.findViewById(R.id.dialogButton_no);

            dialogButtonyes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the network check, so an offline tap only shows a
                    // toast.
                    dialog.cancel();
                    if (isConnectingToInternet()) {

                        System.out.println("++++++++++++++++" + acepted);



                        // Range 36–45 tries slots 1, 2, 3 in that order. Each shown ad returns at
                        // once, so the code after the range blocks runs only when none of the
                        // slots preferred for that range is loaded.
                        if (imageIndex > 35 && imageIndex <= 45) {//1st AD

                            if (mAd != null) {
                                if (isApplicationSentToBackground(MovieEffectFrames.this)) {
                                    return;
                                }
                                mAd.show(MovieEffectFrames.this, new OnUserEarnedRewardListener() {
                                    @Override
                                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                        Log.d(TAG, "The user earned the reward.");
                                        MyApplicationClass.mIntersterialAd_showing = true;
                                        int previousPoints = GetPointsFromSharedPreference();
                                        ShredPreferenceFirstTime(previousPoints + 20);
                                        int points = GetPointsFromSharedPreference();
                                        pointsText.setText("Gain Points: " + points);
                                        totalPointsText.setText(points + "");
                                        coinsLayout.setVisibility(View.VISIBLE);
                                        mAd = null;
                                        loadRewardedVideoAd1();
                                    }
                                });


                                mAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when ad is dismissed.
                                        Log.d(TAG, "Ad was dismissed.");
                                        MyApplicationClass.mIntersterialAd_showing = false;
                                        mAd = null;
                                        loadRewardedVideoAd1();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when ad fails to show.
                                        Log.d(TAG, "Ad failed to show.");
                                        loadRewardedVideoAd1();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when ad is shown.
                                        Log.d(TAG, "Ad was shown.");
                                        MyApplicationClass.mIntersterialAd_showing = true;
                                    }
                                });
                                return;
                            } else if (mAd2 != null) {
                                if (isApplicationSentToBackground(MovieEffectFrames.this)) {
                                    return;
                                }
                                mAd2.show(MovieEffectFrames.this, new OnUserEarnedRewardListener() {
                                    @Override
                                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                        Log.d(TAG, "The user earned the reward.");
                                        MyApplicationClass.mIntersterialAd_showing = true;
                                        int previousPoints = GetPointsFromSharedPreference();
                                        ShredPreferenceFirstTime(previousPoints + 20);
                                        int points = GetPointsFromSharedPreference();
                                        pointsText.setText("Gain Points: " + points);
                                        totalPointsText.setText(points + "");
                                        coinsLayout.setVisibility(View.VISIBLE);
                                        mAd2 = null;
                                        loadRewardedVideoAd2();
                                    }
                                });


                                mAd2.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when ad is dismissed.
                                        Log.d(TAG, "Ad was dismissed.");
                                        MyApplicationClass.mIntersterialAd_showing = false;
                                        mAd2 = null;
                                        loadRewardedVideoAd2();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when ad fails to show.
                                        Log.d(TAG, "Ad failed to show.");
                                        loadRewardedVideoAd2();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when ad is shown.
                                        Log.d(TAG, "Ad was shown.");
                                        MyApplicationClass.mIntersterialAd_showing = true;
                                    }
                                });
                                return;
                            } else if (mAd3 != null) {
                                if (isApplicationSentToBackground(MovieEffectFrames.this)) {
                                    return;
                                }
                                mAd3.show(MovieEffectFrames.this, new OnUserEarnedRewardListener() {
                                    @Override
                                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                        Log.d(TAG, "The user earned the reward.");
                                        MyApplicationClass.mIntersterialAd_showing = true;
                                        int previousPoints = GetPointsFromSharedPreference();
                                        ShredPreferenceFirstTime(previousPoints + 20);
                                        int points = GetPointsFromSharedPreference();
                                        pointsText.setText("Gain Points: " + points);
                                        totalPointsText.setText(points + "");
                                        coinsLayout.setVisibility(View.VISIBLE);
                                        mAd3 = null;
                                        loadRewardedVideoAd3();
                                    }
                                });


                                mAd3.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when ad is dismissed.
                                        Log.d(TAG, "Ad was dismissed.");
                                        MyApplicationClass.mIntersterialAd_showing = false;
                                        mAd3 = null;
                                        loadRewardedVideoAd3();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when ad fails to show.
                                        Log.d(TAG, "Ad failed to show.");
                                        loadRewardedVideoAd3();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when ad is shown.
                                        Log.d(TAG, "Ad was shown.");
                                        MyApplicationClass.mIntersterialAd_showing = true;
                                    }
                                });
                                return;
                            }
                        } else if (imageIndex > 45 && imageIndex <= 55){ // 2nd Ad

                            // Range 46–55 prefers slot 2, then 1, then 3.
                            if (mAd2 != null) {
                                if (isApplicationSentToBackground(MovieEffectFrames.this)) {
                                    return;
                                }
                                mAd2.show(MovieEffectFrames.this, new OnUserEarnedRewardListener() {
                                    @Override
                                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                        Log.d(TAG, "The user earned the reward.");
                                        MyApplicationClass.mIntersterialAd_showing = true;
                                        int previousPoints = GetPointsFromSharedPreference();
                                        ShredPreferenceFirstTime(previousPoints + 20);
                                        int points = GetPointsFromSharedPreference();
                                        pointsText.setText("Gain Points: " + points);
                                        totalPointsText.setText(points + "");
                                        coinsLayout.setVisibility(View.VISIBLE);
                                        mAd2 = null;
                                        loadRewardedVideoAd2();
                                    }
                                });


                                mAd2.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when ad is dismissed.
                                        Log.d(TAG, "Ad was dismissed.");
                                        MyApplicationClass.mIntersterialAd_showing = false;
                                        mAd2 = null;
                                        loadRewardedVideoAd2();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when ad fails to show.
                                        Log.d(TAG, "Ad failed to show.");
                                        loadRewardedVideoAd2();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when ad is shown.
                                        Log.d(TAG, "Ad was shown.");
                                        MyApplicationClass.mIntersterialAd_showing = true;
                                    }
                                });
                                return;
                            } else if (mAd != null) {
                                if (isApplicationSentToBackground(MovieEffectFrames.this)) {
                                    return;
                                }
                                mAd.show(MovieEffectFrames.this, new OnUserEarnedRewardListener() {
                                    @Override
                                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                        Log.d(TAG, "The user earned the reward.");
                                        MyApplicationClass.mIntersterialAd_showing = true;
                                        int previousPoints = GetPointsFromSharedPreference();
                                        ShredPreferenceFirstTime(previousPoints + 20);
                                        int points = GetPointsFromSharedPreference();
                                        pointsText.setText("Gain Points: " + points);
                                        totalPointsText.setText(points + "");
                                        coinsLayout.setVisibility(View.VISIBLE);
                                        mAd = null;
                                        loadRewardedVideoAd1();
                                    }
                                });


                                mAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when ad is dismissed.
                                        Log.d(TAG, "Ad was dismissed.");
                                        MyApplicationClass.mIntersterialAd_showing = false;
                                        mAd = null;
                                        loadRewardedVideoAd1();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when ad fails to show.
                                        Log.d(TAG, "Ad failed to show.");
                                        loadRewardedVideoAd1();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when ad is shown.
                                        Log.d(TAG, "Ad was shown.");
                                        MyApplicationClass.mIntersterialAd_showing = true;
                                    }
                                });
                                return;
                            } else if (mAd3 != null) {
                                if (isApplicationSentToBackground(MovieEffectFrames.this)) {
                                    return;
                                }
                                mAd3.show(MovieEffectFrames.this, new OnUserEarnedRewardListener() {
                                    @Override
                                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                        Log.d(TAG, "The user earned the reward.");
                                        MyApplicationClass.mIntersterialAd_showing = true;
                                        int previousPoints = GetPointsFromSharedPreference();
                                        ShredPreferenceFirstTime(previousPoints + 20);
                                        int points = GetPointsFromSharedPreference();
                                        pointsText.setText("Gain Points: " + points);
                                        totalPointsText.setText(points + "");
                                        coinsLayout.setVisibility(View.VISIBLE);
                                        mAd3 = null;
                                        loadRewardedVideoAd3();
                                    }
                                });


                                mAd3.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when ad is dismissed.
                                        Log.d(TAG, "Ad was dismissed.");
                                        MyApplicationClass.mIntersterialAd_showing = false;
                                        mAd3 = null;
                                        loadRewardedVideoAd3();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when ad fails to show.
                                        Log.d(TAG, "Ad failed to show.");
                                        loadRewardedVideoAd3();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when ad is shown.
                                        Log.d(TAG, "Ad was shown.");
                                        MyApplicationClass.mIntersterialAd_showing = true;
                                    }
                                });
                                return;
                            }
                        } else if (imageIndex > 55) {// 3rd Ad
                            // Indexes above 55 prefer slot 3, then 2, then 1.
                            if (mAd3 != null) {
                                if (isApplicationSentToBackground(MovieEffectFrames.this)) {
                                    return;
                                }
                                mAd3.show(MovieEffectFrames.this, new OnUserEarnedRewardListener() {
                                    @Override
                                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                        Log.d(TAG, "The user earned the reward.");
                                        MyApplicationClass.mIntersterialAd_showing = true;
                                        int previousPoints = GetPointsFromSharedPreference();
                                        ShredPreferenceFirstTime(previousPoints + 20);
                                        int points = GetPointsFromSharedPreference();
                                        pointsText.setText("Gain Points: " + points);
                                        totalPointsText.setText(points + "");
                                        coinsLayout.setVisibility(View.VISIBLE);
                                        mAd3 = null;
                                        loadRewardedVideoAd3();
                                    }
                                });


                                mAd3.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when ad is dismissed.
                                        Log.d(TAG, "Ad was dismissed.");
                                        MyApplicationClass.mIntersterialAd_showing = false;
                                        mAd3 = null;
                                        loadRewardedVideoAd3();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when ad fails to show.
                                        Log.d(TAG, "Ad failed to show.");
                                        loadRewardedVideoAd3();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when ad is shown.
                                        Log.d(TAG, "Ad was shown.");
                                        MyApplicationClass.mIntersterialAd_showing = true;
                                    }
                                });
                                return;
                            } else if (mAd2 != null) {
                                if (isApplicationSentToBackground(MovieEffectFrames.this)) {
                                    return;
                                }
                                mAd2.show(MovieEffectFrames.this, new OnUserEarnedRewardListener() {
                                    @Override
                                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                        Log.d(TAG, "The user earned the reward.");
                                        MyApplicationClass.mIntersterialAd_showing = true;
                                        int previousPoints = GetPointsFromSharedPreference();
                                        ShredPreferenceFirstTime(previousPoints + 20);
                                        int points = GetPointsFromSharedPreference();
                                        pointsText.setText("Gain Points: " + points);
                                        totalPointsText.setText(points + "");
                                        coinsLayout.setVisibility(View.VISIBLE);
                                        mAd2 = null;
                                        loadRewardedVideoAd2();
                                    }
                                });


                                mAd2.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when ad is dismissed.
                                        Log.d(TAG, "Ad was dismissed.");
                                        MyApplicationClass.mIntersterialAd_showing = false;
                                        mAd2 = null;
                                        loadRewardedVideoAd2();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when ad fails to show.
                                        Log.d(TAG, "Ad failed to show.");
                                        loadRewardedVideoAd2();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when ad is shown.
                                        Log.d(TAG, "Ad was shown.");
                                        MyApplicationClass.mIntersterialAd_showing = true;
                                    }
                                });
                                return;
                            } else if (mAd != null) {
                                if (isApplicationSentToBackground(MovieEffectFrames.this)) {
                                    return;
                                }
                                mAd.show(MovieEffectFrames.this, new OnUserEarnedRewardListener() {
                                    @Override
                                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                        Log.d(TAG, "The user earned the reward.");
                                        MyApplicationClass.mIntersterialAd_showing = true;
                                        int previousPoints = GetPointsFromSharedPreference();
                                        ShredPreferenceFirstTime(previousPoints + 20);
                                        int points = GetPointsFromSharedPreference();
                                        pointsText.setText("Gain Points: " + points);
                                        totalPointsText.setText(points + "");
                                        coinsLayout.setVisibility(View.VISIBLE);
                                        mAd = null;
                                        loadRewardedVideoAd1();
                                    }
                                });


                                mAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when ad is dismissed.
                                        Log.d(TAG, "Ad was dismissed.");
                                        MyApplicationClass.mIntersterialAd_showing = false;
                                        mAd = null;
                                        loadRewardedVideoAd1();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when ad fails to show.
                                        Log.d(TAG, "Ad failed to show.");
                                        // This is the only failure callback that also tells the
                                        // user that no ad is available.
                                        Toast.makeText(MovieEffectFrames.this, "Current there is no Ad, Please try later", Toast.LENGTH_SHORT).show();
                                        loadRewardedVideoAd1();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when ad is shown.
                                        Log.d(TAG, "Ad was shown.");
                                        MyApplicationClass.mIntersterialAd_showing = true;
                                    }
                                });
                                return;
                            }
                        } else {
                            // Indexes of 35 and below never reach this point, because the outer
                            // test sends them straight to addSelectedImage.
                            return;
                        }
                        // No ad was shown above: the helper says so
                        LoadAds36();
                        loadRewardedVideoAd1();
                        loadRewardedVideoAd2();
                        loadRewardedVideoAd3();

                    } else {
                        Toast.makeText(MovieEffectFrames.this, "Please connect to internet", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            dialogButton_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            dialog.show();
        }
    }

    /**
     * Routes a tap on a sticker in the locked range. An unlocked sticker is placed, a balance of 0
     * or less leads to the ad offer, and any positive balance opens the unlock dialog. Example:
     * with 50 points, sticker 40 opens the dialog, and confirming leaves 40 points.
     */
    public void UnLockOrLockImagesShow(View view, int buttonIndex) {
        int points;
        System.out.println("******** " + buttonIndex);
        boolean actualPoints = false;
        // A failing preference read leaves actualPoints false, which treats the sticker as locked.
        try {
            actualPoints = GetButtonPoints(buttonIndex);
            System.out.println("******** " + actualPoints);
            System.out.println("******** " + "button_boolean" + buttonIndex + "true");
        } catch (Exception e) {
            System.out.println("******** error" + e);

        }
        if (actualPoints) {

            addSelectedImage(view, buttonIndex);

            System.out.println("******** " + "success");

        } else {
            points = GetPointsFromSharedPreference();
            System.out.println("** >36 " + buttonIndex + " points " + points);
            if (points <= 0) {
                LockImage(view, buttonIndex);
                System.out.println("******** " + "LockImage");

            } else {
                UnLockDialogBox(view, buttonIndex);
                System.out.println("******** " + "UnLockDialogBox");

            }
        }
    }

    /**
     * Places the sticker whose full-size drawable is named by the tapped view's tag, after a
     * memory check and a six-sticker limit, and makes it the one in edit mode.
     */
    public void addSelectedImage(View view, final int index) {
        System.out.println("########## view " + view + "   %   " + index);

        // Requests finalization and GC before sampling memory, so the figures below reflect
        // objects already freed, as far as the runtime allows.
        freeMemory();

        Runtime info = Runtime.getRuntime();
        long maxMemory = info.maxMemory();
        int mb = (int) (maxMemory / 1000024L);
        long allocatedMemory = info.totalMemory() - info.freeMemory();
        // Both figures are divided by 1000024 with integer truncation, and the limit mb / 10 * 2
        // divides before multiplying. Example: maxMemory 268435456 gives mb 268, and the limit
        // becomes 26 * 2 = 52, so fewer than 52 free units counts as low memory and shows the
        // alert instead of adding.
        int availableMemory = (int) ((maxMemory - allocatedMemory) / 1000024L);

        //available memory is less then 20 percent of total memory
        if (availableMemory < (mb / 10 * 2)) {
            deleteCache(this);
            Runtime.getRuntime().runFinalization();
            Runtime.getRuntime().gc();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Alert Message");
            builder.setMessage("Low on memory. Please delete few stickers to add new stickers");
            builder.setPositiveButton("OK", null);
            builder.show();
            return;

        } else {

            // The count check comes after the memory check. With more than 5 stickers, only a
            // toast appears, but the cache clear and GC at the end still run.
            if (stickerCount > 5) {
                Toast.makeText(MovieEffectFrames.this, "Please remove some stickers to add New stickers", Toast.LENGTH_SHORT).show();
            } else {
                // The tag set in Stickerview, such as "sticker_12", names the full-size drawable,
                // while the button thumbnail is "sticker12"; getIdentifier returns 0 if no
                // drawable has that name.
                final String tagname = (String) view.getTag();
                int resId = this.getResources().getIdentifier(tagname, "drawable", this.getPackageName());
                // Each sticker fills the canvas with MATCH_PARENT and is added on top of the
                // earlier ones; setCurrentEdit then puts it in edit mode.
                final StickerView sticker = new StickerView(getApplicationContext());
                sticker.setImageResource(resId);
                sticker.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        // Delete removes the sticker from both the list and the layout, freeing
                        // one of the six places.
                        mViews.remove(sticker);
                        rootLayout.removeView(sticker);
                        stickerCount--;
                    }

                    @Override
                    public void onEdit(StickerView stickerView) {
                        // Assumes mCurrentView is not null, which holds once any sticker has been
                        // added through setCurrentEdit.
                        mCurrentView.setInEdit(false);
                        mCurrentView = stickerView;
                        mCurrentView.setInEdit(true);
                        mCurrentView.bringToFront();
                    }

                    @Override
                    public void onTop(StickerView stickerView) {
                        // Moves the sticker to the end of mViews only; the on-screen order changes
                        // through bringToFront in onEdit, not here.
                        int position = mViews.indexOf(stickerView);
                        if (position == mViews.size() - 1) {
                            return;
                        }
                        StickerView stickerTemp = (StickerView) mViews.remove(position);
                        mViews.add(mViews.size(), stickerTemp);
                    }
                });
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                rootLayout.addView(sticker, lp);
                mViews.add(sticker);
                setCurrentEdit(sticker);
                stickerCount++;

            }
        }
        // Runs both for a placed sticker and for a full-canvas refusal; the low-memory branch has
        // already done the same and returned.
        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
    }

    /**
     * Fills stickerScroll with one horizontal row of 66 square buttons, each 45 dp (90 px at
     * density 2.0). The background is the thumbnail "sticker<n>", the tag names the full image
     * "sticker_<n>", and numbers above 35 that are not yet unlocked get a lock image as
     * foreground.
     */
    public void Stickerview() {
        stickerTotal = 66;
        final float scale = getResources().getDisplayMetrics().density;
        int dpAsPixels = 45;
        dpAsPixels = (int) (dpAsPixels * scale);
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams linearLayParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpAsPixels);
        ll.setBackgroundColor(Color.TRANSPARENT);
        ll.setLayoutParams(linearLayParams);
        // A HorizontalScrollView accepts only one direct child, so this row can be added once
        // unless removeScrollview has cleared it.
        stickerScroll.addView(ll);

        stickerPrefix = "sticker";

        for (int index = 1; index <= stickerTotal; index++) {
            String TagName = stickerPrefix + index;
            final int resourceId = activityContext.getResources().getIdentifier(TagName, "drawable", activityContext.getPackageName());
            stickerItemButton = new ImageButton(this);
            stickerItemButton.setLayoutParams(new LinearLayout.LayoutParams(dpAsPixels, dpAsPixels));
            stickerItemButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
            stickerItemButton.setBackgroundColor(Color.parseColor("#00ffffff"));
            final String tagname = stickerPrefix + "_" + index;
            stickerItemButton.setTag(tagname);
            stickerItemButton.setBackgroundResource(resourceId);
            // Captured per iteration, so each click listener keeps its own sticker number.
            final int buttonIndex = index;


            if (index > 35) {

                System.out.println("******** " + buttonIndex);
                boolean actualPoints = false;

                try {
                    actualPoints = GetButtonPoints(buttonIndex);
                    System.out.println("******** " + actualPoints);
                    System.out.println("******** " + "button_boolean" + index + "true");
                } catch (Exception e) {
                    System.out.println("******** error" + e);
                }
                if (!actualPoints) {
                    stickerItemButton.setImageResource(R.drawable.lock);
                }
            }

            // Only logs whether the button has a foreground image (the lock); the cast fails on
            // unlocked buttons, and that failure is caught.
            try {
                Bitmap a = ((BitmapDrawable) stickerItemButton.getDrawable()).getBitmap();
                System.out.println("#### temp " + a);
            } catch (Exception e) {
                System.out.println("#### no lock " + e);
            }

            stickerItemButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Recorded before branching, so the unlock dialog knows which button to clear.
                    selectedButton = (ImageButton) view;

                    if (buttonIndex < 36) {
                        addSelectedImage(view, buttonIndex);
                        System.out.println("** <36 " + buttonIndex);
                    } else {

                        UnLockOrLockImagesShow(view, buttonIndex);

                    }
                }
            });
            ll.addView(stickerItemButton);
        }
    }

    /**
     * Centres the foreground at half of the given size, seeds mMatrix with a scale and a
     * translation, and then creates the four gesture detectors that onTouch depends on. Example:
     * width 1080 and a foreground 800 wide give mFocusX 540 and mImageWidth 400, and with scale
     * 0.8, newX = 540 − 160 = 380.
     */
    public void RotatePanZoomHair(int imageWidth, int imageHeight) {

        mFocusX = imageWidth / 2.0f;
        mFocusY = imageHeight / 2.0f;
        System.out.println("##### " + mFocusX + " mFocusY : ++++ " + mFocusY);

        ImageView imageView = findViewById(R.id.top_image);

        mImageHeight = sourceBitmap.getHeight() / 2;
        mImageWidth = sourceBitmap.getWidth() / 2;
        System.out.println("##### " + mImageWidth + " mFocusY : ++++ " + mImageHeight);

        float newX = (mFocusX - (mImageWidth * mScaleFactor) / 2.0f);
        float newY = (mFocusY - (mImageHeight * mScaleFactor) / 2.0f);

        // Builds on whatever mMatrix already holds, since it is not reset here; calling the method
        // twice stacks the transforms.
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        // Only when the factor is at or below 0.1 is it raised to 0.2 and a second scale applied;
        // the starting value of 0.8 skips this.
        if (mScaleFactor <= minScaleFactor) {
            mScaleFactor = 0.2f;
            mMatrix.postScale(mScaleFactor, mScaleFactor);
        }
        mMatrix.postTranslate(newX, newY);


        imageView.setImageMatrix(mMatrix);
        System.out.println("MFocus x:" + mFocusX + "MFocus y:" + mFocusY + "Nex x" + newX + "New Y:" + newY);
        mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
        mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
        mShoveDetector = new ShoveGestureDetector(getApplicationContext(), new ShoveListener());

    }

    // Saving the Image
    public Uri saveBitmap(Bitmap image) {

        // Saves a full-quality PNG and returns its Uri, or null when anything throws. On Android
        // 10 and up this is a MediaStore content Uri; on earlier versions it is a file Uri under
        // shared storage. The random suffix from 0 to 999 can repeat between saves.
        Random r = new Random();
        int randomNumber = r.nextInt(1000);
        Uri savedUri = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, "3D Movie Effects_" + randomNumber + ".png");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/3D Movie Effects");
                savedUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                FileOutputStream fop;
                try {
                    // Assertions are off unless enabled, so a null Uri or stream carries on, and
                    // its NullPointerException reaches the outer catch, which returns null.
                    assert savedUri != null;
                    fop = (FileOutputStream) resolver.openOutputStream(savedUri);
                    image.compress(Bitmap.CompressFormat.PNG, 100, fop);
                    assert fop != null;
                    fop.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    savedUri = null;
                }
            } else if (image == null || image.isRecycled()) {
            } else {
                File file = new File(Environment.getExternalStorageDirectory() + "/3D Movie Effects");
                if (!file.exists()) {
                    file.mkdirs();
                }
                String fname = String.format("%s_%d.png", "3D Movie Effects", randomNumber);
                File TempF = new File(file, fname);

                // An existing file with the same name is deleted and recreated, so the new image
                // replaces it.
                if (TempF.exists()) {
                    if (TempF.delete()) {
                        try {
                            TempF.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                FileOutputStream fos;
                try {
                    fos = new FileOutputStream(TempF);
                    image.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.close();
                } catch (Exception ex) {

                }

                // Write errors above are swallowed; the file is registered through the TITLE,
                // MIME_TYPE and DATA columns either way.
                ContentValues values = new ContentValues(3);
                values.put(MediaStore.Images.Media.TITLE, "3D Movie Effects");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.DATA, TempF.getAbsolutePath());

                savedUri = Uri.fromFile(TempF.getAbsoluteFile());

                this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        } catch (Exception e) {
            savedUri = null;
        }

        return savedUri;
    }

    /**
     * Empties the sticker row and hides the scroll view; Stickerview can add a new row afterwards.
     */
    public void removeScrollview() {

        LinearLayout viewListParent = (LinearLayout) stickerScroll.getChildAt(0);
        if (viewListParent != null && viewListParent.getChildCount() > 0) {

            viewListParent.removeAllViews();

        }
        if (stickerScroll.getChildCount() > 0)
            stickerScroll.removeAllViews();

        stickerScroll.setVisibility(View.INVISIBLE);


    }

    /**
     * Maps each of the 22 background thumbnails to its full drawable, img_1 to img_22; any other
     * view id leaves the background unchanged.
     */
    public void SetBackground(View view) {
        switch (view.getId()) {
            case R.id.backgrond1:
                backgroundImage.setImageResource(R.drawable.img_1);
                break;
            case R.id.backgrond2:
                backgroundImage.setImageResource(R.drawable.img_2);
                break;
            case R.id.backgrond3:
                backgroundImage.setImageResource(R.drawable.img_3);
                break;
            case R.id.backgrond4:
                backgroundImage.setImageResource(R.drawable.img_4);
                break;
            case R.id.backgrond5:
                backgroundImage.setImageResource(R.drawable.img_5);
                break;
            case R.id.backgrond6:
                backgroundImage.setImageResource(R.drawable.img_6);
                break;
            case R.id.backgrond7:
                backgroundImage.setImageResource(R.drawable.img_7);
                break;
            case R.id.backgrond8:
                backgroundImage.setImageResource(R.drawable.img_8);
                break;
            case R.id.backgrond9:
                backgroundImage.setImageResource(R.drawable.img_9);
                break;
            case R.id.backgrond10:
                backgroundImage.setImageResource(R.drawable.img_10);
                break;
            case R.id.backgrond11:
                backgroundImage.setImageResource(R.drawable.img_11);
                break;
            case R.id.backgrond12:
                backgroundImage.setImageResource(R.drawable.img_12);
                break;
            case R.id.backgrond13:
                backgroundImage.setImageResource(R.drawable.img_13);
                break;
            case R.id.backgrond14:
                backgroundImage.setImageResource(R.drawable.img_14);
                break;
            case R.id.backgrond15:
                backgroundImage.setImageResource(R.drawable.img_15);
                break;
            case R.id.backgrond16:
                backgroundImage.setImageResource(R.drawable.img_16);
                break;
            case R.id.backgrond17:
                backgroundImage.setImageResource(R.drawable.img_17);
                break;
            case R.id.backgrond18:
                backgroundImage.setImageResource(R.drawable.img_18);
                break;
            case R.id.backgrond19:
                backgroundImage.setImageResource(R.drawable.img_19);
                break;
            case R.id.backgrond20:
                backgroundImage.setImageResource(R.drawable.img_20);
                break;
            case R.id.backgrond21:
                backgroundImage.setImageResource(R.drawable.img_21);
                break;
            case R.id.backgrond22:
                backgroundImage.setImageResource(R.drawable.img_22);
                break;

        }

    }

    /**
     * Returns true when any network reported by getAllNetworkInfo is CONNECTED; a missing service
     * or an empty list gives false.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

            }
        }
        return false;
    }

    /**
     * Handles three results. The eraser (request 3, result 3) replaces the foreground; a gallery
     * pick (request 20, RESULT_OK) replaces the background; a cancelled pick only toggles the
     * shared ad flag. Other combinations are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Request_Code) {
            if (resultCode == 3) {

                // The eraser returns a directory in "erase_image"; as in onCreate, temp_img.png is
                // read from it.
                String imageDir = data.getStringExtra("erase_image");
                FileInputStream fis = null;
                try {
                    File f = new File(imageDir, "temp_img.png");
                    fis = new FileInputStream(f);
                    sourceBitmap = BitmapFactory.decodeStream(fis);
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Resized to the screen and copied into baseBitmap, so later flips start from the
                // erased image.
                sourceBitmap = resizeImageToNewSize(sourceBitmap, screenWidth, screenHeight);
                topImage.setImageBitmap(sourceBitmap);
                baseBitmap = sourceBitmap;

            }

        } else if (requestCode == IMAGE_GALLERY_REQUEST && resultCode == RESULT_OK) {

            Uri imageUri = data.getData();
            // The shared ad flag on MyApplicationClass is held true here and set back to false
            // 2000 ms later by the handler below.
            MyApplicationClass.mIntersterialAd_showing = true;

            if (imageUri != null) {
                try {
                    InputStream imageIn = null;

                    try {
                        imageIn = getContentResolver().openInputStream(imageUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    Bitmap pickedBitmap = BitmapFactory.decodeStream(imageIn);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MyApplicationClass.mIntersterialAd_showing = false;
                        }
                    }, 2000);
                    DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
                    final int screenWidth = displayMetrics.widthPixels;
                    // 50 dp is taken off the height before the picked image is fitted, for example
                    // 150 px at density 3.0.
                    final int screenHeight = displayMetrics.heightPixels - ((int) (50 * this.getResources().getDisplayMetrics().density));
                    Bitmap bg = resizeImageToNewSize(pickedBitmap, screenWidth, screenHeight);

                    // A result no more than 10 px on both sides is rejected as incompatible.
                    if (bg != null && (bg.getWidth() > 10 || bg.getHeight() > 10)) {

                        // Resets the shared matrix state from the foreground's size. With scale 1,
                        // newX = w/2 − w/2 = 0 and newY = 0, so the translation is zero and the
                        // fallback branch is not taken.
                        mMatrix = new Matrix();
                        mScaleFactor = 1.f;
                        mRotationDegrees = 0.f;
                        mFocusX = 0.f;
                        mFocusY = 0.f;
                        mImageWidth = sourceBitmap.getWidth();
                        mImageHeight = sourceBitmap.getHeight();
                        mFocusX = mImageWidth / 2.0f;
                        mFocusY = mImageHeight / 2.0f;
                        mMatrix.postScale(mScaleFactor, mScaleFactor);
                        float newX = (mFocusX - (mImageWidth * mScaleFactor) / 2.0f);
                        float newY = (mFocusY - (mImageHeight * mScaleFactor) / 2.0f);
                        System.out.println(" newX " + newX + " newY " + newY);
                        if (newX < 0 || newX > bitmapWidth) {
                            newX = bitmapWidth / 2.0f;
                            newY = bitmapHeight / 2.0f;
                            mFocusX = newX;
                            mFocusY = newY;
                        }
                        mMatrix.postTranslate(newX, newY);


                        backgroundImage.setImageMatrix(mMatrix);
                        backgroundImage.setImageBitmap(bg);

                    } else {
                        Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any failure while reading or decoding, including a null stream, ends in this
                    // toast.
                    Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT).show();
                }

            }
        } else if (requestCode == IMAGE_GALLERY_REQUEST && resultCode == RESULT_CANCELED) {
            MyApplicationClass.mIntersterialAd_showing = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MyApplicationClass.mIntersterialAd_showing = false;
                }
            }, 2000);
        }
    }


    /**
     * Fits the bitmap inside the box while keeping its aspect ratio, scaling up as well as down,
     * by using the smaller of the two axis ratios. Example: 2000×1000 into 1080×1920 gives ratios
     * 0.54 and 1.92, so 0.54 is used and the result is 1080×540. On any exception, including a
     * null input, the input is returned unchanged.
     */
    public Bitmap resizeImageToNewSize(Bitmap bitmapToResize, int newWidth, int newHeight) {
        float scaleWidth;
        float scaleHeight;
        try {
            scaleWidth = newWidth;
            int currentBitmapWidth = bitmapToResize.getWidth();
            int currentBitmapHeight = bitmapToResize.getHeight();
            scaleHeight = newHeight;
            if (currentBitmapHeight != newHeight || currentBitmapWidth != newWidth) {
                float scaleX = newWidth / (float) currentBitmapWidth;
                float scaleY = newHeight / (float) currentBitmapHeight;
                if (scaleX < scaleY) {
                    scaleHeight = currentBitmapHeight * scaleX;
                    scaleWidth = currentBitmapWidth * scaleX;
                } else {
                    scaleHeight = currentBitmapHeight * scaleY;
                    scaleWidth = currentBitmapWidth * scaleY;
                }
            }
            // Float sizes are truncated to int, so a side of 539.9 px becomes 539; a bitmap
            // already at the box size is still copied once.
            bitmapToResize = Bitmap.createScaledBitmap(bitmapToResize, (int) scaleWidth, (int) scaleHeight, true);
        } catch (Exception ex) {
        }
        return bitmapToResize;
    }

    /**
     * Back only shows the exit panel; that panel's yes button calls the superclass directly to
     * actually leave.
     */
    @Override
    public void onBackPressed() {
        exitLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Order matters here. Views are looked up, the foreground is decoded and the activity finishes
     * early if that fails, the sticker row and, for "gif", the GIF list are built, listeners are
     * wired, ads are preloaded, mViews is created, and the point balance is read or seeded with
     * 50.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_effect_frames);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        gifView = findViewById(R.id.arGifImageView);

        backgroundImage = findViewById(R.id.background_img);
        topImage = findViewById(R.id.top_image);

        backgroundScroll = findViewById(R.id.backgrounds);
        stickerScroll = findViewById(R.id.sticker_scroll);
        gifLayout = findViewById(R.id.gif);
        gifLayout.setVisibility(View.INVISIBLE);
        stickerScroll.setVisibility(View.INVISIBLE);
        pointsText = findViewById(R.id.points);
        mainText = findViewById(R.id.main_text);
        subText = findViewById(R.id.sub_text);
        totalPointsText = findViewById(R.id.total_points);
        rootLayout = findViewById(R.id.rootRelative);
        coinsLayout = findViewById(R.id.coins_layout);
        coinsLayout.setVisibility(View.INVISIBLE);
        CategoryDBHelper mDb = new CategoryDBHelper(this);
        stickerList = findViewById(R.id.stickerScrollView2);
        // Touching empty canvas takes the current sticker out of edit mode; returning false lets
        // the touch continue to other handlers.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Remove stickerview all selecting
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }

                return false;
            }
        });
        noButton = findViewById(R.id.no);
        yesButton = findViewById(R.id.yes);
        exitLayout = findViewById(R.id.exit_layout);
        exitLayout.setVisibility(View.INVISIBLE);


        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
                // Calls AppCompatActivity's back handling directly, skipping the override that
                // only shows this panel.
                MovieEffectFrames.super.onBackPressed();

            }
        });

        backgroundButton = findViewById(R.id.backgrond_button);

        stickerMenuButton = findViewById(R.id.sticker);
        flipButton = findViewById(R.id.flip);

        eraserButton = findViewById(R.id.eraser);

        saveButton = findViewById(R.id.save);

        Intent intent = getIntent();
        categoryName = intent.getStringExtra("cat_name");
        System.out.println("Categri Name" + categoryName);


        saveText = findViewById(R.id.save_text);
        eraserText = findViewById(R.id.eraser_text);

        flipText = findViewById(R.id.flip_text);

        stickerText = findViewById(R.id.sticker_text);

        backgroundText = findViewById(R.id.background_text);
        gifRow = findViewById(R.id.rel1);
        buttonLayout = findViewById(R.id.button_layout);
        gifStickerButton = findViewById(R.id.gifsticker);

        gifStickerText = findViewById(R.id.gifsticker_text);

        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // The canvas is sized to the full display in pixels.
        rootLayout.getLayoutParams().width = screenWidth;
        rootLayout.getLayoutParams().height = screenHeight;
        System.out.println("#####" + screenWidth + "  " + screenHeight);


        String imageDir = intent.getStringExtra("image_Uri");


        FileInputStream fis = null;
        try {

            // A missing file raises FileNotFoundException, which is an IOException, so
            // sourceBitmap stays null and the check below ends the activity.
            File f = new File(imageDir, "temp_img.png");
            fis = new FileInputStream(f);
            sourceBitmap = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (sourceBitmap == null) {
            finish();
            return;
        }

        System.out.println("#####" + bitmapWidth + "  " + bitmapHeight);


        // Fitted to the screen; bitmapWidth and bitmapHeight keep the fitted size.
        sourceBitmap = resizeImageToNewSize(sourceBitmap, screenWidth, screenHeight);
        baseBitmap = sourceBitmap;
        bitmapWidth = sourceBitmap.getWidth();
        bitmapHeight = sourceBitmap.getHeight();

        Stickerview();
        // In "gif" mode the overlay starts with the bundled gif_1 and the 26-row GIF list appears;
        // the button bar gets a weight sum of 240 instead of 200.
        if (categoryName.equals("gif")) {
            gifView.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(R.drawable.gif_1)
                    .into(gifView);
            gifView.setOnTouchListener(new MultiTouchListener());
            buttonLayout.setWeightSum(240);

            gifRow.setVisibility(View.VISIBLE);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(MovieEffectFrames.this, LinearLayoutManager.HORIZONTAL, false);
            stickerList.setLayoutManager(mLayoutManager);
            gifAdapter = new ImageAdapter(MovieEffectFrames.this, 26, "gif");
            stickerList.setAdapter(gifAdapter);
            gifAdapter.notifyDataSetChanged();
            stickerList.smoothScrollToPosition(0);


            tempButton = findViewById(R.id.tempRelative);
            // tempButton stays hidden until a download starts.
            tempButton.setVisibility(View.GONE);
            gifLayout.setVisibility(View.VISIBLE);//visible layout
            gifStickerText.setTextColor(Color.parseColor("#212121"));
        } else {

            gifRow.setVisibility(View.GONE);
            gifView.setVisibility(View.GONE);
            buttonLayout.setWeightSum(200);

        }

        System.out.println("#####" + bitmapWidth + "  " + bitmapHeight);


        backgroundImage.setImageResource(R.drawable.img_1);
        topImage.setImageBitmap(sourceBitmap);
        // The foreground moves through view properties via MultiTouchListener1, not through
        // mMatrix.
        topImage.setOnTouchListener(new MultiTouchListener1());
        backgroundScroll.setVisibility(View.INVISIBLE);


        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Does nothing until the foreground has a drawable.
                if (topImage.getDrawable() == null) {


                    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                    return;
                } else {
                    flipText.setTextColor(Color.parseColor("#212121"));
                    flipButton.setColorFilter(Color.parseColor("#212121"));
                    // The cast assumes a BitmapDrawable, which holds because topImage only ever
                    // receives bitmaps through setImageBitmap.
                    if (((BitmapDrawable) topImage.getDrawable()).getBitmap() == null)
                        return;
                    else {
                        if (isFlipped) {
                            isFlipped = false;
                            flipButton.setImageResource(R.drawable.flip_1);

                        } else {
                            isFlipped = true;
                            flipButton.setImageResource(R.drawable.flip);

                        }
                        // Type 2 mirrors left to right. Each tap makes a new bitmap from the last
                        // one, so two taps restore the original orientation.
                        baseBitmap = flip(baseBitmap, 2);
                        topImage.setImageBitmap(baseBitmap);


                        final Handler handler = new Handler();
                        // Removes the flip button's highlight 200 ms after the tap.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                flipText.setTextColor(Color.parseColor("#FFFFFF"));
                                flipButton.setColorFilter(Color.parseColor("#FFFFFF"));
                            }
                        }, 200);
                    }

                }
            }




        });

        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerMenuButton.setColorFilter(Color.parseColor("#FFFFFF"));
                stickerText.setTextColor(Color.parseColor("#FFFFFF"));

                stickerScroll.setVisibility(View.INVISIBLE);

                gifLayout.setVisibility(View.INVISIBLE);//invisible layout
                gifStickerText.setTextColor(Color.parseColor("#FFFFFF"));//change white

                // Toggles the background panel; the sticker and GIF panels are closed first, so
                // only one panel is open at a time.
                if (backgroundScroll.getVisibility() == View.INVISIBLE) {
                    backgroundScroll.setVisibility(View.VISIBLE);
                    backgroundButton.setColorFilter(Color.parseColor("#212121"));
                    backgroundText.setTextColor(Color.parseColor("#212121"));

                } else {
                    backgroundScroll.setVisibility(View.INVISIBLE);
                    backgroundButton.setColorFilter(Color.parseColor("#FFFFFF"));
                    backgroundText.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
        });

        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The dialog shows before the work. The capture runs 500 ms later on the main
                // thread, which leaves time for the dialog to draw first.
                busyDialog = ProgressDialog.show(MovieEffectFrames.this, "Please Wait", "Image is processing");

                eraserButton.setColorFilter(Color.parseColor("#212121"));
                eraserText.setTextColor(Color.parseColor("#212121"));

                gifLayout.setVisibility(View.INVISIBLE);//invisible layout
                gifStickerText.setTextColor(Color.parseColor("#FFFFFF"));//change white
                backgroundButton.setColorFilter(Color.parseColor("#FFFFFF"));
                backgroundText.setTextColor(Color.parseColor("#FFFFFF"));
                backgroundScroll.setVisibility(View.INVISIBLE);

                stickerScroll.setVisibility(View.INVISIBLE);
                stickerMenuButton.setColorFilter(Color.parseColor("#FFFFFF"));
                stickerText.setTextColor(Color.parseColor("#FFFFFF"));
                final Handler mHandler = new Handler();
                final Runnable mRunnable = new Runnable() {
                    public void run() {

                        // Only the foreground view is captured, so stickers, background and GIF
                        // are not sent to the eraser; its result arrives in onActivityResult with
                        // Request_Code.
                        String imageDir = saveToInternalStorage(getScreenShot_top());
                        if (!isApplicationSentToBackground(MovieEffectFrames.this)) {
                            Intent erase_intent = new Intent(MovieEffectFrames.this, ImageEraser.class);
                            erase_intent.putExtra("image_Uri", imageDir);
                            startActivityForResult(erase_intent, Request_Code);
                        }

                        busyDialog.dismiss();

                        eraserButton.setColorFilter(Color.parseColor("#FFFFFF"));
                        eraserText.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                };
                mHandler.postDelayed(mRunnable, 500);


            }
        });


        stickerMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backgroundButton.setColorFilter(Color.parseColor("#FFFFFF"));
                backgroundText.setTextColor(Color.parseColor("#FFFFFF"));
                backgroundScroll.setVisibility(View.INVISIBLE);

                gifLayout.setVisibility(View.INVISIBLE);//invisible layout
                gifStickerText.setTextColor(Color.parseColor("#FFFFFF"));//change white

                // Same one-panel rule as the background button, applied to the sticker row.
                if (stickerScroll.getVisibility() == View.INVISIBLE) {
                    stickerScroll.setVisibility(View.VISIBLE);
                    stickerMenuButton.setColorFilter(Color.parseColor("#212121"));
                    stickerText.setTextColor(Color.parseColor("#212121"));
                } else {
                    stickerScroll.setVisibility(View.INVISIBLE);
                    stickerMenuButton.setColorFilter(Color.parseColor("#FFFFFF"));
                    stickerText.setTextColor(Color.parseColor("#FFFFFF"));

                }
            }
        });

        gifStickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backgroundButton.setColorFilter(Color.parseColor("#FFFFFF"));
                backgroundText.setTextColor(Color.parseColor("#FFFFFF"));
                stickerScroll.setVisibility(View.INVISIBLE);
                stickerMenuButton.setColorFilter(Color.parseColor("#FFFFFF"));
                stickerText.setTextColor(Color.parseColor("#FFFFFF"));

                backgroundScroll.setVisibility(View.INVISIBLE);

                // Same toggle for the GIF list, after closing the other two panels.
                if (gifLayout.getVisibility() == View.INVISIBLE) {
                    gifLayout.setVisibility(View.VISIBLE);
                    gifStickerText.setTextColor(Color.parseColor("#212121"));
                } else {
                    gifLayout.setVisibility(View.INVISIBLE);
                    gifStickerText.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Disabled until the save finishes; the PNG runnable and the GIF progress thread
                // each turn it back on.
                saveButton.setClickable(false);
                saveButton.setColorFilter(Color.parseColor("#212121"));
                saveText.setTextColor(Color.parseColor("#212121"));
                gifLayout.setVisibility(View.INVISIBLE);//invisible layout
                gifStickerText.setTextColor(Color.parseColor("#FFFFFF"));//change white

                stickerScroll.setVisibility(View.INVISIBLE);
                stickerMenuButton.setColorFilter(Color.parseColor("#FFFFFF"));
                stickerText.setTextColor(Color.parseColor("#FFFFFF"));
                backgroundScroll.setVisibility(View.INVISIBLE);
                backgroundButton.setColorFilter(Color.parseColor("#FFFFFF"));
                backgroundText.setTextColor(Color.parseColor("#FFFFFF"));
                // The sticker is taken out of edit mode before capture, so it is drawn in its
                // normal state.
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }


                if (categoryName.equals("gif")) {

                    saveGifImage(v);
                } else {
                    busyDialog = ProgressDialog.show(MovieEffectFrames.this, "Please Wait", "Image is saving");

                    final Handler mHandler = new Handler();
                    final Runnable mRunnable = new Runnable() {
                        public void run() {

                            // The capture runs 1000 ms after the tap, on the main thread. A null
                            // Uri shows a retry toast; otherwise the share screen gets the Uri
                            // string in "imageToShare-uri".
                            savedUri = saveBitmap(getScreenShot());
                            if (savedUri == null) {
                                Toast.makeText(MovieEffectFrames.this, "Image not saved, Please try again", Toast.LENGTH_SHORT).show();
                            } else if (!isApplicationSentToBackground(MovieEffectFrames.this)) {
                                Intent shareIntent = new Intent(MovieEffectFrames.this, ShareImage.class);
                                shareIntent.putExtra("imageToShare-uri", savedUri.toString());
                                startActivity(shareIntent);
                            }

                            busyDialog.dismiss();

                            saveButton.setColorFilter(Color.parseColor("#FFFFFF"));
                            saveText.setTextColor(Color.parseColor("#FFFFFF"));
                            saveButton.setClickable(true);
                        }
                    };
                    mHandler.postDelayed(mRunnable, 1000);
                }
            }
        });


        // Font loaded from assets for the coin popup texts.
        Typeface heading_typface = Typeface.createFromAsset(this.getAssets(), "fonts/MyriadPro-Cond.otf");

        mainText.setTypeface(heading_typface);
        subText.setTypeface(heading_typface);
        totalPointsText.setTypeface(heading_typface);

        findViewById(R.id.result).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coinsLayout.setVisibility(View.INVISIBLE);
            }
        });
        findViewById(R.id.close_coins_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coinsLayout.setVisibility(View.INVISIBLE);
            }
        });
        // All three ad slots start loading when the screen opens, so an ad may be ready by the
        // first request.
        loadRewardedVideoAd1();
        loadRewardedVideoAd2();
        loadRewardedVideoAd3();
        findViewById(R.id.gainPoints).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gainPointsClicked = true;

                final Dialog dialog = new Dialog(activityContext, R.style.Theme_DialogCustom);
                dialog.setContentView(R.layout.getpoit_dialog);

                final Button dialogButtonyes = dialog.findViewById(R.id.dialogButtonyes);
                final Button dialogButton_no = dialog.findViewById(R.id.dialogButton_no);
                dialogButtonyes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                        // Closes the dialog before the ad is attempted, so the ad, or its failure
                        // toast, appears without the dialog.
                        LoadAds36();

                        gainPointsStep = 1;


                    }
                });
                dialogButton_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

                dialog.show();
            }
        });
        mViews = new ArrayList<>();


        // On first launch the marker is absent, so 50 points are stored and shown; later launches
        // show the stored balance.
        if (firstTimeKey.equals(GetShareFreFerence())) {
            int point = GetPointsFromSharedPreference();
            pointsText.setText("Gain Points: " + point);

        } else {
            ShredPreferenceFirstTime(50);
            int point = GetPointsFromSharedPreference();
            pointsText.setText("Gain Points: " + point);

        }
    }


    /**
     * Moves the GIF view with one finger, and pinch-scales, rotates and pans it with two, by
     * writing the view's translation, scale and rotation properties. The pinch is tracked by
     * ScaleGestureDetectorGif through the inner listener.
     */
    class MultiTouchListener implements View.OnTouchListener {


        /**
         * Switching a flag off makes its part of a pinch neutral; turning off translation also
         * ignores every event after the pinch detector.
         */
        public boolean isRotateEnabled = true;
        public boolean isTranslateEnabled = true;
        public boolean isScaleEnabled = true;
        /**
         * Limits for the view scale; move() clamps every pinch result into the range 0.5–10.
         */
        public float minimumScale = 0.5f;
        public float maximumScale = 10.0f;

        /**
         * Means that no finger is tracked, as after ACTION_UP or ACTION_CANCEL.
         */
        private static final int INVALID_POINTER_ID = -1;

        private final ScaleGestureDetectorGif mScaleGestureDetector;
        private int mActivePointerId = INVALID_POINTER_ID;
        private float mPrevX;
        private float mPrevY;

        public MultiTouchListener() {
            mScaleGestureDetector = new ScaleGestureDetectorGif(new ScaleGestureListener());
        }






        /**
         * Maps the finger delta through the view's matrix, because event coordinates are in the
         * view's own rotated and scaled frame; mapVectors ignores translation, so only scale and
         * rotation apply. The result is added to the translation, which is then pinned to
         * ±rootLayout width and height when translation plus the mapped delta reaches them.
         */
        private void adjustTranslation(View view, float deltaX, float deltaY) {
            float[] deltaVector = {deltaX, deltaY};
            view.getMatrix().mapVectors(deltaVector);
            view.setTranslationX(view.getTranslationX() + deltaVector[0]);
            view.setTranslationY(view.getTranslationY() + deltaVector[1]);
            System.out.println("QQQQQQQQQQQQQQQQQQQQQ 1   " + view.getTranslationX() + deltaVector[0]);
            System.out.println("QQQQQQQQQQQQQQQQQQQQQ 2   " + view.getTranslationY() + deltaVector[1]);

            if ((view.getTranslationX() + deltaVector[0]) <= -rootLayout.getWidth()) {
                view.setTranslationX(-rootLayout.getWidth());
            }
            if ((view.getTranslationX() + deltaVector[0]) >= rootLayout.getWidth()) {
                view.setTranslationX(rootLayout.getWidth());
            }
            if ((view.getTranslationY() + deltaVector[1]) <= -rootLayout.getHeight()) {
                view.setTranslationY(-rootLayout.getHeight());
            }
            if ((view.getTranslationY() + deltaVector[1]) >= rootLayout.getHeight()) {
                view.setTranslationY(rootLayout.getHeight());
            }


        }

        /**
         * Wraps once into the range −180 to 180; for example, 190 becomes −170 and −200 becomes
         * 160.
         */
        private float adjustAngle(float degrees) {
            if (degrees > 180.0f) {
                degrees -= 360.0f;
            } else if (degrees < -180.0f) {
                degrees += 360.0f;
            }
            return degrees;
        }

        /**
         * Changing the pivot moves where a scaled or rotated view is drawn, so this maps the
         * origin before and after the change and subtracts the difference from the translation.
         * Example: an origin drawn at (100, 50) before and (120, 40) after shifts the translation
         * by (−20, +10), so the view stays where it was.
         */
        private void computeRenderOffset(View view, float pivotX, float pivotY) {
            if (view.getPivotX() == pivotX && view.getPivotY() == pivotY) {
                return;
            }

            float[] prevPoint = {0.0f, 0.0f};
            view.getMatrix().mapPoints(prevPoint);

            view.setPivotX(pivotX);
            view.setPivotY(pivotY);

            float[] currPoint = {0.0f, 0.0f};
            view.getMatrix().mapPoints(currPoint);

            float offsetX = currPoint[0] - prevPoint[0];
            float offsetY = currPoint[1] - prevPoint[1];

            view.setTranslationX(view.getTranslationX() - offsetX);
            view.setTranslationY(view.getTranslationY() - offsetY);
        }

        /**
         * The pivot is set first, so the later scale and rotation happen about the pinch point
         * without a jump; then come the pan, the clamped scale and the wrapped rotation.
         */
        private void move(View view, TransformInfo info) {
            computeRenderOffset(view, info.pivotX, info.pivotY);
            adjustTranslation(view, info.deltaX, info.deltaY);

            float scale = view.getScaleX() * info.deltaScale;
            scale = Math.max(info.minimumScale, Math.min(info.maximumScale, scale));
            view.setScaleX(scale);
            view.setScaleY(scale);

            float rotation = adjustAngle(view.getRotation() + info.deltaAngle);
            view.setRotation(rotation);
        }



        /**
         * Feeds every event to the pinch detector before handling the single-finger drag, clears
         * sticker edit mode, and raises the view above its siblings; returning true keeps the rest
         * of the gesture coming here.
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            mScaleGestureDetector.onTouchEvent(view, event);


            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }

            if (!isTranslateEnabled) {
                return true;
            }
            view.bringToFront();
            System.out.println("@@@@@@@@@ view tag " + view.getTag());
            int action = event.getAction();
            // The masked action's bits are a subset of the raw action, so this AND equals the
            // masked action, and pointer-index bits never reach the cases.
            switch (action & event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    float x = event.getX();
                    float y = event.getY();

                    // The grab point is stored once per touch and not updated on move. The view
                    // follows the finger, so in the view's own coordinates the finger stays near
                    // this point, and x − mPrevX stays a small correction.
                    mPrevX = x;
                    mPrevY = y;
                    mActivePointerId = event.getPointerId(0);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // After UP or CANCEL the id is −1, findPointerIndex returns −1, and the move
                    // is ignored.
                    int pointerIndex = event.findPointerIndex(mActivePointerId);
                    if (pointerIndex == -1) {
                        break;
                    }
                    float x = event.getX(pointerIndex);
                    float y = event.getY(pointerIndex);
                    System.out.println("@@@@@@@@@@@@ mprevx " + x);

                    System.out.println("@@@@@@@@@@@@ mprevy " + mPrevY);

                    // While a pinch is running, the drag is skipped, so a two-finger pan goes only
                    // through onScale's focus delta.
                    if (!mScaleGestureDetector.isInProgress()) {
                        adjustTranslation(view, x - mPrevX, y - mPrevY);

                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    mActivePointerId = INVALID_POINTER_ID;
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    // If the tracked finger lifts, tracking moves to another of the first two
                    // pointers: index 0 lifting hands over to 1, and any other index hands over to
                    // 0.
                    int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIndex);
                    if (pointerId != mActivePointerId) {
                        break;
                    }

                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;

                    mPrevX = event.getX(newPointerIndex);
                    mPrevY = event.getY(newPointerIndex);
                    mActivePointerId = event.getPointerId(newPointerIndex);

                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    mActivePointerId = INVALID_POINTER_ID;
                    break;
                }
            }

            return true;
        }

        /**
         * Keeps the focus from the start of the pinch as the pivot. Each onScale measures the
         * focus movement and the span-vector angle from that starting state and passes them, with
         * the scale step, to move().
         */
        private class ScaleGestureListener extends ScaleGestureDetectorGif.SimpleOnScaleGestureListener {
            private float mPivotX;
            private float mPivotY;
            private final Vector2D mPrevSpanVector = new Vector2D();

            @Override
            public boolean onScaleBegin(View view, ScaleGestureDetectorGif detector) {
                // Recorded once per pinch, so deltaX and deltaY in onScale are measured from the
                // starting focus, not from the previous event.
                mPivotX = detector.getFocusX();
                mPivotY = detector.getFocusY();
                mPrevSpanVector.set(detector.getCurrentSpanVector());
                return true;
            }

            @Override
            public boolean onScale(View view, ScaleGestureDetectorGif detector) {
                TransformInfo info = new TransformInfo();
                // Disabled features contribute neutral values: scale 1, angle 0 and pan 0.
                info.deltaScale = isScaleEnabled ? detector.getScaleFactor() : 1.0f;
                info.deltaAngle = isRotateEnabled ? Vector2D.getAngle(mPrevSpanVector, detector.getCurrentSpanVector()) : 0.0f;
                info.deltaX = isTranslateEnabled ? detector.getFocusX() - mPivotX : 0.0f;
                info.deltaY = isTranslateEnabled ? detector.getFocusY() - mPivotY : 0.0f;
                info.pivotX = mPivotX;
                info.pivotY = mPivotY;
                info.minimumScale = minimumScale;
                info.maximumScale = maximumScale;

                move(view, info);
                return false;
            }
        }

        /**
         * One instance per onScale call, carrying that step from the listener to move().
         */
        private class TransformInfo {
            public float deltaX;

            public float deltaY;

            public float deltaScale;

            public float deltaAngle;

            public float pivotX;

            public float pivotY;

            public float minimumScale;

            public float maximumScale;
        }
    }


    /**
     * Same algorithm as MultiTouchListener, attached to the foreground image. The two are separate
     * copies, so a change to one has to be repeated in the other.
     */
    class MultiTouchListener1 implements View.OnTouchListener {


        /**
         * Same flags and scale limits as MultiTouchListener, kept per instance.
         */
        public boolean isRotateEnabled = true;
        public boolean isTranslateEnabled = true;
        public boolean isScaleEnabled = true;
        public float minimumScale = 0.5f;
        public float maximumScale = 10.0f;

        private static final int INVALID_POINTER_ID = -1;

        private final ScaleGestureDetectorGif mScaleGestureDetector;
        private int mActivePointerId = INVALID_POINTER_ID;
        private float mPrevX;
        private float mPrevY;

        public MultiTouchListener1() {
            mScaleGestureDetector = new ScaleGestureDetectorGif(new ScaleGestureListener());
        }






        /**
         * Same mapping through the view matrix and the same ±rootLayout pinning as
         * MultiTouchListener.adjustTranslation.
         */
        private void adjustTranslation(View view, float deltaX, float deltaY) {
            float[] deltaVector = {deltaX, deltaY};
            view.getMatrix().mapVectors(deltaVector);
            view.setTranslationX(view.getTranslationX() + deltaVector[0]);
            view.setTranslationY(view.getTranslationY() + deltaVector[1]);
            System.out.println("QQQQQQQQQQQQQQQQQQQQQ 1   " + view.getTranslationX() + deltaVector[0]);
            System.out.println("QQQQQQQQQQQQQQQQQQQQQ 2   " + view.getTranslationY() + deltaVector[1]);

            if ((view.getTranslationX() + deltaVector[0]) <= -rootLayout.getWidth()) {
                view.setTranslationX(-rootLayout.getWidth());
            }
            if ((view.getTranslationX() + deltaVector[0]) >= rootLayout.getWidth()) {
                view.setTranslationX(rootLayout.getWidth());
            }
            if ((view.getTranslationY() + deltaVector[1]) <= -rootLayout.getHeight()) {
                view.setTranslationY(-rootLayout.getHeight());
            }
            if ((view.getTranslationY() + deltaVector[1]) >= rootLayout.getHeight()) {
                view.setTranslationY(rootLayout.getHeight());
            }


        }

        /**
         * Wraps once into −180 to 180, so 190 becomes −170.
         */
        private float adjustAngle(float degrees) {
            if (degrees > 180.0f) {
                degrees -= 360.0f;
            } else if (degrees < -180.0f) {
                degrees += 360.0f;
            }
            return degrees;
        }

        /**
         * Keeps the image in place when the pivot moves, as in MultiTouchListener.
         */
        private void computeRenderOffset(View view, float pivotX, float pivotY) {
            if (view.getPivotX() == pivotX && view.getPivotY() == pivotY) {
                return;
            }

            float[] prevPoint = {0.0f, 0.0f};
            view.getMatrix().mapPoints(prevPoint);

            view.setPivotX(pivotX);
            view.setPivotY(pivotY);

            float[] currPoint = {0.0f, 0.0f};
            view.getMatrix().mapPoints(currPoint);

            float offsetX = currPoint[0] - prevPoint[0];
            float offsetY = currPoint[1] - prevPoint[1];

            view.setTranslationX(view.getTranslationX() - offsetX);
            view.setTranslationY(view.getTranslationY() - offsetY);
        }

        private void move(View view, TransformInfo info) {
            computeRenderOffset(view, info.pivotX, info.pivotY);
            adjustTranslation(view, info.deltaX, info.deltaY);

            float scale = view.getScaleX() * info.deltaScale;
            scale = Math.max(info.minimumScale, Math.min(info.maximumScale, scale));
            view.setScaleX(scale);
            view.setScaleY(scale);

            float rotation = adjustAngle(view.getRotation() + info.deltaAngle);
            view.setRotation(rotation);
        }



        /**
         * Same flow as MultiTouchListener.onTouch: the pinch detector first, then a single-finger
         * drag measured from a fixed grab point.
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            mScaleGestureDetector.onTouchEvent(view, event);


            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }

            if (!isTranslateEnabled) {
                return true;
            }
            view.bringToFront();
            System.out.println("@@@@@@@@@ view tag " + view.getTag());
            int action = event.getAction();
            switch (action & event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    float x = event.getX();
                    float y = event.getY();

                    mPrevX = x;
                    mPrevY = y;
                    mActivePointerId = event.getPointerId(0);
                    break;

                }
                case MotionEvent.ACTION_MOVE: {

                    int pointerIndex = event.findPointerIndex(mActivePointerId);
                    if (pointerIndex == -1) {
                        break;
                    }
                    float x = event.getX(pointerIndex);
                    float y = event.getY(pointerIndex);
                    System.out.println("@@@@@@@@@@@@ mprevx " + x);
                    System.out.println("@@@@@@@@@@@@ mprevy " + mPrevY);
                    if (!mScaleGestureDetector.isInProgress()) {

                        adjustTranslation(view, x - mPrevX, y - mPrevY);

                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    mActivePointerId = INVALID_POINTER_ID;
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    // Hands tracking to another of the first two pointers when the tracked one
                    // lifts.
                    int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIndex);
                    if (pointerId != mActivePointerId) {
                        break;
                    }

                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;

                    mPrevX = event.getX(newPointerIndex);
                    mPrevY = event.getY(newPointerIndex);
                    mActivePointerId = event.getPointerId(newPointerIndex);

                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    mActivePointerId = INVALID_POINTER_ID;
                    break;
                }
            }

            return true;
        }

        /**
         * Pinch deltas are measured from the state at the start of the pinch, as in
         * MultiTouchListener.
         */
        private class ScaleGestureListener extends ScaleGestureDetectorGif.SimpleOnScaleGestureListener {
            private float mPivotX;
            private float mPivotY;
            private final Vector2D mPrevSpanVector = new Vector2D();

            @Override
            public boolean onScaleBegin(View view, ScaleGestureDetectorGif detector) {
                mPivotX = detector.getFocusX();
                mPivotY = detector.getFocusY();
                mPrevSpanVector.set(detector.getCurrentSpanVector());
                return true;
            }

            @Override
            public boolean onScale(View view, ScaleGestureDetectorGif detector) {

                TransformInfo info = new TransformInfo();
                info.deltaScale = isScaleEnabled ? detector.getScaleFactor() : 1.0f;
                info.deltaAngle = isRotateEnabled ? Vector2D.getAngle(mPrevSpanVector, detector.getCurrentSpanVector()) : 0.0f;
                info.deltaX = isTranslateEnabled ? detector.getFocusX() - mPivotX : 0.0f;
                info.deltaY = isTranslateEnabled ? detector.getFocusY() - mPivotY : 0.0f;
                info.pivotX = mPivotX;
                info.pivotY = mPivotY;
                info.minimumScale = minimumScale;
                info.maximumScale = maximumScale;

                move(view, info);
                return false;
            }
        }

        private class TransformInfo {
            public float deltaX;

            public float deltaY;

            public float deltaScale;

            public float deltaAngle;

            public float pivotX;

            public float pivotY;

            public float minimumScale;

            public float maximumScale;
        }
    }

    /**
     * Adds each drag's focus delta to mFocusX and mFocusY, the point that onTouch centres the
     * image on. The bounds are checked in one if-else chain, so only the first bound crossed, in
     * the order left, top, right, bottom, is pulled back.
     */
    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;
            if (mFocusX <= 0) {
                mFocusX = 0;
            } else if (mFocusY <= 0) {
                mFocusY = 0;

            } else if (mFocusX > rootLayout.getWidth()) {
                mFocusX = rootLayout.getWidth();
            } else if (mFocusY > rootLayout.getHeight()) {
                mFocusY = rootLayout.getHeight();
            }

            return true;
        }
    }

    /**
     * Accumulates rotation into mRotationDegrees, which onTouch applies around the scaled image
     * centre.
     */
    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    /**
     * Multiplies the running factor by each step and clamps it to 0.1–10; for example, 0.8 × 1.5 =
     * 1.2, and 0.12 × 0.5 = 0.06 becomes 0.1.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {


            mScaleFactor *= detector.getScaleFactor();
            mScaleFactor = Math.max(minScaleFactor, Math.min(mScaleFactor, 10.0f));
            return true;
        }
    }

    private class ShoveListener extends ShoveGestureDetector.SimpleOnShoveGestureListener {
        @Override
        public boolean onShove(ShoveGestureDetector detector) {
            mAlpha += detector.getShovePixelsDelta();
            if (mAlpha > 255) {
                mAlpha = 255;
            } else if (mAlpha < 0) {
                mAlpha = 0;
            }

            mAlpha = 255;
            return true;
        }
    }

    /**
     * Clamps each step's factor to 0.1–0.5 and sets it as an absolute scale on scaleMatrix, rather
     * than multiplying it in, then applies it to the foreground.
     */
    public class ScaleLitener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float detectorScaleFactor = 0.5f;
            float scaleFactor = Math.max(minScaleFactor, Math.min(detector.getScaleFactor(), detectorScaleFactor));
            scaleMatrix.setScale(scaleFactor, scaleFactor);
            topImage.setImageMatrix(scaleMatrix);
            return true;
        }
    }

    /**
     * Lists the GIF overlays: row n shows the drawable "<prefix><n+1>" as its thumbnail. Rows 0–3
     * use the bundled GIFs "<prefix>_<n+1>"; later rows use files downloaded on demand and show a
     * download button while the file is missing.
     */
    public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.MyViewHolder> {


        Context context;
        int itemCount;

        String gifPrefix;


        /**
         * The count is fixed at construction (26 from onCreate), and the prefix is "gif".
         */
        public ImageAdapter(Context context, int count, String categoryTag) {

            this.context = context;
            this.itemCount = count;
            this.gifPrefix = categoryTag;


        }

        /**
         * Looks up the row's thumbnail, download button, percent label and loading overlay in the
         * idea_view layout.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView img, download;
            TextView persentage;
            RelativeLayout relativeLayout;


            public MyViewHolder(View view) {
                super(view);
                img = view.findViewById(R.id.imageView1);
                relativeLayout = view.findViewById(R.id.load_layout);
                persentage = view.findViewById(R.id.persentage);
                download = view.findViewById(R.id.imageView2);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.idea_view, parent, false);

            return new MyViewHolder(v);
        }

        /**
         * The position is captured in the click listeners, which stays correct because the list
         * never inserts or moves rows; rows are rebound through notifyDataSetChanged after
         * downloads.
         */
        @Override
        public void onBindViewHolder(final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {


            System.out.println("!!!!!!!!!!!! position " + position);

            int id = context.getResources().getIdentifier(gifPrefix + (position + 1), "drawable", context.getPackageName());
            holder.img.setImageResource(id);
            // Bundled rows have no download button.
            if (position < 4) {
                holder.download.setVisibility(View.GONE);
            } else {
                System.out.println("!!!!!!!!!!!! >2 position " + position);
                String file = "";
                // Uses the same path rule as DownloadServerImages and ImagesDownload; if one
                // changes, the others must follow, or the button will not reflect finished
                // downloads.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                    file = "" + Environment.getExternalStorageDirectory() + "/3D Movie Effects/temp/gif_" + (position + 1) + ".gif";
                } else {
                    file = getExternalFilesDir(null).getAbsolutePath()
                            + "/3dgif/gif_" + (position + 1) + ".gif";
                }

                System.out.println("%%%%%%%%%% ppppppppppppp " + file);
                File TempFile = new File(file);
                // INVISIBLE hides the button for files already on disk while keeping the row
                // layout unchanged.
                if (TempFile.exists()) {
                    holder.download.setVisibility(View.INVISIBLE);
                } else {
                    holder.download.setVisibility(View.VISIBLE);
                }
            }
            System.out.print("ljjjkkklkljljlkjkkj ");

            holder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hands this row's overlay, percent label and button to the activity fields
                    // that the download task updates, then starts the download; the index is
                    // position + 1, so row 4 downloads gif_5.gif.
                    selectedGifIndex = position + 1;
                    loadLayout = holder.relativeLayout;
                    percentText = holder.persentage;
                    retryIcon = holder.download;
                    tempButton.setVisibility(View.VISIBLE);
                    DownloadServerImages();
                    gifAdapter.notifyDataSetChanged();
                }
            });


            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RequestBuilder<Drawable> request = null;
                    System.out.print("ljjjkkklkljljlkjkkj ");

                    // Bundled rows load by resource id; other rows load their local path whether
                    // or not the file has been downloaded.
                    if (position < 4) {
                        int gifId = getApplicationContext().getResources().getIdentifier(gifPrefix + "_" + (position + 1), "drawable", getApplicationContext().getPackageName());
                        request = Glide.with(MovieEffectFrames.this).load(gifId);
                    } else {
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                            gifPath = Environment.getExternalStorageDirectory() + "/3D Movie Effects/temp/gif_" + (position + 1) + ".gif";
                        } else {
                            gifPath = getExternalFilesDir(null).getAbsolutePath()
                                    + "/3dgif/gif_" + (position + 1) + ".gif";
                        }
                        request = Glide.with(MovieEffectFrames.this).load(gifPath);
                    }

                    request.into(gifView);


                }
            });


        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each position is its own view type, so RecyclerView never reuses one row's holder for
         * another.
         */
        @Override
        public int getItemViewType(int position) {

            return position;
        }

        @Override
        public int getItemCount() {
            System.out.println("%%%%%%%%%%  size " + itemCount);
            return itemCount;
        }
    }

    /**
     * The result returns to onActivityResult under IMAGE_GALLERY_REQUEST.
     */
    public void openGallery(View view) {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, IMAGE_GALLERY_REQUEST);
    }

    /**
     * Captures the whole canvas, including background, foreground, stickers and the GIF view's
     * current frame. The drawing-cache copy only supplies the size; the returned bitmap is drawn
     * fresh into a new ARGB_8888 buffer. It must run on the main thread, because it draws views.
     */
    public Bitmap getScreenShot() {
        View view = findViewById(R.id.rootRelative);
        view.setDrawingCacheEnabled(true);
        Bitmap b = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false); // clear drawing cache
        Bitmap bm = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        view.draw(c);
        return bm;
    }
    /**
     * Same capture, limited to the foreground view; its output feeds the eraser.
     */
    public Bitmap getScreenShot_top() {
        View view = findViewById(R.id.top_image);
        view.setDrawingCacheEnabled(true);
        Bitmap b = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false); // clear drawing cache
        Bitmap bm = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        view.draw(c);
        return bm;
    }

    /**
     * Requests finalization and two garbage collections; the runtime may treat these only as
     * hints.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Releases the pixel memory of both foreground bitmaps and clears the cache before the
     * superclass teardown.
     */
    @Override
    protected void onDestroy() {
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }


        if (baseBitmap != null) {
            baseBitmap.recycle();
            baseBitmap = null;
        }

        deleteCache(this);


        Runtime.getRuntime().gc();
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * A timer thread asks for sensor landscape every 300 ms. A new Timer is made on each resume,
     * because onPause cancels the old one and a cancelled Timer cannot be scheduled again.
     */
    @Override
    protected void onResume() {
        orientationTimer = new Timer();
        orientationTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

            }
        }, 0L, 300L);
        super.onResume();
    }

    // Applies the scale, rotation and move gestures to the touched image
    public boolean onTouch(View view, MotionEvent event) {
        // Rebuilds mMatrix from scratch on every event: scale, rotate about the scaled centre,
        // then translate so that centre lands on the focus point. Example: a 400×300 image at
        // scale 0.8 has its centre at (160, 120); with focus (540, 360), the translation is (380,
        // 240). RotatePanZoomHair must have created the detectors first.
        mScaleDetector.onTouchEvent(event);
        mRotateDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);
        mShoveDetector.onTouchEvent(event);

        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }

        float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2.0f;
        float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2.0f;

        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postRotate(mRotationDegrees, scaledImageCenterX, scaledImageCenterY);
        mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY - scaledImageCenterY);

        ImageView imageView = (ImageView) view;
        imageView.setImageMatrix(mMatrix);
        // ImageView.setAlpha(int) sets image opacity from 0 to 255.
        imageView.setAlpha(mAlpha);
        return true;
    }

    /**
     * Mirrors a copy of the bitmap: type 1 flips top to bottom, type 2 flips left to right, and
     * any other type returns null. The source is not changed, and filtering is on.
     */
    public Bitmap flip(Bitmap src, int type) {


        Matrix matrix = new Matrix();


        if (type == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (type == 2) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return null;
        }

        // Create new bitmap based on the above matrix
        Bitmap flipped = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);

        return flipped;
    }

    /**
     * Two timers run side by side. Frame capture every 2000 ms, starting after 1 ms, stops at the
     * seventh capture, drops the first and encodes six frames, finishing at about 12 s. A separate
     * thread counts progress to 100 in 300 ms steps, about 30 s, and only then opens the share
     * screen with the GIF Uri.
     */
    public void saveGifImage(View view) {
        // Clears frames from an earlier save, so each GIF starts empty.
        myBitmapArray.clear();
        frameCount = 0;
        progress = new ProgressDialog(this);
        progress.setMessage("Gif image creating");
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setIndeterminate(false);
        progress.setProgress(0);
        progress.setProgressNumberFormat(null);
        // Not cancelable, so the dialog stays until progress reaches 100.
        progress.setCancelable(false);
        progress.setMax(100);
        progress.show();
        gifProgress = 0;



        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Capture runs on the main thread because it draws views; frameCount and the list
                // are touched only there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        frameCount++;
                        myBitmapArray.add(getScreenShot());
                        System.out.println("bitmapaarayylist  " + myBitmapArray + "  cccount  " + frameCount + " sizee  " + myBitmapArray.size());
                        // At the seventh capture the timer stops, and makeGif runs on the main
                        // thread with the six remaining frames.
                        if (frameCount == 7) {
                            timer.cancel();

                            myBitmapArray.remove(0);
                            makeGif(myBitmapArray);

                        }
                    }
                });

            }
        }, 1, 2000);

        Thread thread = new Thread(new Runnable() {
            public void run() {
                // 100 steps of 300 ms each; gifProgress is written here and read in the posted
                // runnables.
                while (gifProgress < 100) {
                    gifProgress += 1;

                    try {
                        // Sleep for 300 milliseconds.
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }


                    uiHandler.post(new Runnable() {
                        public void run() {
                            progress.setProgress(gifProgress);
                            // Chooses the Uri field that makeGif set for this Android version.
                            if (gifProgress == 100) {
                                Uri finalUri = null;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    finalUri = gifUri;
                                } else {
                                    finalUri = legacyGifUri;
                                }


                                // Cancels the capture timer if it is still running, then drops it.
                                if (timer != null) {
                                    timer.cancel();
                                    timer.purge();
                                    System.out.print("tttimeeerrrrrr");
                                    timer = null;
                                } else {
                                    System.out.print("tttimeeerrrrrr nnnnnooo");

                                }
                                if (!isApplicationSentToBackground(getApplicationContext())) {
                                    Intent shareIntent = new Intent(MovieEffectFrames.this, ShareImage.class);
                                    shareIntent.putExtra("imageToShare-uri", finalUri.toString());
                                    // Reuses an existing ShareImage instance on the back stack
                                    // instead of stacking a new one.
                                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(shareIntent);
                                }
                                progress.dismiss();
                                saveButton.setColorFilter(Color.parseColor("#FFFFFF"));
                                saveText.setTextColor(Color.parseColor("#FFFFFF"));
                                saveButton.setClickable(true);
                            }

                        }
                    });
                }
            }
        });


        thread.start();


    }

    /**
     * Downloads downloadUrl into gifFileName under gifDir, reports the percentage on the row
     * chosen by the adapter, and shows the GIF when the byte count matches the reported length.
     * downloadUrl, gifFileName and gifDir must be set first, which downloadImageWithUrl and
     * ImagesDownload do.
     */
    public class GetImageClass extends AsyncTask<String, Void, String> {

        private String imageUrl;

        private GetImageClass(String url) {
            this.imageUrl = url;
        }


        /**
         * Runs on a background thread; every UI change goes through runOnUiThread.
         */
        @Override
        protected String doInBackground(String... params) {
            InputStream input = null;
            FileOutputStream fos = null;

            try {
                URL url = new URL(imageUrl);

                URLConnection urlConnection = url.openConnection();
                urlConnection.connect();
                // getContentLength is −1 when the server sends no length; the check after the loop
                // then fails, and the file is deleted.
                int length = urlConnection.getContentLength();

                System.out.println("Length of file is :" + length);

                // download the file
                input = new BufferedInputStream(url.openStream(), 8192);
                // The body is read through url.openStream, a separate connection from the one used
                // for the length, via an 8 KB buffer in 1 KB chunks.
                Log.i("Local filename:", "" + gifFileName);
                System.out.println("filename" + gifFileName);
                downloadFile = new File(gifDir, gifFileName);
                if (downloadFile.createNewFile()) {
                    downloadFile.createNewFile();
                }
                fos = new FileOutputStream(downloadFile);

                byte data[] = new byte[1024];

                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;


                    // publishing the progress....
                    downloadPercent = (int) (total * 100) / length;
                    // The percentage uses integer division; for example, 51,200 of 204,800 bytes
                    // gives 5,120,000 / 204,800 = 25. Each chunk posts a runnable that shows it
                    // or, when no network is connected, cancels the task and deletes the partial
                    // file.
                    runOnUiThread(new Runnable() {
                        public void run() {

                            if (isConnectingToInternet()) {
                                percentText.setText(downloadPercent + "%");

                            } else {

                                downloadTask.cancel(true);
                                isDownloadIncomplete = true;
                                DeleteFile();
                            }

                        }
                    });

                    fos.write(data, 0, count);
                    // Set after the first write, so DeleteFile can remove a partial file on
                    // failure or cancel.
                    downloadedPath = downloadFile.getPath();
                    System.out.println("filepath:----" + downloadedPath);

                    System.out.println("Length of file is 2 :" + length);


                }

                fos.flush();
                fos.close();
                input.close();
                // Only an exact byte match counts as complete. In that case the GIF is shown and
                // the loading overlay hidden; otherwise the file is deleted.
                if (total == length) {
                    downloadedPath = downloadFile.getPath();
                    gifPath = downloadedPath;
                    isDownloadIncomplete = false;
                    System.out.println("DownloadOver" + downloadedPath);
                    runOnUiThread(new Runnable() {
                        public void run() {


                            Glide.with(MovieEffectFrames.this)
                                    .load(gifPath)
                                    .into(gifView);
                            tempButton.setVisibility(View.GONE);


                        }
                    });


                } else {

                    DeleteFile();


                }
            } catch (Exception e) {
                // Error is something while connection getting File...
                try {
                    // Closes both streams, then, on the main thread, hides the overlay, deletes
                    // the partial file, shows the retry button and shows a toast.
                    if (fos != null)
                        fos.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }
                System.out.println("###### failed" + downloadedPath + "ddd  " + e.getMessage());
                runOnUiThread(new Runnable() {
                    public void run() {

                        tempButton.setVisibility(View.GONE);
                        DeleteFile();
                        isDownloadIncomplete = true;
                        retryIcon.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), "Download failed, Please try again", Toast.LENGTH_SHORT).show();
                    }
                });
                e.printStackTrace();
                Log.e("Error: ", e.getMessage());
                System.out.println("###### failed" + downloadedPath);

            }


            // Display File path after downloading
            Log.i("filepath:", " " + downloadedPath);
            // The return value is unused; the outcome travels through isDownloadIncomplete and
            // downloadedPath.
            return null;
        }

        /**
         * Runs on the main thread instead of onPostExecute when the task is cancelled, and cleans
         * up the same way.
         */
        @Override
        protected void onCancelled(String s) {

            tempButton.setVisibility(View.GONE);
            isDownloading = false;
            DeleteFile();
            loadLayout.setVisibility(View.INVISIBLE);

            super.onCancelled(s);

        }

        /**
         * Hides the row overlay and rebinds the list, so the download button reflects whether the
         * file now exists; when the app is hidden, the rebind is skipped.
         */
        @Override //invisible
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            isDownloading = false;
            if (isDownloadIncomplete) {
                if (downloadedPath != null) {

                    DeleteFile();
                    if (isApplicationSentToBackground(MovieEffectFrames.this)) {
                        loadLayout.setVisibility(View.INVISIBLE);
                        return;
                    }
                    loadLayout.setVisibility(View.INVISIBLE);
                    gifAdapter.notifyDataSetChanged();
                }
            } else {
                if (isApplicationSentToBackground(MovieEffectFrames.this)) {
                    loadLayout.setVisibility(View.INVISIBLE);
                    return;
                }
                loadLayout.setVisibility(View.INVISIBLE);
                gifAdapter.notifyDataSetChanged();
            }
            loadLayout.setVisibility(View.INVISIBLE);
            tempButton.setVisibility(View.GONE);

        }


        /**
         * Runs on the main thread before the download; the row views must already have been stored
         * by the adapter click.
         */
        @Override
        protected void onPreExecute() {//show
            super.onPreExecute();

            percentText.setText("%");
            isDownloading = true;
            loadLayout.setVisibility(View.VISIBLE);
            retryIcon.setVisibility(View.INVISIBLE);


        }


    }

    /**
     * A file already at path is shown at once without using the network. Otherwise, when online,
     * the url and the name name + id ("gif_" + 7 gives gif_7.gif) are stored for ImagesDownload.
     * path is used only for the existence check and the display, so it has to equal gifDir plus
     * that name.
     */
    public void downloadImageWithUrl(String path, String url, String name, int id) {

        File TempFile = new File(path);
        System.out.println("path f1 :- " + TempFile);
        if (!TempFile.exists()) {
            if (isConnectingToInternet()) {

                downloadUrl = url;

                gifFileName =
                        name + id + ".gif";
                ImagesDownload();


            } else {

                Toast.makeText(this, "Please connect to internet", Toast.LENGTH_SHORT).show();
                tempButton.setVisibility(View.GONE);
            }

        } else {

            PassStringPath(path);
            tempButton.setVisibility(View.GONE);
            System.out.println("pickimage:- " + path);


        }


    }

    /**
     * Applies the same directory rule as the adapter, creates the directory, clears downloadedPath
     * so DeleteFile cannot remove the previous download, and starts the task; AsyncTask.execute
     * runs tasks one at a time on a shared serial executor.
     */
    public void ImagesDownload() {


        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            gifDir = new File(Environment.getExternalStorageDirectory() + "/3D Movie Effects/temp");
        } else {

            gifDir = new File(getExternalFilesDir(null).getAbsolutePath()+"/3dgif");
        }

        if (!gifDir.exists()) {
            gifDir.mkdirs();
        }
        downloadedPath = null;
        downloadTask = new GetImageClass(downloadUrl);

        downloadTask.execute();
    }

    /**
     * Pairs with onResume: cancelling here stops the orientation requests while the activity is
     * paused.
     */
    @Override
    public void onPause() {
        orientationTimer.cancel();
        super.onPause();

    }

}
