package com.prirotor.android;

import android.content.DialogInterface;

/**
 * 确定 in the quit dialog: MainActivity finishes, and its onDestroy shuts the game down.
 */
final class QuitConfirmListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    QuitConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
