package com.dalladex.movieeffects;

import android.view.MotionEvent;
import android.view.View;

/**
 * Follows two fingers on a view and reports their mid-point, the change of their distance and the
 * vector between them to its listener, with the view that was touched.
 */
public class ScaleGestureDetectorGif {

    public interface OnScaleGestureListener {
        boolean onScale(View view, ScaleGestureDetectorGif detector);

        boolean onScaleBegin(View view, ScaleGestureDetectorGif detector);
    }

    public static class SimpleOnScaleGestureListener implements OnScaleGestureListener {
        @Override
        public boolean onScale(View view, ScaleGestureDetectorGif detector) {
            return false;
        }

        @Override
        public boolean onScaleBegin(View view, ScaleGestureDetectorGif detector) {
            return true;
        }
    }

    private final OnScaleGestureListener mListener;
    private final Vector2D mCurrSpanVector = new Vector2D();
    private boolean mInProgress;
    private float mFocusX;
    private float mFocusY;
    private float mCurrSpan;
    private float mPrevSpan;

    public ScaleGestureDetectorGif(OnScaleGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mInProgress = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The fingers changed: begin again with the first two
                mInProgress = false;
                begin(view, event, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Ends the gesture; it begins again if two fingers are still down
                mInProgress = false;
                begin(view, event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mInProgress) {
                    begin(view, event, -1);
                } else if (read(event, -1) && mListener.onScale(view, this)) {
                    // The reference span moves on only when the listener has taken this step
                    mPrevSpan = mCurrSpan;
                }
                break;
        }
        return true;
    }

    private void begin(View view, MotionEvent event, int skip) {
        if (read(event, skip)) {
            mPrevSpan = mCurrSpan;
            mInProgress = mListener.onScaleBegin(view, this);
        }
    }

    // Reads the first two pointers, leaving out the one at index skip; false if there are not two
    private boolean read(MotionEvent event, int skip) {
        if (event.getPointerCount() - (skip >= 0 ? 1 : 0) < 2) {
            return false;
        }
        int a = skip == 0 ? 1 : 0;
        int b = (skip == 0 || skip == 1) ? 2 : 1;
        float ax = event.getX(a);
        float ay = event.getY(a);
        float bx = event.getX(b);
        float by = event.getY(b);
        mFocusX = (ax + bx) / 2.0f;
        mFocusY = (ay + by) / 2.0f;
        mCurrSpanVector.set(bx - ax, by - ay);
        mCurrSpan = mCurrSpanVector.length();
        return true;
    }

    public boolean isInProgress() {
        return mInProgress;
    }

    public float getFocusX() {
        return mFocusX;
    }

    public float getFocusY() {
        return mFocusY;
    }

    // Span now divided by the reference span
    public float getScaleFactor() {
        return mPrevSpan > 0 ? mCurrSpan / mPrevSpan : 1.0f;
    }

    public Vector2D getCurrentSpanVector() {
        return mCurrSpanVector;
    }
}
