/*
 * Finishes the given activity when a dialog it is set on is cancelled, for example by the back
 * key; PayCancelListener reuses it for PayOption.
 */
package com.prirotor.android.platform.ui;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * A cancelled dialog closes its activity.
 */
class CancelHandler implements DialogInterface.OnCancelListener {
	private final Activity activity;

	CancelHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
