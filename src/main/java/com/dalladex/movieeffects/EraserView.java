/*
 * Edits a private mutable copy of a bitmap by touch and keeps a second, unchanged copy as the
 * source for repair. Touches go either to zoomTouch, which changes userMatrix by pinch and pan, or
 * to the brush path, which maps the offset point through inverse into bitmap pixels and paints
 * with dab, or in mode 2 runs autoErase on lift. drawMatrix is fitMatrix followed by userMatrix
 * and must be rebuilt through updateMatrix whenever either changes. Each stroke first pushes a
 * snapshot onto UndoArray, and dab reads that top snapshot as the stroke's start state, so undo
 * and redo are refused mid-stroke.
 */
package com.dalladex.movieeffects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The eraser canvas of ImageEraser: shows the bitmap fitted in the view, pinch zooms and pans in
 * zoom state, and otherwise erases (mode 0), repairs from the original (mode 1) or clears a region
 * of similar colour (mode 2) at a point OffsetDistance pixels above the finger. Each stroke or tap
 * is one undo step (a copy of the bitmap before it).
 */
public class EraserView extends View {

    public boolean autoeraserState = false;
    public boolean eraserState = false;
    public boolean zoomState = true;
    public boolean repairState = false;
    /**
     * Undo and redo stacks of whole bitmaps with the last element on top; the top of UndoArray is
     * also the start state that dab blends from during a stroke.
     */
    public ArrayList<Bitmap> UndoArray = new ArrayList<Bitmap>();
    public ArrayList<Bitmap> RedoArray = new ArrayList<Bitmap>();

    // Defaults equal the slider start values set by ImageEraser.
    private int mode = 0;
    /**
     * Brush diameter in bitmap pixels; the cursor converts it to screen pixels.
     */
    private int strokeWidth = 38;
    /**
     * Screen pixels, not bitmap pixels, so the gap looks the same at any zoom.
     */
    private int offset = 100;
    /**
     * Largest difference allowed on each of red, green and blue in autoErase; read only when
     * autoErase runs, so a change applies at the next lift.
     */
    private int threshold = 20;
    /**
     * Width in bitmap pixels of the brush's soft edge, capped at the radius in dab.
     */
    private int smoothness = 17;
    private boolean showBrush = false;
    private boolean showTarget = false;

    private Bitmap bitmap;          // edited, mutable ARGB_8888
    private Bitmap original;        // untouched copy, source of repair
    /**
     * Sized width times height and indexed x + y * width; cleared at each stroke start so one
     * stroke's coverage never limits the next.
     */
    private byte[] strokeMask;      // per-pixel coverage of the current stroke
    private boolean drawing = false;
    private float lastBx, lastBy;   // last brush point, bitmap pixels
    private float touchX, touchY;   // brush point on screen

    /**
     * fitMatrix fits the bitmap into the view, userMatrix holds pinch and pan in screen space,
     * drawMatrix is their product and inverse maps screen points back to bitmap pixels.
     */
    private final Matrix fitMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    /**
     * When true, the next move only records the focus, so adding or lifting a finger does not make
     * the image jump.
     */
    private boolean resetPan = true;
    private float panX, panY;

    public EraserView(Context context, Bitmap source) {
        super(context);
        // With a null source, bitmap stays null and the view draws nothing and ignores touches.
        if (source != null) {
            bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
            original = source.copy(Bitmap.Config.ARGB_8888, false);
        }
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(3);
        cursorPaint.setColor(Color.RED);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Total zoom kept between 1x (fitted) and 10x.
                float current = getScale(userMatrix);
                // Example: at 8x a factor of 1.5 gives 12, clamped to 10, so f = 1.25 is applied
                // around the pinch focus.
                float target = Math.max(1f, Math.min(10f, current * detector.getScaleFactor()));
                float f = target / current;
                userMatrix.postScale(f, f, detector.getFocusX(), detector.getFocusY());
                updateMatrix();
                return true;
            }
        });
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPaintStrokeWidth(int width) {
        strokeWidth = width;
        invalidate();
    }

    public void OffsetDistance(int distance) {
        offset = distance;
        invalidate();
    }

    public void sethresoldSize(int size) {
        threshold = size;
    }

    public void setSmoothness(int smooth) {
        smoothness = smooth;
    }

    public void UpdateCategoryBrush(boolean showBrush, boolean showTarget) {
        this.showBrush = showBrush;
        this.showTarget = showTarget;
        invalidate();
    }

    /**
     * The current bitmap moves to RedoArray and the last snapshot becomes current; refused
     * mid-stroke because dab reads the top of UndoArray as the stroke's start state.
     */
    public void undo() {
        if (bitmap == null || drawing || UndoArray.isEmpty())
            return;
        RedoArray.add(bitmap);
        bitmap = UndoArray.remove(UndoArray.size() - 1);
        invalidate();
    }

    /**
     * Mirror of undo: the current bitmap goes back onto UndoArray.
     */
    public void redo() {
        if (bitmap == null || drawing || RedoArray.isEmpty())
            return;
        UndoArray.add(bitmap);
        bitmap = RedoArray.remove(RedoArray.size() - 1);
        invalidate();
    }

    /** A copy of the edited bitmap at the source's size; null when there was no bitmap. */
    public Bitmap getBitmap() {
        if (bitmap == null)
            return null;
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes all the space the parent offers (addView gives no LayoutParams).
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // When the parent sets no limit, the bitmap's own size is used.
        if (bitmap != null && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
            w = bitmap.getWidth();
        if (bitmap != null && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
            h = bitmap.getHeight();
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitMatrix.reset();
        // Example: a 1000x500 bitmap in a 500x500 view gives s = 0.5, a 500x250 image moved down
        // 125 pixels.
        if (bitmap != null && w > 0 && h > 0) {
            // Fit, aspect kept, centred.
            float s = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            fitMatrix.setScale(s, s);
            fitMatrix.postTranslate((w - bitmap.getWidth() * s) / 2f, (h - bitmap.getHeight() * s) / 2f);
        }
        // A size change drops any zoom and pan and returns to the fitted view.
        userMatrix.reset();
        updateMatrix();
    }

    private void updateMatrix() {
        // Fit is applied first and user zoom after it, so the pinch focus and pan distances are in
        // screen pixels.
        drawMatrix.set(fitMatrix);
        drawMatrix.postConcat(userMatrix);
        drawMatrix.invert(inverse);
        invalidate();
    }

    /**
     * MSCALE_X equals the zoom only because these matrices get uniform scale and translation,
     * never rotation or skew.
     */
    private static float getScale(Matrix m) {
        float[] v = new float[9];
        m.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null)
            return;
        canvas.drawBitmap(bitmap, drawMatrix, bitmapPaint);
        // The cursor shows only while a finger is down in an editing state.
        if (!drawing || zoomState)
            return;
        if (showBrush) {
            // Brush radius converted to screen pixels; strokeWidth 38 at scale 0.5 gives a circle
            // of radius 9.5.
            canvas.drawCircle(touchX, touchY, strokeWidth / 2f * getScale(drawMatrix), cursorPaint);
        } else if (showTarget) {
            // The target keeps a fixed screen size of 20 pixels whatever the zoom.
            float r = 20;
            canvas.drawCircle(touchX, touchY, r, cursorPaint);
            canvas.drawLine(touchX - r * 1.5f, touchY, touchX + r * 1.5f, touchY, cursorPaint);
            canvas.drawLine(touchX, touchY - r * 1.5f, touchX, touchY + r * 1.5f, cursorPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null)
            return false;
        // In zoom state nothing is edited; every event goes to pinch and pan.
        if (zoomState) {
            zoomTouch(event);
            return true;
        }
        int action = event.getActionMasked();
        // The brush point is OffsetDistance screen pixels above the finger, mapped into the bitmap.
        touchX = event.getX();
        touchY = event.getY() - offset;
        float[] p = {touchX, touchY};
        // The mapped point may lie outside the bitmap; dab clips it and autoErase ignores it.
        inverse.mapPoints(p);
        if (action == MotionEvent.ACTION_DOWN) {
            drawing = true;
            // The auto eraser does nothing on down or move, and a cancel ends it without clearing
            // anything.
            if (mode != 2) {
                // The snapshot must come before the first dab, since every dab of this stroke
                // blends from it.
                pushUndo();
                if (strokeMask == null)
                    strokeMask = new byte[bitmap.getWidth() * bitmap.getHeight()];
                else
                    Arrays.fill(strokeMask, (byte) 0);
                lastBx = p[0];
                lastBy = p[1];
                // A first dab at the down point, so a tap with no move still marks.
                dab(p[0], p[1]);
            }
            // The host is told a stroke is in progress; the matching call with true comes at lift
            // or cancel.
            updateUi(false);
        } else if (action == MotionEvent.ACTION_MOVE && drawing) {
            if (mode != 2) {
                strokeTo(p[0], p[1]);
            }
            updateUi(false);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && drawing) {
            if (mode != 2) {
                strokeTo(p[0], p[1]);
            } else if (action == MotionEvent.ACTION_UP) {
                // The auto eraser acts where its target is when the finger lifts.
                autoErase((int) Math.floor(p[0]), (int) Math.floor(p[1]));
            }
            drawing = false;
            updateUi(true);
        }
        invalidate();
        return true;
    }

    private void updateUi(boolean t) {
        // Only an ImageEraser host gets the callback; under any other context the view works
        // without it.
        if (getContext() instanceof ImageEraser)
            ((ImageEraser) getContext()).UpdateeraseUi(t);
    }

    // Pinch zooms around the focus; the focus of all fingers pans.
    private void zoomTouch(MotionEvent event) {
        // The scale detector sees every event, so a pinch zooms while the mean of the fingers pans
        // in the same moves.
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A finger added or lifted shifts the mean, so panning restarts from the new mean.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN
                || action == MotionEvent.ACTION_POINTER_UP) {
            resetPan = true;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Example: fingers at (100, 200) and (300, 400) give focus (200, 300); moving both 10
            // pixels right pans by 10.
            float fx = 0, fy = 0;
            int n = event.getPointerCount();
            for (int i = 0; i < n; i++) {
                fx += event.getX(i);
                fy += event.getY(i);
            }
            fx /= n;
            fy /= n;
            if (!resetPan) {
                userMatrix.postTranslate(fx - panX, fy - panY);
                updateMatrix();
            }
            panX = fx;
            panY = fy;
            resetPan = false;
        }
    }

    /**
     * Any new edit drops the redo history.
     */
    private void pushUndo() {
        UndoArray.add(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        RedoArray.clear();
    }

    // Dabs along the segment from the last brush point, a quarter radius apart.
    private void strokeTo(float bx, float by) {
        float dx = bx - lastBx, dy = by - lastBy;
        // Step is a quarter of the radius, at least 1 pixel: strokeWidth 38 gives 4.75, so a
        // 20-pixel move gives ceil(4.21) = 5 dabs 4 pixels apart; no move gives n = 0 and no dab.
        float step = Math.max(1f, strokeWidth / 8f);
        int n = (int) Math.ceil(Math.sqrt(dx * dx + dy * dy) / step);
        for (int i = 1; i <= n; i++)
            dab(lastBx + dx * i / n, lastBy + dy * i / n);
        lastBx = bx;
        lastBy = by;
    }

    // One round brush dab: coverage 1 inside, falling to 0 over the smoothness width at the edge.
    // Pixels are recomputed from the stroke's start state, so overlapping dabs do not add up.
    private void dab(float cx, float cy) {
        float r = strokeWidth / 2f;
        float soft = Math.min(smoothness, r);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // Bounding box of the circle clipped to the bitmap; a dab lying wholly outside it returns.
        int x0 = Math.max(0, (int) Math.floor(cx - r)), y0 = Math.max(0, (int) Math.floor(cy - r));
        int x1 = Math.min(w - 1, (int) Math.ceil(cx + r)), y1 = Math.min(h - 1, (int) Math.ceil(cy + r));
        if (x0 > x1 || y0 > y1)
            return;
        int bw = x1 - x0 + 1, bh = y1 - y0 + 1;
        int[] start = new int[bw * bh];
        // Base pixels come from the snapshot taken at stroke start, not from bitmap.
        UndoArray.get(UndoArray.size() - 1).getPixels(start, 0, bw, x0, y0, bw, bh);
        int[] orig = null;
        if (mode == 1) {
            orig = new int[bw * bh];
            original.getPixels(orig, 0, bw, x0, y0, bw, bh);
        }
        int[] out = new int[bw * bh];
        // Current pixels are read so those this dab leaves alone keep what earlier dabs wrote.
        bitmap.getPixels(out, 0, bw, x0, y0, bw, bh);
        for (int y = 0; y < bh; y++) {
            for (int x = 0; x < bw; x++) {
                float ddx = x0 + x + 0.5f - cx, ddy = y0 + y + 0.5f - cy;
                float d = (float) Math.sqrt(ddx * ddx + ddy * ddy);
                // Example with r = 19, soft = 17: d up to 2 gives 1, d = 10 gives 9/17 so m = 135,
                // and d of 19 or more gives 0.
                float c = d >= r ? 0f : (d <= r - soft || soft <= 0 ? 1f : (r - d) / soft);
                int m = Math.round(c * 255);
                int mi = (x0 + x) + (y0 + y) * w;
                // Only a higher coverage than this stroke already gave rewrites the pixel, so the
                // result follows the maximum over all dabs.
                if (m <= (strokeMask[mi] & 0xff))
                    continue;
                strokeMask[mi] = (byte) m;
                int k = x + y * bw;
                // Mode 0 blends toward transparent, mode 1 toward the original pixel.
                out[k] = blend(start[k], orig == null ? Color.TRANSPARENT : orig[k], m);
            }
        }
        bitmap.setPixels(out, 0, bw, x0, y0, bw, bh);
    }

    // Mixes from toward to by m/255, with premultiplied colours; fully transparent gives 0.
    private static int blend(int from, int to, int m) {
        // Each side's weight is its alpha times its share, and den / 255 is the resulting alpha.
        // Example: opaque red erased with m = 128 gives fa = 32385, ta = 0, alpha 127 and red
        // still 255; repairing a transparent pixel from an opaque one gives the original colour at
        // alpha m.
        int fa = Color.alpha(from) * (255 - m), ta = Color.alpha(to) * m;
        int den = fa + ta;
        // This also prevents dividing by zero when both weights are 0.
        if (den / 255 == 0)
            return Color.TRANSPARENT;
        int r = (Color.red(from) * fa + Color.red(to) * ta) / den;
        int g = (Color.green(from) * fa + Color.green(to) * ta) / den;
        int b = (Color.blue(from) * fa + Color.blue(to) * ta) / den;
        return Color.argb(den / 255, r, g, b);
    }

    // Clears the 4-connected region whose colour is within threshold of the seed pixel's colour.
    private void autoErase(int sx, int sy) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (sx < 0 || sy < 0 || sx >= w || sy >= h)
            return;
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        int seed = px[sx + sy * w];
        // A transparent seed clears nothing and adds no undo step.
        if (Color.alpha(seed) == 0)
            return;
        pushUndo();
        // Alpha is not compared beyond being nonzero. Example: with threshold 20 and seed (200,
        // 100, 50), a pixel (215, 90, 60) matches and (225, 100, 50) does not.
        int sr = Color.red(seed), sg = Color.green(seed), sb = Color.blue(seed);
        // A capacity of width times height is enough because each pixel is pushed at most once.
        int[] stack = new int[w * h];
        int top = 0;
        stack[top++] = sx + sy * w;
        // The seed is cleared before its neighbours are checked, so it never matches again.
        px[sx + sy * w] = Color.TRANSPARENT;
        while (top > 0) {
            int i = stack[--top];
            int x = i % w, y = i / w;
            // -1 marks a neighbour past an edge, so left and right steps never wrap into the next
            // row.
            int[] next = {x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, y > 0 ? i - w : -1, y < h - 1 ? i + w : -1};
            for (int j : next) {
                if (j < 0)
                    continue;
                int c = px[j];
                // Cleared pixels are 0 and never match again, so each pixel is pushed once.
                if (Color.alpha(c) != 0 && Math.abs(Color.red(c) - sr) <= threshold
                        && Math.abs(Color.green(c) - sg) <= threshold
                        && Math.abs(Color.blue(c) - sb) <= threshold) {
                    px[j] = Color.TRANSPARENT;
                    stack[top++] = j;
                }
            }
        }
        // The whole pixel array is written back in one call.
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
    }
}
