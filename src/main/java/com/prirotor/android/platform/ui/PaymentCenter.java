/*
 * Runs the top-up dialog in one of two modes set by the "cardPay" extra. In card mode the user
 * enters a card number and password and picks a card type and amount. submit validates these and
 * sends a client-info packet whose type depends on the channel and on "cardBuyBean". In the other
 * mode the user types an amount, which submit range-checks before sending an order packet and
 * telling the session an order was requested. updateButtonState follows the same split, so
 * onCreate must set the flags before resetDialogState builds the matching layout.
 */
package com.prirotor.android.platform.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.prirotor.android.R;
import com.prirotor.android.platform.InputValidator;
import com.prirotor.android.platform.PlatformBridge;
import com.prirotor.config.GameDataReader;
import com.prirotor.engine.GameCanvas;
import com.prirotor.core.net.Packet;
import com.prirotor.net.packet.Logger;
import com.prirotor.net.packet.PacketBuilder;

public class PaymentCenter extends BaseActivity {
	
	private AlertDialog dialog;	
	
	private PlatformBridge session;	
	private EditText cardNumberInput;
	private EditText cardPasswordInput;
	private EditText moneyInput;
	private Spinner cardTypeSpinner;
	private Spinner moneyTypeSpinner;
	
	/**
	 * Indexed directly by the money spinner position: 0 gives 30, 1 gives 50, 2 gives 100, so that
	 * spinner must offer no more than three entries.
	 */
	private int[] amountOptions = {30, 50, 100};
	
	/**
	 * All four flags are set once in onCreate, from the intent extras and the channel settings.
	 */
	private boolean cardBuy;
	private boolean cardPay;
	private boolean adChannel;
	private boolean alternateChannel;
	
	public PaymentCenter() {
		super();
		this.dialog = null;
		this.session = null;
		this.cardBuy = false;
		this.adChannel = false;
		this.cardPay = false;
		this.alternateChannel = false;
	}

	@Override
	public final void resetDialogState() {
		super.resetDialogState();
		LayoutInflater factory = LayoutInflater.from(this);
		View paymentView;
		// cardPay picks both the layout and the fields that get filled; the other mode's fields
		// stay null.
		if(cardPay){
			paymentView  = factory.inflate(R.layout.payment_view, null);
			this.cardNumberInput = (EditText) paymentView.findViewById(R.id.card_number);
			this.cardPasswordInput = (EditText) paymentView.findViewById(R.id.card_password);
			this.cardTypeSpinner = (Spinner) paymentView.findViewById(R.id.cardType);
			this.moneyTypeSpinner = (Spinner) paymentView.findViewById(R.id.moneyType);
			this.cardNumberInput.addTextChangedListener(this.textWatcher);
			this.cardPasswordInput.addTextChangedListener(this.textWatcher);			
		}else{
			paymentView  = factory.inflate(R.layout.payment_view2, null);
			this.moneyInput = (EditText) paymentView.findViewById(R.id.money_number);
			this.moneyInput.addTextChangedListener(this.textWatcher);
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(PaymentCenter.this);
		builder.setTitle("充值中心");
		builder.setView(paymentView).setCancelable(true);
		builder.setOnCancelListener(this.cancelListener);
		builder.setPositiveButton("充值", this.clickListener);
		builder.setNeutralButton("返回", this.clickListener);
		dialog = builder.create();
		dialog.show();
		this.updateButtonState();
	}
	
	@Override
	public final void submit() {
		if(cardPay){
			String cardNumber = this.cardNumberInput.getText().toString();
			String cardPassword = this.cardPasswordInput.getText().toString();
			// Card types start at 1 from spinner position 0, while moneyType keeps the raw
			// position so it can index amountOptions.
			byte cardType = (byte) (this.cardTypeSpinner.getSelectedItemPosition() + 1);
			byte moneyType = (byte) this.moneyTypeSpinner.getSelectedItemPosition();
			// Each failed check shows a message and returns with the dialog still open.
			if (InputValidator.isBlank(cardNumber)) {
				this.session.notifier.showMessage("您没有输入卡号，请重新输入");
				return;
			}
			if (!InputValidator.isNumeric(cardNumber)) {
				this.session.notifier.showMessage("充值卡序号有误");
				return;
			}
			
			if (InputValidator.isBlank(cardPassword)) {
				this.session.notifier.showMessage("您没有输入充值卡密码，请重新输入");
				return;
			}
			
			if (!InputValidator.isNumeric(cardPassword)) {
				this.session.notifier.showMessage("充值卡密码有误");
				return;
			}
	
			// Both card branches build userId:roleId:cardType:cardNumber:cardPassword:amount; card
			// type 1 with the second amount ends with 1, the number, the password and 50.
			if (this.cardBuy) {
				StringBuffer info = new StringBuffer();
				info.append(this.session.getUserId());
				info.append(":");
				info.append(this.session.getRoleId());
				info.append(":");
				info.append(cardType);
				info.append(":");
				info.append(cardNumber);
				info.append(":");
				info.append(cardPassword);
				info.append(":");
				info.append(this.amountOptions[moneyType]);
				Packet packet = null;
				// Bean purchases use subtype 8, with type 5 on the ad channel, 4 on the alternate
				// channel and 2 otherwise; adChannel wins when both flags are set.
				if (this.adChannel) {
					packet = PacketBuilder.buildClientInfoPacket((byte) 5, (byte) 8, info.toString());
				} else if (this.alternateChannel) {
					packet = PacketBuilder.buildClientInfoPacket((byte) 4, (byte) 8, info.toString());
				} else {
					packet = PacketBuilder.buildClientInfoPacket((byte) 2, (byte) 8, info.toString());
				}
				if (packet != null) {
					GameCanvas.serverConnection.send(packet);	
					this.session.notifier.showProgress("请求中...");
					this.finish();	
				}
				info.delete(0, info.capacity());	
			} else {
				StringBuffer info = new StringBuffer();
				info.append(this.session.getUserId());
				info.append(":");
				info.append(this.session.getRoleId());
				info.append(":");
				info.append(cardType);
				info.append(":");
				info.append(cardNumber);
				info.append(":");
				info.append(cardPassword);
				info.append(":");
				info.append(this.amountOptions[moneyType]);
				// Plain card top-ups use type 2, subtype 5.
				Packet packet = PacketBuilder.buildClientInfoPacket((byte) 2, (byte) 5, info.toString());
				if (packet != null) {
					GameCanvas.serverConnection.send(packet);	
					this.session.notifier.showProgress("请求中...");
					this.finish();	
				}
				info.delete(0, info.capacity());	
			}
		}else{
			String moneyNumber = moneyInput.getText().toString();
			int money;
			// Any parse failure, such as "abc" or a value past int range, lands in the catch; "0"
			// and "1500" fail the range checks. Each failure shows a toast and builds a fresh
			// dialog through resetDialogState.
			try{
				money = Integer.parseInt(moneyNumber);  
				if(money <= 0){
					Toast.makeText(PaymentCenter.this, "最少充值金额1元，请重新输入", Toast.LENGTH_LONG).show();
					resetDialogState();
					return;
				}
				if(money > 1000){
					Toast.makeText(PaymentCenter.this, "最多充值金额1000元，请重新输入", Toast.LENGTH_LONG).show();
					resetDialogState();
					return;
				}
			}catch(Exception ex){
				Toast.makeText(PaymentCenter.this, "输入金额格式错误，请重新输入", Toast.LENGTH_LONG).show();
				resetDialogState();
				return;
			}
			// Payload joins GameDataReader.emptyText, the amount as typed, the channel code and
			// the role name with colons, sent as type 2, subtype 9.
			Packet packet = PacketBuilder.buildClientInfoPacket((byte) 2, (byte) 9, GameDataReader.emptyText + ":" + moneyNumber + ":" + Logger.channelCode + ":" + GameDataReader.roleName);
			if (packet != null) {
				GameCanvas.serverConnection.send(packet);
			}
			// The session is notified and the toast shown even when no packet was built; the
			// activity is not finished here.
			this.session.onOrderRequested();
			Toast.makeText(PaymentCenter.this, "已经发送订单请求", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public final void updateButtonState() {
		Button save = this.dialog.getButton(Dialog.BUTTON_POSITIVE);
		if(cardPay){
			if ((this.cardNumberInput == null) && (this.cardPasswordInput == null) 
					&& (save == null)) {
				return;
			}
			
			if (InputValidator.isEmpty(this.cardNumberInput.getText().toString()) 
					|| InputValidator.isEmpty(this.cardPasswordInput.getText().toString())) {
				save.setEnabled(false);
			} else {
				save.setEnabled(true);
			}
		}else{
			if ((moneyInput == null) && (save == null)) {
				return;
			}
			// An empty amount disables the button.
			if(InputValidator.isEmpty(moneyInput.getText().toString())){
				save.setEnabled(false);
				return;
			}
			// Only the exact text "0" is cleared here; "00" still enables the button and is
			// rejected later in submit, when it parses to 0.
			if(moneyInput.getText().toString().equals("0")){
				Toast.makeText(PaymentCenter.this, "输入金额不能小于1元", Toast.LENGTH_SHORT).show();
				moneyInput.setText("");
				save.setEnabled(false);
				return;
			}
			// Text longer than 10 characters keeps the button disabled.
			if(moneyInput.getText().toString().length() > 10){
				Toast.makeText(PaymentCenter.this, "输入金额不能小于10位数", Toast.LENGTH_SHORT).show();
				save.setEnabled(false);
				return;
			}
			save.setEnabled(true);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.session = PlatformBridge.getInstance();
		this.session.setCurrentActivity(this);
		Bundle bundle = getIntent().getExtras();
		String channelCode = bundle.getString("channelCode");
		this.cardBuy = bundle.getBoolean("cardBuyBean");
		this.cardPay = bundle.getBoolean("cardPay");
		// The extras must include "channelCode". "ad_mhxy002" sets adChannel, and only other
		// channels consult Logger.useAlternateChannel.
		if (channelCode.equals("ad_mhxy002")) {
			this.adChannel = true;
		} else {
			if (Logger.useAlternateChannel) {
				this.alternateChannel = true;
			}
		}
		// Built last, once cardPay is known, since it picks the layout.
		this.resetDialogState();
	}
}
