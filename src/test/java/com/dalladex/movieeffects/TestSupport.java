package com.dalladex.movieeffects;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: a photo, touches, time, and following the app from screen to screen. */
final class TestSupport {
    private TestSupport() {
    }

    /** A 200x120 photo: left half red, right half blue, a green square in the middle. */
    static Bitmap photo() {
        Bitmap bitmap = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 120; y++) {
                boolean square = x >= 80 && x < 120 && y >= 40 && y < 80;
                bitmap.setPixel(x, y, square ? Color.GREEN : x < 100 ? Color.RED : Color.BLUE);
            }
        }
        return bitmap;
    }

    /** Saves the bitmap as the screens do: temp_img.png in the app's private folder, whose path it returns. */
    static String saveAsTempImage(Context context, Bitmap bitmap) throws Exception {
        File dir = context.getDir("3D Movie Effects", Context.MODE_PRIVATE);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "temp_img.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return dir.getAbsolutePath();
    }

    static boolean touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        boolean handled = view.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }

    /** A two-finger event at the given points, in the view's coordinates. */
    static void touch2(View view, int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x0;
        coords[0].y = y0;
        coords[1].x = x1;
        coords[1].y = y1;
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Lets the main looper run what is due within the next ms milliseconds of app time. */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds (for work on real threads: Glide, downloads). */
    static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Sets the activity up, then resumes it again: each resume starts one Timer thread, and the pause after it ends it. */
    static void assertTimerRunsOnlyWhileResumed(ActivityController<?> controller) throws InterruptedException {
        for (int round = 0; round < 2; round++) {
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            if (round == 0) {
                controller.setup();
            } else {
                controller.resume();
            }
            List<Thread> started = new ArrayList<>();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().startsWith("Timer-") && !before.contains(thread)) {
                    started.add(thread);
                }
            }
            assertEquals(1, started.size());
            controller.pause();
            started.get(0).join(2000);
            assertFalse(started.get(0).isAlive());
        }
    }

    /** Starts, as Android would, the activity that the given one asked to start. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
