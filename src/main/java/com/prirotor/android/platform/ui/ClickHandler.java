/*
 * Routes a dialog's buttons to its BaseActivity: the positive button calls submit and the neutral
 * one finishes the activity.
 */
package com.prirotor.android.platform.ui;

import android.content.DialogInterface;

/**
 * The positive button submits, the neutral one closes the activity.
 */
final class ClickHandler implements DialogInterface.OnClickListener {
	private final BaseActivity activity;

	ClickHandler(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			activity.submit();
		} else if (which == DialogInterface.BUTTON_NEUTRAL) {
			// Any other button, such as the negative one, does nothing here.
			activity.finish();
		}
	}
}
