/*
 * Drives the crop screen through Robolectric. A traced outline around part of a test photo is cut
 * out, saved and handed on to the frames editor, while a missing or too-short trace is refused
 * with a toast and a fresh overlay. Each test saves the photo as temp_img.png and opens the screen
 * with its folder and a category. Time is moved on by hand, so the delayed crop and save steps run
 * inside the test.
 */
package com.dalladex.movieeffects;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropViewActivityTest {

    /** Opens the crop screen as MainActivity does: the folder of temp_img.png and the category. */
    private ActivityController<CropViewActivity> build() throws Exception {
        String dir = TestSupport.saveAsTempImage(RuntimeEnvironment.getApplication(), TestSupport.photo());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropViewActivity.class)
                .putExtra("image_Uri", dir).putExtra("cat_name", "frames");
        return Robolectric.buildActivity(CropViewActivity.class, intent);
    }

    private CropViewActivity open() throws Exception {
        return build().setup().get();
    }

    /**
     * The tracing overlay is the first child of the crop_it container; it is looked up again after
     * Done because it can be replaced.
     */
    private static View overlay(CropViewActivity crop) {
        return ((ViewGroup) crop.findViewById(R.id.crop_it)).getChildAt(0);
    }

    @Test
    public void aClosedTraceAroundTheSquareIsCutOutAndUsed() throws Exception {
        CropViewActivity crop = open();
        View overlay = overlay(crop);
        View magnifier = crop.findViewById(R.id.magnifire_layout);
        // The green square of the 200x120 photo, in the resized bitmap's pixels
        float s = crop.OriginalImages.getWidth() / 200f;
        float[][] corners = {{80, 40}, {120, 40}, {120, 80}, {80, 80}, {80, 40}};
        TestSupport.touch(overlay, MotionEvent.ACTION_DOWN, 80 * s, 40 * s);
        for (int c = 1; c < corners.length; c++) {
            // Each side is walked in four moves, so on the top side k = 2 gives (100, 40); with
            // the start repeated as the fifth corner, the 16 moves close the loop.
            for (int k = 1; k <= 4; k++) {
                float x = corners[c - 1][0] + (corners[c][0] - corners[c - 1][0]) * k / 4;
                float y = corners[c - 1][1] + (corners[c][1] - corners[c - 1][1]) * k / 4;
                TestSupport.touch(overlay, MotionEvent.ACTION_MOVE, x * s, y * s);
            }
        }
        // The magnifier shows while the finger traces and hides once it lifts.
        assertEquals(View.VISIBLE, magnifier.getVisibility());
        TestSupport.touch(overlay, MotionEvent.ACTION_UP, 80 * s, 40 * s);
        assertTrue(magnifier.getVisibility() != View.VISIBLE);
        assertTrue(CropOverlayView.isOutlineClosed());

        crop.findViewById(R.id.done).performClick();
        // Crops 500 ms after Done, saves the screenshot 500 ms later
        TestSupport.idleFor(500);
        TestSupport.idleFor(500);
        // The saved cut-out keeps the green square (40 * s px), and is clear far from it
        Bitmap cut = BitmapFactory.decodeFile(new File(crop.savedImagePath, "temp_img.png").getPath());
        // Bounding box of strongly green pixels; it starts inverted, so a cut-out with no green
        // fails the width check.
        int minX = cut.getWidth(), maxX = -1, minY = cut.getHeight(), maxY = -1;
        for (int x = 0; x < cut.getWidth(); x++) {
            for (int y = 0; y < cut.getHeight(); y++) {
                int p = cut.getPixel(x, y);
                if (Color.alpha(p) > 0 && Color.green(p) > 200 && Color.red(p) < 60 && Color.blue(p) < 60) {
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                }
            }
        }
        // The box must match the square's side, 40 * s, to within 2 px.
        assertEquals(40 * s, maxX - minX + 1, 2);
        assertEquals(40 * s, maxY - minY + 1, 2);
        int centre = cut.getPixel((minX + maxX) / 2, (minY + maxY) / 2);
        assertTrue(Color.alpha(centre) > 100 && Color.green(centre) > 200);
        for (int x = 0; x < cut.getWidth(); x++) {
            for (int y = 0; y < cut.getHeight(); y++) {
                // Only pixels more than 100 px outside the box are checked here; the band nearer
                // the box is left out.
                if (x < minX - 100 || x > maxX + 100 || y < minY - 100 || y > maxY + 100) {
                    assertEquals(0, Color.alpha(cut.getPixel(x, y)));
                }
            }
        }
        // The red and blue halves beside the square, inside the cut-out's bounds, are clear too
        assertEquals(0, Color.alpha(cut.getPixel(minX - 70, (minY + maxY) / 2)));
        assertEquals(0, Color.alpha(cut.getPixel(maxX + 70, (minY + maxY) / 2)));

        crop.findViewById(R.id.use_image).performClick();
        TestSupport.idleFor(300);
        // Use image must start the frames editor with the same folder and category the crop screen
        // was opened with.
        Intent next = shadowOf(crop).peekNextStartedActivity();
        assertEquals(crop.savedImagePath, next.getStringExtra("image_Uri"));
        assertEquals("frames", next.getStringExtra("cat_name"));
        assertFalse(TestSupport.next(crop, MovieEffectFrames.class).isFinishing());
    }

    @Test
    public void doneWithNoTraceOrTenPointsAsksToCropAndStartsAFreshOverlay() throws Exception {
        CropViewActivity crop = open();
        crop.findViewById(R.id.done).performClick();
        assertEquals("Please crop it", ShadowToast.getTextOfLatestToast());

        // Down, 8 moves and the closing point on lift: 10 points
        View overlay = overlay(crop);
        TestSupport.touch(overlay, MotionEvent.ACTION_DOWN, 50, 50);
        for (int i = 1; i <= 8; i++) {
            TestSupport.touch(overlay, MotionEvent.ACTION_MOVE, 50 + 5 * i, 50 + 3 * i);
        }
        TestSupport.touch(overlay, MotionEvent.ACTION_UP, 90, 74);
        assertEquals(10, CropOverlayView.points.size());
        // Ten points are not enough: Done is refused, the shared static point list is emptied and
        // the outline is no longer closed.
        crop.findViewById(R.id.done).performClick();
        assertEquals("Please crop it properly", ShadowToast.getTextOfLatestToast());
        assertTrue(CropOverlayView.points.isEmpty());
        assertFalse(CropOverlayView.isOutlineClosed());
        // assertNotSame shows that the overlay object itself was replaced, not just cleared.
        assertNotSame(overlay, overlay(crop));
        assertTrue(overlay(crop) instanceof CropOverlayView);
    }

    @Test
    public void theOrientationTimerRunsOnlyWhileTheScreenIsResumed() throws Exception {
        // The controller is passed before setup so the helper can drive the screen's lifecycle
        // itself.
        TestSupport.assertTimerRunsOnlyWhileResumed(build());
    }
}
