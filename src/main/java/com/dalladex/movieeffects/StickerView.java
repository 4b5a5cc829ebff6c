/*
 * Holds the sticker's placement in one matrix from bitmap pixels to view pixels, and changes it
 * from touch. The first placement waits until both a bitmap and a non-zero view size exist,
 * whichever comes last. In edit mode the corners are mapped from the matrix before each draw, and
 * they are mapped again on every touch-down, so the frame and handles follow any move, scale or
 * turn. A touch-down picks a mode (delete, scale/rotate, move or none) that the following move
 * events act on. The listener hears delete taps and taps on a sticker that is not in edit mode.
 */
package com.dalladex.movieeffects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker laid over the whole editor: draws its bitmap through its own matrix and, in edit mode,
 * a frame with a delete handle (top left) and a scale/rotate handle (bottom right).
 * Dragging the sticker moves it; touches that miss it pass through to the views below.
 */
public class StickerView extends View {

    /**
     * Set on touch-down and read by the move events that follow; reset to none on up or cancel.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_SCALE_ROTATE = 2;

    private Bitmap mBitmap;
    private final Bitmap mDeleteBitmap;
    private final Bitmap mResizeBitmap;
    private final Matrix mMatrix = new Matrix();
    /**
     * The matrix as it was when the scale/rotate handle was grabbed; each move rebuilds from it,
     * so scale and turn are measured from the grab and not added up step by step.
     */
    private final Matrix mStartMatrix = new Matrix();
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // corners of the sticker in view coordinates: top left, top right, bottom right, bottom left
    private final float[] mCorners = new float[8];

    private boolean mInEdit;
    /**
     * True once placeInCenter has set the matrix, so later size changes keep the user's placement;
     * a new image clears it.
     */
    private boolean mPlaced;
    private OperationListener mListener;

    private int mMode = MODE_NONE;
    private float mLastX, mLastY;
    /**
     * Sticker centre in view pixels, fixed when the scale/rotate handle is grabbed; it is the
     * pivot for distance, angle, scale and rotation.
     */
    private float mCenterX, mCenterY;
    private float mStartDistance, mStartAngle;

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    public StickerView(Context context) {
        super(context);
        mDeleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.handle_delete);
        mResizeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.handle_resize);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        // A 2 dp stroke: at a density of 3 the frame is 6 px wide.
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setImageResource(int resId) {
        mBitmap = BitmapFactory.decodeResource(getResources(), resId);
        mPlaced = false;
        // If the view has no size yet, this does nothing, and onSizeChanged places the sticker
        // later.
        placeInCenter(getWidth(), getHeight());
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        mInEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeInCenter(w, h);
    }

    // First placement: centred, its longer side a third of the view's shorter side
    private void placeInCenter(int w, int h) {
        if (mPlaced || mBitmap == null || w == 0 || h == 0) {
            return;
        }
        // Example: a 900x1500 view and a 600x300 bitmap give scale 900 / 3 / 600 = 0.5, so the
        // sticker is 300x150 and is moved to (300, 675), the middle of the view.
        float scale = Math.min(w, h) / 3f / Math.max(mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((w - mBitmap.getWidth() * scale) / 2f, (h - mBitmap.getHeight() * scale) / 2f);
        mPlaced = true;
    }

    private void updateCorners() {
        float bw = mBitmap.getWidth();
        float bh = mBitmap.getHeight();
        // Source corners are in the same order as mCorners, so after mapping, index 0/1 is the
        // top-left (delete handle) and 4/5 the bottom-right (resize handle).
        float[] src = {0, 0, bw, 0, bw, bh, 0, bh};
        mMatrix.mapPoints(mCorners, src);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
        if (mInEdit) {
            updateCorners();
            for (int i = 0; i < 4; i++) {
                // j wraps to 0 after the last corner, so the bottom-left to top-left side closes
                // the frame.
                int j = (i + 1) % 4;
                canvas.drawLine(mCorners[i * 2], mCorners[i * 2 + 1], mCorners[j * 2], mCorners[j * 2 + 1], mFramePaint);
            }
            drawHandle(canvas, mDeleteBitmap, mCorners[0], mCorners[1]);
            drawHandle(canvas, mResizeBitmap, mCorners[4], mCorners[5]);
        }
    }

    private void drawHandle(Canvas canvas, Bitmap handle, float x, float y) {
        canvas.drawBitmap(handle, x - handle.getWidth() / 2f, y - handle.getHeight() / 2f, null);
    }

    private boolean onHandle(Bitmap handle, float hx, float hy, float x, float y) {
        // An axis-aligned box the size of the handle bitmap around the corner; it does not turn
        // with the sticker.
        return Math.abs(x - hx) <= handle.getWidth() / 2f && Math.abs(y - hy) <= handle.getHeight() / 2f;
    }

    // Hit test through the inverse matrix, so a rotated sticker is hit where it is drawn
    private boolean onSticker(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix with zero scale cannot be inverted, and such a sticker is never hit.
        if (!mMatrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= mBitmap.getWidth() && point[1] >= 0 && point[1] <= mBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on down means this view gets no further events of that gesture.
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // onDraw refreshes the corners only in edit mode, so they are mapped again here
                // before the handle tests.
                updateCorners();
                // Delete is tested before resize, so where the two handles overlap on a small
                // sticker, delete wins.
                if (mInEdit && onHandle(mDeleteBitmap, mCorners[0], mCorners[1], x, y)) {
                    mMode = MODE_NONE;
                    if (mListener != null) {
                        mListener.onDeleteClick();
                    }
                    return true;
                }
                if (mInEdit && onHandle(mResizeBitmap, mCorners[4], mCorners[5], x, y)) {
                    mMode = MODE_SCALE_ROTATE;
                    // The centre is mapped through the current matrix, so the pivot is where the
                    // sticker's middle is drawn now.
                    float[] center = {mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f};
                    mMatrix.mapPoints(center);
                    mCenterX = center[0];
                    mCenterY = center[1];
                    mStartDistance = distance(x, y);
                    mStartAngle = angle(x, y);
                    mStartMatrix.set(mMatrix);
                    return true;
                }
                if (!onSticker(x, y)) {
                    return false;
                }
                // mInEdit is not set here; a first touch on a sticker that is not in edit mode
                // only calls the listener and then starts a move.
                if (!mInEdit && mListener != null) {
                    mListener.onEdit(this);
                    mListener.onTop(this);
                }
                mMode = MODE_MOVE;
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_MOVE) {
                    // Only the step since the last event is added, and the last position moves on
                    // with it.
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                    mLastX = x;
                    mLastY = y;
                    invalidate();
                } else if (mMode == MODE_SCALE_ROTATE && mStartDistance > 0) {
                    // Example: grabbed 100 px from the centre at 0 degrees, with the finger now
                    // 150 px away at 30 degrees, the start matrix is scaled by 1.5 and turned 30
                    // degrees clockwise on screen about the centre.
                    float scale = distance(x, y) / mStartDistance;
                    mMatrix.set(mStartMatrix);
                    mMatrix.postScale(scale, scale, mCenterX, mCenterY);
                    mMatrix.postRotate(angle(x, y) - mStartAngle, mCenterX, mCenterY);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends any move or scale/rotate; a delete tap has already left the mode at none.
                mMode = MODE_NONE;
                return true;
        }
        return true;
    }

    private float distance(float x, float y) {
        return (float) Math.hypot(x - mCenterX, y - mCenterY);
    }

    private float angle(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - mCenterY, x - mCenterX));
    }
}
