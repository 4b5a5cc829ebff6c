/*
 * Robolectric tests work the sticker bar of MovieEffectFrames with real clicks and touch events
 * sent to the editor's root view. They check the results by drawing stickers into bitmaps and
 * reading pixel alpha, by counting StickerView children, and by reading dialog and toast text. The
 * second test opens the screen twice, and the points and unlocked stickers from the first screen
 * are expected to carry over to the second.
 */
package com.dalladex.movieeffects;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Native graphics make draw() fill a bitmap with real pixels, which reach() reads to find where a
 * sticker is drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickersTest {

    /**
     * Each call builds a new activity from the photo's folder path and the "frames" category,
     * takes it through setup, and taps the sticker control so the sticker bar is showing.
     */
    private static MovieEffectFrames open() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MovieEffectFrames.class)
                .putExtra("image_Uri", TestSupport.saveAsTempImage(app, TestSupport.photo()))
                .putExtra("cat_name", "frames");
        MovieEffectFrames frames = Robolectric.buildActivity(MovieEffectFrames.class, intent).setup().get();
        frames.findViewById(R.id.sticker).performClick();
        return frames;
    }

    /** Sticker button i (1-66) of the sticker bar. */
    private static ImageButton button(MovieEffectFrames frames, int i) {
        ViewGroup bar = frames.findViewById(R.id.sticker_scroll);
        // The buttons are children of the bar's single inner layout, so i is 1-based: i = 1 reads
        // child 0.
        return (ImageButton) ((ViewGroup) bar.getChildAt(0)).getChildAt(i - 1);
    }

    /** Taps sticker button i and returns the sticker it placed (the last StickerView of the editor). */
    private static StickerView place(MovieEffectFrames frames, int i) {
        button(frames, i).performClick();
        // Runs any main-looper work that is already due, so a placement posted to the looper has
        // happened before the last child is read.
        TestSupport.idleFor(0);
        ViewGroup root = frames.findViewById(R.id.rootRelative);
        // Assumes the tap added a sticker; if it was refused, the last child may not be a
        // StickerView and the cast fails.
        return (StickerView) root.getChildAt(root.getChildCount() - 1);
    }

    /**
     * Counts only StickerView children, so the other views in the root are not counted.
     */
    private static int stickers(MovieEffectFrames frames) {
        ViewGroup root = frames.findViewById(R.id.rootRelative);
        int n = 0;
        for (int i = 0; i < root.getChildCount(); i++) {
            n += root.getChildAt(i) instanceof StickerView ? 1 : 0;
        }
        return n;
    }

    /**
     * The whole move is one ACTION_MOVE straight to the end point, and all three events share one
     * timestamp.
     */
    private static void drag(View root, float x0, float y0, float x1, float y1) {
        TestSupport.touch(root, MotionEvent.ACTION_DOWN, x0, y0);
        TestSupport.touch(root, MotionEvent.ACTION_MOVE, x1, y1);
        TestSupport.touch(root, MotionEvent.ACTION_UP, x1, y1);
    }

    private static void tap(View root, float x, float y) {
        TestSupport.touch(root, MotionEvent.ACTION_DOWN, x, y);
        TestSupport.touch(root, MotionEvent.ACTION_UP, x, y);
    }

    /** Draws the sticker; how far its opaque pixels reach right of (x, y), 0 if (x, y) is not drawn. */
    private static int reach(View sticker, int x, int y) {
        // Coordinates are in the sticker's own space. Example: if pixels x through x+24 on row y
        // are opaque and x+25 is clear, the result is 25. The walk also stops at the bitmap's
        // right edge.
        Bitmap shot = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(shot));
        int r = 0;
        while (x + r < shot.getWidth() && Color.alpha(shot.getPixel(x + r, y)) > 0) {
            r++;
        }
        return r;
    }

    private static String message(Dialog dialog) {
        // Goes up two parents from the yes button and takes the first child's text, so this
        // depends on how the dialog layout is nested.
        ViewGroup box = (ViewGroup) dialog.findViewById(R.id.dialogButtonyes).getParent().getParent();
        return ((TextView) box.getChildAt(0)).getText().toString();
    }

    @Test
    public void aFreeStickerIsPlacedMovedResizedRotatedDeletedAndSelectedByTouch() throws Exception {
        MovieEffectFrames frames = open();
        ViewGroup root = frames.findViewById(R.id.rootRelative);
        assertEquals(View.VISIBLE, frames.findViewById(R.id.sticker_scroll).getVisibility());
        StickerView first = place(frames, 1);
        // The first sticker is expected at the root's centre, and r is how far its drawing reaches
        // right from there.
        int cx = root.getWidth() / 2, cy = root.getHeight() / 2;
        int r = reach(first, cx, cy);
        assertTrue(r > 10);

        // Drag its middle: it is drawn at the new place, no longer at the old one
        int mx = cx + root.getWidth() / 8, my = cy - root.getHeight() / 6;
        drag(root, cx, cy, mx, my);
        assertEquals(r, reach(first, mx, my), 1);
        assertEquals(0, reach(first, cx, cy));
        assertEquals(0f, frames.findViewById(R.id.top_image).getTranslationX(), 0f);

        // Bottom-right handle to twice its distance, turned a quarter clockwise: twice the size
        drag(root, mx + r, my + r, mx - 2 * r, my + 2 * r);
        assertEquals(2 * r, reach(first, mx, my), 4);
        // the delete handle turned with the top-left corner: now up right of the middle
        tap(root, mx + 2 * r, my - 2 * r);
        assertEquals(-1, root.indexOfChild(first));

        // Touching a sticker not in edit selects it: on top, its delete handle works, the other's is gone
        StickerView a = place(frames, 1);
        drag(root, cx, cy, mx, my);
        StickerView b = place(frames, 2);
        tap(root, mx, my);
        assertSame(a, root.getChildAt(root.getChildCount() - 1));
        // Sticker a's delete handle is at (-r, -r) from its middle at (mx, my).
        tap(root, mx - r, my - r);
        assertEquals(-1, root.indexOfChild(a));
        // Sticker b, no longer selected, ignores a tap on its handle, so it remains as the only
        // sticker.
        tap(root, cx - r, cy - r);
        assertEquals(1, stickers(frames));

        // A touch that misses every sticker reaches the cut-out below
        View top = frames.findViewById(R.id.top_image);
        // This drag starts at a tenth of the width, away from sticker b, so the cut-out moves by
        // exactly the drag's (20, 10).
        drag(root, root.getWidth() / 10f, cy, root.getWidth() / 10f + 20, cy + 10);
        assertEquals(20f, top.getTranslationX(), 0.01f);
        assertEquals(10f, top.getTranslationY(), 0.01f);
        assertNotNull(b.getParent());
    }

    @Test
    public void lockedStickersCostTenPointsOrAnAdAndSixStickersAreTheMost() throws Exception {
        MovieEffectFrames frames = open();
        TextView points = frames.findViewById(R.id.points);
        assertEquals("Gain Points: 50", points.getText().toString());
        ImageButton locked = button(frames, 36);
        // A locked button shows a lock drawable, and an unlocked one has none.
        assertNotNull(locked.getDrawable());
        locked.performClick();
        Dialog unlock = ShadowDialog.getLatestDialog();
        assertEquals("Unlock this sticker for 10 points?", message(unlock));
        unlock.findViewById(R.id.dialogButtonyes).performClick();
        assertEquals("Gain Points: 40", points.getText().toString());
        // Paying also places the sticker right away.
        assertEquals(1, stickers(frames));
        assertNull(locked.getDrawable());

        // It stays unlocked: no lock, no dialog, no cost; the first-start points are not given again
        MovieEffectFrames again = open();
        points = again.findViewById(R.id.points);
        assertEquals("Gain Points: 40", points.getText().toString());
        assertNull(button(again, 36).getDrawable());
        assertNotNull(button(again, 37).getDrawable());
        place(again, 36);
        // The latest dialog is still the unlock dialog, which shows that placing sticker 36 opened
        // no new one.
        assertSame(unlock, ShadowDialog.getLatestDialog());
        assertEquals(1, stickers(again));
        assertEquals("Gain Points: 40", points.getText().toString());

        // No points: the ad dialog instead, and the ad stand-in never has an ad
        again.ShredPreferenceFirstTime(0);
        button(again, 37).performClick();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertEquals("Watch a short video ad to unlock this sticker?", message(ad));
        ad.findViewById(R.id.dialogButtonyes).performClick();
        assertEquals("Current there is no Ad, Please try later", ShadowToast.getTextOfLatestToast());
        assertEquals(1, stickers(again));
        assertNotNull(button(again, 37).getDrawable());

        // With an ad loaded, yes shows it once
        final int[] shows = {0};
        // Sets the private mAd field by reflection to an anonymous RewardedAd that only counts
        // calls to show. Both abstract methods must be overridden.
        Field loaded = MovieEffectFrames.class.getDeclaredField("mAd");
        loaded.setAccessible(true);
        loaded.set(again, new RewardedAd() {
            @Override
            public void show(Activity activity, OnUserEarnedRewardListener listener) {
                shows[0]++;
            }

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            }
        });
        button(again, 37).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonyes).performClick();
        assertEquals(1, shows[0]);

        // Six stickers at most
        for (int i = 0; i < 5; i++) {
            place(again, 1);
        }
        assertEquals(6, stickers(again));
        // performClick is used instead of place(), because place() would cast the last child even
        // though no sticker is added.
        button(again, 2).performClick();
        assertEquals("Please remove some stickers to add New stickers", ShadowToast.getTextOfLatestToast());
        assertEquals(6, stickers(again));
    }
}
