/*
 * Passes every touch on the view it is set on to the gesture detector, and returns the detector's
 * answer, so GestureHandler's callbacks decide which touches are consumed.
 */
package com.prirotor.android;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hands the root layout's touches to the gesture detector.
 */
final class GestureTouchListener implements View.OnTouchListener {
    private final GestureDetector detector;

    GestureTouchListener(MainActivity activity, GestureDetector detector) {
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
