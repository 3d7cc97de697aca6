package com.prirotor.android.platform;

import android.app.Activity;
import android.widget.Toast;

/**
 * The player's session with the payment platform: its ids and the activity that shows its
 * messages.
 */
public final class PlatformBridge {
    /** Shows the platform's messages as toasts over the current activity. */
    public final class Notifier {
        public void showMessage(String message) {
            Toast.makeText(currentActivity, message, Toast.LENGTH_LONG).show();
        }

        public void showProgress(String message) {
            Toast.makeText(currentActivity, message, Toast.LENGTH_SHORT).show();
        }
    }

    private static PlatformBridge instance;

    public final Notifier notifier = new Notifier();
    /** Filled from the game server's answer at sign-in. */
    public int userId;
    public int roleId;
    private Activity currentActivity;

    public static synchronized PlatformBridge getInstance() {
        if (instance == null) {
            instance = new PlatformBridge();
        }
        return instance;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public int getUserId() {
        return userId;
    }

    public int getRoleId() {
        return roleId;
    }

    /** The order is under way: the activity that placed it closes. */
    public void onOrderRequested() {
        currentActivity.finish();
    }
}
