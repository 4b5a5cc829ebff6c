/*
 * Checks touch handling in the frames editor and Vector2D's angle. One finger drags and two
 * fingers scale and turn; scale and drag limits hold. In GIF mode a drag moves the GIF view and
 * not the cut-out. Touch events are built by TestSupport and sent straight to the views, and each
 * editor is opened with a saved test photo and a category.
 */
package com.dalladex.movieeffects;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GesturesTest {
    /**
     * Pointer index 1 is put into the action's index bits, so getActionIndex() on these events
     * returns 1: the second finger goes down or up.
     */
    private static final int POINTER_1_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    private static final int POINTER_1_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    @After
    public void tearDown() {
        // Resets Glide's shared instance, so each test starts with a new one.
        Glide.tearDown();
    }

    private static MovieEffectFrames open(String category) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MovieEffectFrames.class)
                .putExtra("image_Uri", TestSupport.saveAsTempImage(app, TestSupport.photo()))
                .putExtra("cat_name", category);
        return Robolectric.buildActivity(MovieEffectFrames.class, intent).setup().get();
    }

    /**
     * One move only, so the whole offset arrives in a single step.
     */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        TestSupport.touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        TestSupport.touch(view, MotionEvent.ACTION_MOVE, x1, y1);
        TestSupport.touch(view, MotionEvent.ACTION_UP, x1, y1);
    }

    /** Two fingers: down at a0/b0 ({x, y} each), moved to a1/b1, lifted. */
    private static void twoFingers(View view, float[] a0, float[] b0, float[] a1, float[] b1) {
        // The first finger goes down alone before the two-pointer events, as on a device.
        TestSupport.touch(view, MotionEvent.ACTION_DOWN, a0[0], a0[1]);
        TestSupport.touch2(view, POINTER_1_DOWN, a0[0], a0[1], b0[0], b0[1]);
        TestSupport.touch2(view, MotionEvent.ACTION_MOVE, a1[0], a1[1], b1[0], b1[1]);
        TestSupport.touch2(view, POINTER_1_UP, a1[0], a1[1], b1[0], b1[1]);
        TestSupport.touch(view, MotionEvent.ACTION_UP, a1[0], a1[1]);
    }

    @Test
    public void oneFingerDragsTwoFingersScaleAndTurn() throws Exception {
        MovieEffectFrames frames = open("frames");
        View root = frames.findViewById(R.id.rootRelative);
        View top = frames.findViewById(R.id.top_image);
        // The drag starts in the middle of the root view, and its offset of (30, 20) must show up
        // unchanged as the cut-out's translation.
        float cx = root.getWidth() / 2f, cy = root.getHeight() / 2f;
        drag(root, cx, cy, cx + 30, cy + 20);
        assertEquals(30f, top.getTranslationX(), 0.01f);
        assertEquals(20f, top.getTranslationY(), 0.01f);

        // Spread from 60 to 120 px: twice the size; then turn the fingers a quarter clockwise
        TestSupport.touch(root, MotionEvent.ACTION_DOWN, cx - 30, cy);
        TestSupport.touch2(root, POINTER_1_DOWN, cx - 30, cy, cx + 30, cy);
        // Fingers 60 px apart spread to 120 px apart: 120 / 60 = 2.
        TestSupport.touch2(root, MotionEvent.ACTION_MOVE, cx - 60, cy, cx + 60, cy);
        assertEquals(2f, top.getScaleX(), 0.01f);
        assertEquals(2f, top.getScaleY(), 0.01f);
        assertEquals(0f, top.getRotation(), 0.01f);
        // The finger vector turns from (120, 0) to (0, 120), which Vector2D.getAngle gives as +90;
        // the span stays 120, so the scale stays 2.
        TestSupport.touch2(root, MotionEvent.ACTION_MOVE, cx, cy - 60, cx, cy + 60);
        assertEquals(90f, top.getRotation(), 0.01f);
        assertEquals(2f, top.getScaleX(), 0.01f);

        // In GIF mode one finger drags the GIF, which lies over the cut-out
        MovieEffectFrames gif = open("gif");
        root = gif.findViewById(R.id.rootRelative);
        View gifView = gif.findViewById(R.id.arGifImageView);
        // The same drag in GIF mode must move only the GIF view, and the cut-out's translation
        // stays 0.
        drag(root, cx, cy, cx - 25, cy + 15);
        assertEquals(-25f, gifView.getTranslationX(), 0.01f);
        assertEquals(15f, gifView.getTranslationY(), 0.01f);
        assertEquals(0f, gif.findViewById(R.id.top_image).getTranslationX(), 0f);
    }

    @Test
    public void scaleStaysWithinHalfToTenAndDragsWithinTheEditor() throws Exception {
        MovieEffectFrames gif = open("gif");
        View root = gif.findViewById(R.id.rootRelative);
        float w = root.getWidth(), h = root.getHeight();
        for (View view : new View[]{gif.findViewById(R.id.top_image), gif.findViewById(R.id.arGifImageView)}) {
            // A span of 60 to 800 asks for about 13.3 times and is held at 10; the next pair, 200
            // to 4, asks for a fiftieth and is held at 0.5.
            twoFingers(view, new float[]{20, 50}, new float[]{80, 50}, new float[]{-300, 50}, new float[]{500, 50});
            assertEquals(10f, view.getScaleX(), 0.01f);
            twoFingers(view, new float[]{-50, 50}, new float[]{150, 50}, new float[]{48, 50}, new float[]{52, 50});
            assertEquals(0.5f, view.getScaleX(), 0.01f);

            // A 5000 px drag is held to one editor width across and one editor height up or down.
            drag(view, 0, 0, 5000, -5000);
            assertEquals(w, view.getTranslationX(), 0f);
            assertEquals(-h, view.getTranslationY(), 0f);
            drag(view, 0, 0, -5000, 5000);
            assertEquals(-w, view.getTranslationX(), 0f);
            assertEquals(h, view.getTranslationY(), 0f);
        }
    }

    @Test
    public void getAngleIsPositiveClockwiseOnScreen() {
        // y points down: from right (1, 0) to down (0, 1) is a clockwise quarter turn
        assertEquals(90f, Vector2D.getAngle(vector(1, 0), vector(0, 1)), 1e-4f);
        assertEquals(-90f, Vector2D.getAngle(vector(0, 1), vector(1, 0)), 1e-4f);
        // across the left (180 degrees) it takes the short way: 170 to 190 is +20, not -340
        Vector2D at170 = vector((float) Math.cos(Math.toRadians(170)), (float) Math.sin(Math.toRadians(170)));
        Vector2D at190 = vector(at170.x, -at170.y);
        assertEquals(20f, Vector2D.getAngle(at170, at190), 1e-3f);
        assertEquals(-20f, Vector2D.getAngle(at190, at170), 1e-3f);
    }

    /**
     * Vector2D has only a no-argument constructor, so x and y are set through PointF.set.
     */
    private static Vector2D vector(float x, float y) {
        Vector2D v = new Vector2D();
        v.set(x, y);
        return v;
    }
}
