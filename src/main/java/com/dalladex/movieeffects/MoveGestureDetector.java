package com.dalladex.movieeffects;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Reports how far the focus (the mean point of the fingers down) moved between the last two
 * touch events, for one finger or more.
 */
public class MoveGestureDetector {

    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector detector);
    }

    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private final OnMoveGestureListener mListener;
    private final PointF mFocusDelta = new PointF();
    private final PointF mFocus = new PointF();
    private boolean mActive;

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                mActive = readFocus(event, -1, mFocus);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The mean jumps when a finger comes or goes, so start again from those still down
                mActive = readFocus(event, event.getActionIndex(), mFocus);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mActive) {
                    float prevX = mFocus.x;
                    float prevY = mFocus.y;
                    readFocus(event, -1, mFocus);
                    mFocusDelta.set(mFocus.x - prevX, mFocus.y - prevY);
                    mListener.onMove(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mActive = false;
                break;
        }
        return true;
    }

    // Mean of the pointers, leaving out the one at index skip; false if none is left
    private static boolean readFocus(MotionEvent event, int skip, PointF out) {
        float sumX = 0;
        float sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skip) {
                continue;
            }
            sumX += event.getX(i);
            sumY += event.getY(i);
            count++;
        }
        if (count == 0) {
            return false;
        }
        out.set(sumX / count, sumY / count);
        return true;
    }

    public PointF getFocusDelta() {
        return mFocusDelta;
    }
}
