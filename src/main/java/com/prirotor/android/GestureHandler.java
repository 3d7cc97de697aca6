package com.prirotor.android;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Touch gestures on the main screen become game keys: a tap selects, a vertical fling moves up
 * or down.
 */
final class GestureHandler extends GestureDetector.SimpleOnGestureListener {
    private final MainActivity activity;

    GestureHandler(MainActivity activity) {
        this.activity = activity;
    }

    /** Takes the gesture, so that the detector sees the rest of it. */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        activity.gameView.pendingAction = 1073741824;
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (Math.abs(velocityY) <= Math.abs(velocityX)) {
            return false;
        }
        activity.gameView.pendingAction = velocityY < 0 ? 1 : 4;
        return true;
    }
}
