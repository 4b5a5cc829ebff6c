package com.dalladex.movieeffects;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports how far two fingers moved up or down together: the change of their mean y, in pixels,
 * between the last two touch events.
 */
public class ShoveGestureDetector {

    public interface OnShoveGestureListener {
        boolean onShove(ShoveGestureDetector detector);
    }

    public static class SimpleOnShoveGestureListener implements OnShoveGestureListener {
        @Override
        public boolean onShove(ShoveGestureDetector detector) {
            return false;
        }
    }

    private final OnShoveGestureListener mListener;
    private boolean mActive;
    private float mMeanY;
    private float mDelta;

    public ShoveGestureDetector(Context context, OnShoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            // The fingers changed: take their new mean as the reference
            int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
            mActive = event.getPointerCount() - (skip >= 0 ? 1 : 0) >= 2;
            if (mActive) {
                mMeanY = meanY(event, skip);
            }
        } else if (action == MotionEvent.ACTION_MOVE && mActive) {
            float meanY = meanY(event, -1);
            mDelta = meanY - mMeanY;
            mMeanY = meanY;
            mListener.onShove(this);
        } else if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            mActive = false;
        }
        return true;
    }

    // Mean y of the first two pointers, leaving out the one at index skip
    private static float meanY(MotionEvent event, int skip) {
        int a = skip == 0 ? 1 : 0;
        int b = (skip == 0 || skip == 1) ? 2 : 1;
        return (event.getY(a) + event.getY(b)) / 2.0f;
    }

    public float getShovePixelsDelta() {
        return mDelta;
    }
}
