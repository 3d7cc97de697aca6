package com.prirotor.android.platform.ui;

/**
 * Cancelling the choice closes PayOption.
 */
final class PayCancelListener extends CancelHandler {
	PayCancelListener(PayOption payOption) {
		super(payOption);
	}
}
