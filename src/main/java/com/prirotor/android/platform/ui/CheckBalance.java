/*
 * Queries an account balance. An AlertDialog collects an account, a password and a login type from
 * a spinner. submit validates them by type and sends a client-info packet of type 2, subtype 7,
 * carrying user id, role id, type, account and password. Every path through submit finishes the
 * activity, so a rejected entry closes it after the message instead of letting the user correct
 * it.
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

import com.prirotor.android.R;
import com.prirotor.android.platform.InputValidator;
import com.prirotor.android.platform.PlatformBridge;
import com.prirotor.engine.GameCanvas;
import com.prirotor.core.net.Packet;
import com.prirotor.net.packet.PacketBuilder;

public class CheckBalance extends BaseActivity {
	private AlertDialog dialog;	
	private PlatformBridge session;	
	private EditText accountInput;
	private EditText passwordInput;
	private Spinner loginTypeSpinner;
	
	public CheckBalance() {
		super();
		this.dialog = null;
		this.session = null;
	}
	
	@Override
	public final void resetDialogState() {
		// Calls the base version first so dialogShowing is cleared before a new dialog is built.
		super.resetDialogState();
		LayoutInflater inflater = LayoutInflater.from(this);		
		View balanceView = inflater.inflate(R.layout.checkbalance, null);
		this.accountInput = (EditText) balanceView.findViewById(R.id.permit);
		this.passwordInput = (EditText) balanceView.findViewById(R.id.password);
		this.loginTypeSpinner = (Spinner) balanceView.findViewById(R.id.loginType);
		this.accountInput.addTextChangedListener(this.textWatcher);
		this.passwordInput.addTextChangedListener(this.textWatcher);
		AlertDialog.Builder builder = new AlertDialog.Builder(CheckBalance.this);
		builder.setTitle("示例平台余额查询中心");
		builder.setView(balanceView).setCancelable(true);
		builder.setOnCancelListener(this.cancelListener);
		builder.setPositiveButton("查询", this.clickListener);
		builder.setNeutralButton(R.string.login_cancel, this.clickListener);
		dialog = builder.create();
		dialog.show();
		// Runs after show, once the dialog's buttons exist.
		this.updateButtonState();
	}
	
	@Override
	public final void submit() {
		String account = this.accountInput.getText().toString();
		String password = this.passwordInput.getText().toString();
		// Spinner positions map to login types starting at 1: position 0 gives 1, 1 gives 2, 2
		// gives 3.
		byte loginType = (byte) (this.loginTypeSpinner.getSelectedItemPosition() + 1);
		if (InputValidator.isBlank(account)) {
			this.session.notifier.showMessage("帐号不能为空");
			this.finish();
			return;
		}		
		// Type 1 accounts must be alphanumeric and 4 to 10 characters long.
		if ((loginType == 1) && 
				(!InputValidator.isAlphanumeric(account))) {
			this.session.notifier.showMessage("用户名只能为数字和字母的组合形式");
			this.finish();
			return;
		}		
		if ((loginType == 1) && 
				(!InputValidator.isLengthBetween(account, 4, 10))) {
			this.session.notifier.showMessage("用户名为4-10 的数字和字母的组合");
			this.finish();
			return;
		}
		if (loginType == 2) {
			boolean verify = true;
			// Type 2 needs a trimmed length of 11, but the digit loop scans the untrimmed string,
			// so padding spaces fail: "12345678901" passes, " 12345678901" does not.
			if ((account != null) && (account.trim().length() == 11)) {
				for (int i = 0; i < account.length(); i++) {
					if (!InputValidator.isDigit(account.charAt(i))) {
						verify = false;
						break;
					}
				}
			} else {
				verify = false;
			}
			if (!verify) {
				this.session.notifier.showMessage("手机号不合符规范，应为11位数字");
				this.finish();
				return;
			}
		}
		if (loginType == 3) {
			boolean verify = true;
			// Type 3 accepts any run of digits once hasContent holds, with no length limit.
			if (InputValidator.hasContent(account)) {
				for (int i = 0; i < account.length(); i++) {
					if (!InputValidator.isDigit(account.charAt(i))) {
						verify = false;
						break;
					}
				}
			} else {
				verify = false;
			}
			if (!verify) {
				this.session.notifier.showMessage("ID应为数字");
				this.finish();
				return;
			}
		}
		// Passwords for every login type must be non-blank, alphanumeric and 6 to 12 characters
		// long.
		if (InputValidator.isBlank(password)) {
			this.session.notifier.showMessage("密码不能为空");	
			this.finish();
			return;
		}
		if (!InputValidator.isAlphanumeric(password)) {
			this.session.notifier.showMessage("密码只能为数字和字母的组合");	
			this.finish();
			return;
		}
		if (!InputValidator.isLengthBetween(password, 6, 12)) {
			this.session.notifier.showMessage("密码须为6～12位的字母和数字");	
			this.finish();
			return;
		}
		// Payload is userId:roleId:loginType:account:password, with the login type appended as a
		// number.
		StringBuffer info = new StringBuffer();
		info.append(this.session.getUserId());
		info.append(":");
		info.append(this.session.getRoleId());
		info.append(":");
		info.append(loginType);
		info.append(":");
		info.append(account);
		info.append(":");
		info.append(password);
		Packet packet = PacketBuilder.buildClientInfoPacket((byte) 2, (byte) 7, info.toString());
		if (packet != null) {
			GameCanvas.serverConnection.send(packet);	
			this.session.notifier.showProgress("请求中...");
		}		
		info.delete(0, info.capacity());	
		// Finishes whether or not a packet was built.
		this.finish();
	}
	
	@Override
	public final void updateButtonState() {
		Button save = this.dialog.getButton(Dialog.BUTTON_POSITIVE);		
		if ((this.accountInput == null) && (this.passwordInput == null) 
				&& (save == null)) {
			return;
		}		
		// The query button is enabled only when both fields hold text.
		if (InputValidator.isEmpty(this.accountInput.getText().toString()) 
				|| InputValidator.isEmpty(this.passwordInput.getText().toString())) {
			save.setEnabled(false);
		} else {
			save.setEnabled(true);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.session = PlatformBridge.getInstance();
		// Registers this activity as the session's current one before the dialog is built.
		this.session.setCurrentActivity(this);
		this.resetDialogState();
	}
}
