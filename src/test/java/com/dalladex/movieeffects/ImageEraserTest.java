/*
 * Drives ImageEraser under Robolectric with native graphics, opened either from the frames
 * screen's eraser button or directly on a saved temp image. Helpers map bitmap pixels to touch
 * points on the EraserView and replay an 11-point drag, then the tests read pixels back from the
 * view's bitmap. They check erase, repair, auto-erase by colour threshold, per-stroke undo and
 * redo, and the trimmed PNG that Done returns with result code 3. Every check compares the bitmap
 * after a gesture with a snapshot taken just before it.
 */
package com.dalladex.movieeffects;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEraserTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the eraser as MovieEffectFrames does (extra image_Uri only). */
    private ImageEraser open(Bitmap image) throws Exception {
        // setup() takes the activity through create, start and resume before any touch is
        // replayed.
        Intent intent = new Intent(app, ImageEraser.class).putExtra("image_Uri", TestSupport.saveAsTempImage(app, image));
        return Robolectric.buildActivity(ImageEraser.class, intent).setup().get();
    }

    private static EraserView canvas(ImageEraser eraser) {
        // The EraserView is taken as the first child of rootLayout, so a view inserted before it
        // breaks every test.
        return (EraserView) ((ViewGroup) eraser.findViewById(R.id.rootLayout)).getChildAt(0);
    }

    private static void seek(ImageEraser eraser, int id, int progress) {
        ((SeekBar) eraser.findViewById(id)).setProgress(progress);
    }

    /** The finger's view point for bitmap pixel (bx, by), offset px below it; the view fits the bitmap centred. */
    private static float[] at(EraserView view, float bx, float by, int offset) {
        Bitmap b = view.getBitmap();
        // Scale s is the smaller of the two ratios, as for a centred fit, and +0.5 aims at the
        // pixel's centre. Example: a 200x120 bitmap in a 400x300 view gives s = min(2, 2.5) = 2, a
        // horizontal margin of 0 and a vertical one of (300 - 240) / 2 = 30, so pixel (80, 32)
        // with offset 100 maps to (161, 195).
        float s = Math.min((float) view.getWidth() / b.getWidth(), (float) view.getHeight() / b.getHeight());
        return new float[]{(view.getWidth() - b.getWidth() * s) / 2 + (bx + 0.5f) * s,
                (view.getHeight() - b.getHeight() * s) / 2 + (by + 0.5f) * s + offset};
    }

    /** Drags the brush along bitmap row by; returns the brush panel's visibility while drawing. */
    private static int drag(EraserView view, int offset, float by, float bx0, float bx1) {
        // One DOWN at bx0, then ten MOVEs at tenths of the way, so the stroke has eleven points
        // and ends exactly on bx1.
        float[] p = at(view, bx0, by, offset);
        TestSupport.touch(view, MotionEvent.ACTION_DOWN, p[0], p[1]);
        for (int i = 1; i <= 10; i++) {
            p = at(view, bx0 + (bx1 - bx0) * i / 10, by, offset);
            TestSupport.touch(view, MotionEvent.ACTION_MOVE, p[0], p[1]);
        }
        // Read before ACTION_UP, while the finger is still down; the caller expects the panel back
        // to VISIBLE after the UP.
        int during = ((ImageEraser) view.getContext()).brush_offset_layout.getVisibility();
        TestSupport.touch(view, MotionEvent.ACTION_UP, p[0], p[1]);
        return during;
    }

    /** The stroke's core along row 96, x 100..220: transparent, or as in want. */
    private static void assertStroke(Bitmap actual, Bitmap want) {
        // Thirteen columns (100, 110 … 220) by three rows (81, 96, 111), 39 samples reaching 15 px
        // either side of row 96; want == null demands full transparency.
        for (int x = 100; x <= 220; x += 10)
            for (int y = 81; y <= 111; y += 15)
                assertEquals(want == null ? Color.TRANSPARENT : want.getPixel(x, y), actual.getPixel(x, y));
    }

    private static void click(ImageEraser eraser, int id) {
        eraser.findViewById(id).performClick();
        TestSupport.idleFor(300);
    }

    @Test
    public void eraseRepairAndDoneFromTheFramesScreen() throws Exception {
        // A cut-out: the photo inside a transparent margin.
        Bitmap cut = TestSupport.photo();
        // Pixels within 20 px of the left and top edges, and from x 180 or y 100 onward, are
        // cleared, leaving a transparent margin round the photo.
        for (int x = 0; x < cut.getWidth(); x++)
            for (int y = 0; y < cut.getHeight(); y++)
                if (x < 20 || x >= 180 || y < 20 || y >= 100)
                    cut.setPixel(x, y, Color.TRANSPARENT);
        Intent start = new Intent(app, MovieEffectFrames.class)
                .putExtra("image_Uri", TestSupport.saveAsTempImage(app, cut)).putExtra("cat_name", "frames");
        MovieEffectFrames frames = Robolectric.buildActivity(MovieEffectFrames.class, start).setup().get();
        frames.findViewById(R.id.eraser).performClick();
        TestSupport.idleFor(500);
        // The frames screen must ask with request code 3, the same code the eraser later returns
        // as its result code.
        ShadowActivity.IntentForResult asked = shadowOf(frames).getNextStartedActivityForResult();
        assertEquals(3, asked.requestCode);
        assertEquals(ImageEraser.class.getName(), asked.intent.getComponent().getClassName());

        ImageEraser eraser = Robolectric.buildActivity(ImageEraser.class, asked.intent).setup().get();
        EraserView view = canvas(eraser);
        Bitmap before = view.getBitmap();
        click(eraser, R.id.eraser);
        seek(eraser, R.id.seek_smoothness, 0);
        // Default offset: the finger is 100 px below the brush; the panels hide while drawing.
        assertEquals(View.INVISIBLE, drag(view, 100, 96, 100, 220));
        assertEquals(View.VISIBLE, eraser.brush_offset_layout.getVisibility());
        Bitmap erased = view.getBitmap();
        assertStroke(erased, null);
        // Pixels 26 px above the stroke's row and 25 px left of its start keep their colour, so
        // the brush stays near the path.
        assertEquals(before.getPixel(160, 70), erased.getPixel(160, 70));
        assertEquals(before.getPixel(75, 96), erased.getPixel(75, 96));

        // Repair over the same path must bring back the pre-erase pixels.
        click(eraser, R.id.repair);
        drag(view, 100, 96, 100, 220);
        assertStroke(view.getBitmap(), before);

        click(eraser, R.id.eraser);
        drag(view, 100, 96, 100, 220);
        erased = view.getBitmap();
        click(eraser, R.id.done_eraser);
        TestSupport.idleFor(500);
        assertEquals(3, shadowOf(eraser).getResultCode());
        assertTrue(eraser.isFinishing());
        Intent result = shadowOf(eraser).getResultIntent();
        // erase_image names a directory holding temp_img.png, decoded straight from disk.
        Bitmap saved = BitmapFactory.decodeFile(new File(result.getStringExtra("erase_image"), "temp_img.png").getPath());
        // Trimmed to the box of visible pixels, its last column and row included.
        int left = erased.getWidth(), top = erased.getHeight(), right = 0, bottom = 0;
        // Inclusive bounds of the non-transparent pixels; visible pixels spanning x 40..359 would
        // give a width of 359 - 40 + 1 = 320.
        for (int x = 0; x < erased.getWidth(); x++)
            for (int y = 0; y < erased.getHeight(); y++)
                if (erased.getPixel(x, y) != Color.TRANSPARENT) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
        assertEquals(right - left + 1, saved.getWidth());
        assertEquals(bottom - top + 1, saved.getHeight());
        // Saved coordinates are shifted by the box's left and top, so the erased point (160, 96)
        // and the kept point (60, 60) are looked up there.
        assertEquals(Color.TRANSPARENT, saved.getPixel(160 - left, 96 - top));
        assertEquals(erased.getPixel(60, 60), saved.getPixel(60 - left, 60 - top));

        // Result code 3 and the eraser's result intent are delivered back to the frames screen as
        // the system would.
        shadowOf(frames).receiveResult(asked.intent, 3, result);
        Bitmap shown = ((BitmapDrawable) ((ImageView) frames.findViewById(R.id.top_image)).getDrawable()).getBitmap();
        // s is the width scale of the shown image; the height must scale by the same s within 1
        // px, keeping the aspect ratio.
        float s = (float) shown.getWidth() / saved.getWidth();
        assertEquals(saved.getHeight() * s, shown.getHeight(), 1);
        assertEquals(Color.TRANSPARENT, shown.getPixel((int) ((160 - left) * s), (int) ((96 - top) * s)));
        // Red near the corner shows the shown image starts at the trimmed box rather than at the
        // cleared margin.
        assertEquals(Color.RED, shown.getPixel(4, 4));
    }

    @Test
    public void doneWithEverythingErasedReturnsTheClearImage() throws Exception {
        // A single flat colour lets one auto-erase tap clear the whole image.
        Bitmap grey = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.GRAY);
        ImageEraser eraser = open(grey);
        EraserView view = canvas(eraser);
        click(eraser, R.id.auto_eraser);
        float[] p = at(view, 80, 32, 100);
        TestSupport.touch(view, MotionEvent.ACTION_DOWN, p[0], p[1]);
        TestSupport.touch(view, MotionEvent.ACTION_UP, p[0], p[1]);
        click(eraser, R.id.done_eraser);
        TestSupport.idleFor(500);
        assertEquals(3, shadowOf(eraser).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(new File(shadowOf(eraser).getResultIntent().getStringExtra("erase_image"), "temp_img.png").getPath());
        // With nothing visible there is no box to trim, so the saved file keeps the view bitmap's
        // full width.
        assertEquals(view.getBitmap().getWidth(), saved.getWidth());
        for (int x = 0; x < saved.getWidth(); x += 7)
            for (int y = 0; y < saved.getHeight(); y += 7)
                assertEquals(Color.TRANSPARENT, saved.getPixel(x, y));
    }

    @Test
    public void undoRedoStepByStroke() throws Exception {
        ImageEraser eraser = open(TestSupport.photo());
        EraserView view = canvas(eraser);
        click(eraser, R.id.eraser);
        // Offset 0 puts the brush directly under the finger, so pixel (160, 40) on the dragged row
        // goes transparent.
        seek(eraser, R.id.seek_offset, 0);
        Bitmap original = view.getBitmap();
        drag(view, 0, 40, 40, 280);
        Bitmap first = view.getBitmap();
        assertEquals(Color.TRANSPARENT, first.getPixel(160, 40)); // offset 0 from the slider
        drag(view, 0, 150, 40, 280);
        Bitmap second = view.getBitmap();
        // The second stroke must change the bitmap, or the undo checks below could pass with
        // nothing undone.
        assertFalse(second.sameAs(first));

        click(eraser, R.id.undo);
        assertTrue(view.getBitmap().sameAs(first));
        // Undo moves one stroke onto RedoArray; redo takes it back off, leaving the list empty.
        assertEquals(1, view.RedoArray.size());
        click(eraser, R.id.redo);
        assertTrue(view.getBitmap().sameAs(second));
        assertEquals(0, view.RedoArray.size());

        click(eraser, R.id.undo);
        // A new stroke after an undo empties RedoArray, so the redo that follows leaves the third
        // stroke's bitmap as it is.
        drag(view, 0, 100, 40, 280);
        Bitmap third = view.getBitmap();
        assertEquals(0, view.RedoArray.size());
        click(eraser, R.id.redo);
        assertTrue(view.getBitmap().sameAs(third));
        // Two undos step back past the third and first strokes to the untouched image.
        click(eraser, R.id.undo);
        click(eraser, R.id.undo);
        assertTrue(view.getBitmap().sameAs(original));
    }

    @Test
    public void autoEraserThreshold() throws Exception {
        // Top half: flat grey (100) left, near grey (112) right; bottom half red.
        Bitmap image = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        // Grey 100 and grey 112 differ by 12 per channel, which the thresholds 12 and 11 straddle.
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 120; y++)
                image.setPixel(x, y, y >= 60 ? Color.rgb(200, 40, 40) : x < 100 ? Color.rgb(100, 100, 100) : Color.rgb(112, 112, 112));
        ImageEraser eraser = open(image);
        EraserView view = canvas(eraser);
        Bitmap before = view.getBitmap();
        click(eraser, R.id.auto_eraser);
        // The target is 100 px above the finger, which rests on the red half.
        for (int threshold = 12; threshold >= 11; threshold--) {
            seek(eraser, R.id.seek_threshold, threshold);
            float[] p = at(view, 80, 32, 100);
            TestSupport.touch(view, MotionEvent.ACTION_DOWN, p[0], p[1]);
            TestSupport.touch(view, MotionEvent.ACTION_UP, p[0], p[1]);
            Bitmap after = view.getBitmap();
            assertEquals(Color.TRANSPARENT, after.getPixel(80, 48));
            assertEquals(Color.TRANSPARENT, after.getPixel(20, 90));
            assertEquals(threshold == 12 ? Color.TRANSPARENT : before.getPixel(240, 48), after.getPixel(240, 48));
            assertEquals(before.getPixel(160, 144), after.getPixel(160, 144));
            assertEquals(before.getPixel(80, 110), after.getPixel(80, 110));
            // Undoing each tap restores the snapshot, so both thresholds are tried on the same
            // image.
            click(eraser, R.id.undo);
            assertTrue(view.getBitmap().sameAs(before));
        }
    }
}
