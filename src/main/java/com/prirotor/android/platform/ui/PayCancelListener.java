package com.prirotor.android.platform.ui;

import android.content.DialogInterface;

/**
 * Cancelling the choice closes PayOption.
 */
final class PayCancelListener implements DialogInterface.OnCancelListener {
	private final PayOption payOption;

	PayCancelListener(PayOption payOption) {
		this.payOption = payOption;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		payOption.finish();
	}
}
