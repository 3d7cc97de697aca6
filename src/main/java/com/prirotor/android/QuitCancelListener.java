package com.prirotor.android;

import android.content.DialogInterface;

/**
 * 取消 in the quit dialog: the game goes on.
 */
final class QuitCancelListener implements DialogInterface.OnClickListener {
    QuitCancelListener(MainActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
