/*
 * Turns the top-up choice into a start of PaymentCenter, passing the channel code and whether card
 * pay was chosen.
 */
package com.prirotor.android.platform.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.prirotor.net.packet.Logger;

/**
 * Item 0 opens the online top-up, item 1 the card top-up; then PayOption closes.
 */
final class PayChoiceListener implements DialogInterface.OnClickListener {
	private final PayOption payOption;

	PayChoiceListener(PayOption payOption) {
		this.payOption = payOption;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(payOption, PaymentCenter.class);
		intent.putExtra("channelCode", Logger.channelCode);
		// Any item other than 0 counts as card pay and also carries PayOption's buyBean.
		if (which == 0) {
			intent.putExtra("cardPay", false);
		} else {
			intent.putExtra("cardPay", true);
			intent.putExtra("cardBuyBean", payOption.buyBean);
		}
		// PayOption finishes after PaymentCenter starts, so the choice is gone from the back
		// stack.
		payOption.startActivity(intent);
		dialog.dismiss();
		payOption.finish();
	}
}
