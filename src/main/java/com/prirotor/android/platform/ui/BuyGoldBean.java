/*
 * Collects a gold-bean count and a password in an AlertDialog. Once the count passes validation,
 * it sends them with the session's user and role ids as a client-info packet of type 2, subtype 6.
 * onCreate fetches the PlatformBridge singleton and then builds the dialog, attaching the
 * inherited handlers to both inputs and both buttons. updateButtonState ties the purchase button
 * to both fields holding text.
 */
package com.prirotor.android.platform.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.prirotor.android.R;
import com.prirotor.android.platform.InputValidator;
import com.prirotor.android.platform.PlatformBridge;
import com.prirotor.engine.GameCanvas;
import com.prirotor.core.net.Packet;
import com.prirotor.net.packet.PacketBuilder;

public class BuyGoldBean extends BaseActivity {
	private AlertDialog dialog;	
	private PlatformBridge session;	
	private EditText beanNumberInput;
	private EditText passwordInput;
	
	public BuyGoldBean() {
		super();
		this.dialog = null;
		this.session = null;
	}
	
	@Override
	public final void resetDialogState() {
		LayoutInflater inflater = LayoutInflater.from(this);		
		View buyView = inflater.inflate(R.layout.buybean_view, null);
		this.beanNumberInput = (EditText) buyView.findViewById(R.id.gold_bean_number);
		this.passwordInput = (EditText) buyView.findViewById(R.id.permit_password);
		this.beanNumberInput.addTextChangedListener(this.textWatcher);
		this.passwordInput.addTextChangedListener(this.textWatcher);
		AlertDialog.Builder builder = new AlertDialog.Builder(BuyGoldBean.this);
		builder.setTitle("银元购买金豆");
		builder.setView(buyView).setCancelable(true);
		builder.setOnCancelListener(this.cancelListener);
		builder.setPositiveButton("购买", this.clickListener);
		builder.setNeutralButton(R.string.login_cancel, this.clickListener);
		// updateButtonState runs only after show because AlertDialog creates its buttons when
		// shown; before that getButton returns null.
		dialog = builder.create();
		dialog.show();
		this.updateButtonState();
	}
	
	@Override
	public final void submit() {
		String beanNumber = this.beanNumberInput.getText().toString();
		String password = this.passwordInput.getText().toString();
		// Checks run in order and stop at the first failure, leaving the dialog open: "" is blank,
		// "1a" is not numeric, "0" or "101" is out of range, and "50" passes.
		if (InputValidator.isBlank(beanNumber)) {
			this.session.notifier.showMessage("购买数量不能为空");
			return;
		}
		if (!InputValidator.isNumeric(beanNumber)) {
			this.session.notifier.showMessage("购买数量必须为数字");
			return;
		}
		if ((InputValidator.toInt(beanNumber) <= 0) || (InputValidator.toInt(beanNumber) > 100)) {
			this.session.notifier.showMessage("购买数量必须在1~100之间");
			return;
		}		
		// Payload is userId:roleId:count:password, with the count appended exactly as typed, e.g.
		// ending in ":50:" followed by the password.
		StringBuffer info = new StringBuffer();
		info.append(this.session.getUserId());
		info.append(":");
		info.append(this.session.getRoleId());
		info.append(":");
		info.append(beanNumber);		
		info.append(":");
		info.append(password);
		Packet packet = PacketBuilder.buildClientInfoPacket((byte) 2, (byte) 6, info.toString());
		// Only a built packet is sent; the activity then shows a progress message and finishes,
		// otherwise it stays open.
		if (packet != null) {
			GameCanvas.serverConnection.send(packet);	
			this.session.notifier.showProgress("请求中...");
			this.finish();
		}		
		// Empties the buffer after the payload string has been taken from it.
		info.delete(0, info.capacity());	
	}
	
	@Override
	public final void updateButtonState() {
		Button save = this.dialog.getButton(Dialog.BUTTON_POSITIVE);		
		// Returns early only when all three are null.
		if ((this.beanNumberInput == null) && (this.passwordInput == null) 
				&& (save == null)) {
			return;
		}		
		// The button is enabled exactly when neither field is empty; the count is not checked
		// here.
		if (InputValidator.isEmpty(this.beanNumberInput.getText().toString()) 
				|| InputValidator.isEmpty(this.passwordInput.getText().toString())) {
			save.setEnabled(false);
		} else {
			save.setEnabled(true);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The session must be set before resetDialogState runs, since submit reports every error
		// through its notifier.
		this.session = PlatformBridge.getInstance();
		this.session.setCurrentActivity(this);
		this.resetDialogState();
	}
}
