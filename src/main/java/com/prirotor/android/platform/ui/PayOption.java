/*
 * Offers payment methods in a single-choice AlertDialog. It reads the "buyBean" extra into a field
 * and passes this activity to PayChoiceListener and PayCancelListener, which receive a pick and a
 * cancel.
 */
package com.prirotor.android.platform.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.prirotor.android.R;
import com.prirotor.android.platform.PlatformBridge;
import com.prirotor.net.packet.Logger;

public class PayOption extends Activity {

	PlatformBridge session;
	boolean buyBean;
	
	public PayOption() {
		super();
		this.session = null;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.session = PlatformBridge.getInstance();	
		Bundle bundle = getIntent().getExtras();
		this.buyBean = bundle.getBoolean("buyBean");
		String[] options;
		// Channel code "ad_mhxy740" gets only the first option; every other channel also gets the
		// second, so index 0 means the same choice in both lists.
		if ("ad_mhxy740".equals(Logger.channelCode)) {
			options = new String[] {"支付宝在线充值"};
		} else {
			options = new String[] {"支付宝在线充值", "充值卡充值"};
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.pay_option_title);
		// -1 leaves no item preselected.
		builder.setSingleChoiceItems(options, -1, new PayChoiceListener(this));
		builder.setCancelable(true);
		builder.setOnCancelListener(new PayCancelListener(this));
		
		builder.show();

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
