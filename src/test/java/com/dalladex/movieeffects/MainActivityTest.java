/*
 * Taps each of the launcher's two choices and answers the gallery pick with a content URI
 * registered on the shadow content resolver. A decodable photo must be written as temp_img.png
 * into the directory sent as image_Uri, and the crop screen must open with the matching cat_name.
 * Bytes that do not decode give an "Incompatible image" toast and start nothing, and a cancelled
 * pick starts nothing either.
 */
package com.dalladex.movieeffects;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * One fixed content URI stands for the picked photo.
     */
    private final Uri picked = Uri.parse("content://media/external/images/media/7");

    /** Taps a choice, answers the gallery pick with the given bytes, returns the activity. */
    private MainActivity pick(int choice, byte[] photo) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Registered before the click because the activity reads the URI when the pick result
        // arrives inside receiveResult.
        shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo));
        main.findViewById(choice).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        return main;
    }

    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void eachChoiceOpensTheCropScreenOnThePickedPhoto() {
        byte[] photo = png(TestSupport.photo());
        String[] categories = {"frames", "gif"};
        int[] ids = {R.id.frames_effect, R.id.gif_effect};
        for (int i = 0; i < ids.length; i++) {
            MainActivity main = pick(ids[i], photo);
            // peek, unlike get, leaves the intent queued for the next step.
            Intent crop = shadowOf(main).peekNextStartedActivity();
            assertEquals(categories[i], crop.getStringExtra("cat_name"));
            Bitmap saved = BitmapFactory.decodeFile(new File(crop.getStringExtra("image_Uri"), "temp_img.png").getPath());
            // The sample photo is red at its top-left, so red at (10, 10) shows the saved file
            // holds the picked image.
            assertEquals(Color.RED, saved.getPixel(10, 10));

            CropViewActivity cropView = TestSupport.next(main, CropViewActivity.class);
            assertFalse(cropView.isFinishing());
            assertTrue(cropView.OriginalImages.getWidth() > 0);
        }
    }

    @Test
    public void anUndecodablePickSaysIncompatibleAndACancelDoesNothing() {
        MainActivity main = pick(R.id.frames_effect, "not an image".getBytes());
        assertEquals("Incompatible image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.gif_effect).performClick();
        // A RESULT_CANCELED with null data must start nothing and must not throw.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
