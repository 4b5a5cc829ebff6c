package com.dalladex.movieeffects;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports how much the line between the first two fingers turned between the last two touch
 * events. The angle is counted counter-clockwise as seen on the screen (as on a y-up plane), so
 * a clockwise turn of the fingers gives a negative delta.
 */
public class RotateGestureDetector {

    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final OnRotateGestureListener mListener;
    private boolean mActive;
    private float mAngle;
    private float mDelta;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            // The fingers changed: take the new line as the reference
            int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
            mActive = event.getPointerCount() - (skip >= 0 ? 1 : 0) >= 2;
            if (mActive) {
                mAngle = angle(event, skip);
            }
        } else if (action == MotionEvent.ACTION_MOVE && mActive) {
            float angle = angle(event, -1);
            float delta = angle - mAngle;
            if (delta > 180.0f) {
                delta -= 360.0f;
            } else if (delta <= -180.0f) {
                delta += 360.0f;
            }
            mDelta = delta;
            mAngle = angle;
            mListener.onRotate(this);
        } else if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            mActive = false;
        }
        return true;
    }

    // Counter-clockwise angle of the line between the first two pointers (skip left out), degrees
    private static float angle(MotionEvent event, int skip) {
        int a = skip == 0 ? 1 : 0;
        int b = (skip == 0 || skip == 1) ? 2 : 1;
        return (float) Math.toDegrees(Math.atan2(event.getY(a) - event.getY(b), event.getX(b) - event.getX(a)));
    }

    public float getRotationDegreesDelta() {
        return mDelta;
    }
}
