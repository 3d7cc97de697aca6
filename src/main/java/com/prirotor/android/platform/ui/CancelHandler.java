package com.prirotor.android.platform.ui;

import android.content.DialogInterface;

/**
 * A cancelled dialog closes its activity.
 */
final class CancelHandler implements DialogInterface.OnCancelListener {
	private final BaseActivity activity;

	CancelHandler(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
