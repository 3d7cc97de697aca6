/*
 * Builds MainActivity through the full Robolectric lifecycle and then drains the main looper, so
 * work posted during start-up has run before a test looks. Tests call idle on its own after later
 * actions for the same reason.
 */
package com.prirotor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prirotor.android.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the game as the launcher does.
 */
public final class TestGame {
    public static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
