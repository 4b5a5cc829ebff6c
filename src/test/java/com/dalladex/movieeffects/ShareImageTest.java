/*
 * Drives the screen that shares a saved image, opened with the image's content URI in
 * imageToShare-uri. Before each test the sample photo is inserted and written through MediaStore.
 * Installs are faked through the shadow package manager, and a local shadow stands in for
 * WallpaperManager.setBitmap to keep the bitmap it receives. The tests cover the general chooser,
 * the Facebook and Instagram buttons with and without their apps, and setting the wallpaper. They
 * also cover the rate-us dialog, shown only with an active network and not again after Rate now.
 */
package com.dalladex.movieeffects;

import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShareImageTest.Wallpaper.class)
public class ShareImageTest {
    /**
     * Robolectric 4.18.1's ShadowWallpaperManager names android.app.wallpaper.WallpaperDescription
     * (SDK 36), which SDK 35 lacks, so WallpaperManager cannot load with it: this keeps the bitmap.
     */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        /**
         * Static so the test can read the last bitmap passed in after the activity's call.
         */
        static Bitmap system;

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect crop, boolean allowBackup, int which) {
            system = bitmap;
            // Returns 1, a nonzero id, as setBitmap does on success.
            return 1;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private Uri image;

    /** Writes the sample photo through MediaStore, as the editor's Save does. */
    @Before
    public void savePhoto() throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "shared.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Each test gets a newly inserted image, whose content URI start() passes on.
        image = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = app.getContentResolver().openOutputStream(image)) {
            TestSupport.photo().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private ShareImage start() {
        Intent intent = new Intent(app, ShareImage.class).putExtra("imageToShare-uri", image.toString());
        return Robolectric.buildActivity(ShareImage.class, intent).setup().get();
    }

    /** Makes the package installed (launchable), optionally with an activity accepting the image. */
    private void install(String pkg, String sendActivity) throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // A Main activity with a MAIN/LAUNCHER filter makes the package resolve as installed and
        // launchable.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launch = new IntentFilter(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launch);
        if (sendActivity != null) {
            ComponentName send = new ComponentName(pkg, sendActivity);
            pm.addActivityIfNotPresent(send);
            pm.addIntentFilterForActivity(send, new IntentFilter(Intent.ACTION_SEND, "image/*"));
        }
    }

    @Test
    public void shareButtonOpensAChooserWithTheImage() {
        ShareImage share = start();
        share.findViewById(R.id.multiple).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND whose EXTRA_STREAM must be the inserted image's URI.
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, target.getAction());
        assertEquals(image, target.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void facebookAndInstagramNeedTheirAppThenGetTheImage() throws Exception {
        ShareImage share = start();
        share.findViewById(R.id.facebook).performClick();
        assertEquals("Facebook not installed, Please try later", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.instagram).performClick();
        assertEquals("Instagram not installed, Please try later", ShadowToast.getTextOfLatestToast());
        // get takes intents off the queue, so the checks after the installs see only new ones.
        assertNull(shadowOf(share).getNextStartedActivity());

        install("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandler");
        install("com.instagram.android", null);
        share.findViewById(R.id.facebook).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        // Facebook's intent names the handler registered above, while Instagram's is only limited
        // to its package.
        assertEquals("com.facebook.composer.shareintent.ImplicitShareIntentHandler", sent.getComponent().getClassName());
        assertEquals(image, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        share.findViewById(R.id.instagram).performClick();
        sent = shadowOf(share).getNextStartedActivity();
        assertEquals("com.instagram.android", sent.getPackage());
        assertEquals(image, sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void wallpaperButtonSetsTheImage() {
        ShareImage share = start();
        share.findViewById(R.id.wallpaper).performClick();
        assertEquals("Image set into WallPaper", ShadowToast.getTextOfLatestToast());
        // sameAs compares the pixels the shadow received with a fresh sample photo.
        assertTrue(Wallpaper.system.sameAs(TestSupport.photo()));
    }

    @Test
    public void rateUsShowsOnAFirstVisitUntilRateNowAndOpensTheStore() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active default network the first start shows no rate-us dialog.
        shadowOf(cm).setDefaultNetworkActive(false);
        start();
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(cm).setDefaultNetworkActive(true);
        ShareImage share = start();
        Dialog rateUs = ShadowDialog.getLatestDialog();
        assertTrue(rateUs.isShowing());
        rateUs.findViewById(R.id.rate_now).performClick();
        Intent store = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Rate now opens the store page for this app's package id.
        assertEquals("market://details?id=com.dalladex.movieeffects", store.getDataString());

        start();
        // A third start adds no dialog, so only one was ever shown after Rate now.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
