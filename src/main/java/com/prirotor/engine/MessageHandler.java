/*
 * Runs UI work that other code posts as Messages, on the thread of the Looper it is given, and
 * picks the action by the message's what code. The named codes show, update or tear down the chat
 * form and status view, show toasts, update dialogs and download progress. The numeric codes 100
 * to 118 either call the account service with credentials held in static GameCanvas fields, or
 * create, show and hide EditText overlays for captcha, login, registration and real-name entry.
 * Each overlay is built once, stored on the host and added to the root layout; later messages only
 * change its text and visibility.
 */
package com.prirotor.engine;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.Toast;

import com.prirotor.net.packet.AppEnvironment;
import com.prirotor.net.packet.Logger;
import com.prirotor.game.ui.MenuScreen;

/**
 * Every branch reads from or writes to the GameCanvas it wraps, so the host's fields and
 * GameCanvas statics must be set before the matching message is sent.
 */
final class MessageHandler extends Handler {
	final GameCanvas host;
	/**
	 * Container that gets the chat form's views; the input overlays go into
	 * AppEnvironment.rootLayout instead.
	 */
	private AbsoluteLayout layout;

	MessageHandler(GameCanvas gameCanvas, Looper looper,
			AbsoluteLayout layout) {
		// Binding to the given looper means handleMessage runs on that looper's thread, and
		// Android requires views to be changed on the thread that owns them.
		super(looper);
		this.host = gameCanvas;
		this.layout = layout;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == GameCanvas.MSG_SHOW_CHAT_FORM) {
			// The form is built before its buttons are read, so any button that is null after
			// build simply gets no listener.
			host.chatForm.build();
			if (host.chatForm.closeButton != null)
				host.chatForm.closeButton.setOnClickListener(new CloseListener(this));
			// The confirm listener depends on the form's title: one exact title gets
			// InputConfirmListener, any other title gets ConfirmListener.
			if (host.chatForm.confirmButton != null)
				if ("服务端下发输入框".equals(host.chatForm.getTitle()))
					host.chatForm.confirmButton.setOnClickListener(new InputConfirmListener(this));
				else
					host.chatForm.confirmButton.setOnClickListener(new ConfirmListener(this));
			if (host.chatForm.cancelButton != null)
				host.chatForm.cancelButton.setOnClickListener(new CancelListener(this));
			// The chat view is added only when the menu state is 18 and the showChatView flag is
			// set; the flag is cleared so only that one message uses the chat view, and every
			// other case adds the dialog view.
			if (MenuScreen.currentState == 18 && GameCanvas.showChatView) {
				Log.d("add chatForm", "add chatForm");
				GameCanvas.showChatView = false;
				layout.addView(host.chatForm.chatView);
			} else {
				Log.d("add dialog", "add dialog");
				layout.addView(host.chatForm.dialogView);
			}
		} else if (msg.what == GameCanvas.MSG_UPDATE_STATUS) {
			host.statusView.update();
		} else if (msg.what == GameCanvas.MSG_INFO_COUNT) {
			// the values are read but not used
			Bundle b = msg.getData();
			b.getString(Logger.KEY_INFO);
			b.getString("count");
			b.getString(Logger.KEY_DETAIL);
		} else if (msg.what == GameCanvas.MSG_INFO_PRIMARY) {
			Bundle b = msg.getData();
			b.getString(Logger.KEY_INFO);
			b.getString(Logger.KEY_DETAIL);
		} else if (msg.what == GameCanvas.MSG_INFO_SECONDARY) {
			Bundle b = msg.getData();
			b.getString(Logger.KEY_INFO);
			b.getString(Logger.KEY_DETAIL);
		} else if (msg.what == GameCanvas.MSG_INFO_TERTIARY) {
			Bundle b = msg.getData();
			b.getString(Logger.KEY_INFO);
			b.getString(Logger.KEY_DETAIL);
		} else if (msg.what == GameCanvas.MSG_DESTROY_CHAT_FORM) {
			// Each view is removed only if it exists, and the form is cleared only after both are
			// gone from the layout; a null form makes this message do nothing.
			if (host.chatForm != null) {
				if (host.chatForm.chatView != null) {
					layout.removeView(host.chatForm.chatView);
				}
				if (host.chatForm.dialogView != null) {
					layout.removeView(host.chatForm.dialogView);
				}
				host.clearChatForm();
				Logger.log("destroyChatForm clearChatForm");
			}
		} else if (msg.what == GameCanvas.MSG_ALERT) {
			Bundle b = msg.getData();
			String str = b.getString("alert");
			// Shows the string stored under the "alert" key of the message's Bundle for the long
			// toast duration.
			Toast.makeText(AppEnvironment.context, str,
					Toast.LENGTH_LONG).show();
		} else if (msg.what == GameCanvas.MSG_DOWNLOADING) {
			Log.i("正在下载更新", "正在下载更新");
			host.downloadDialog.create();
			host.downloadDialog.show();
		} else if (msg.what == GameCanvas.MSG_FORCE_UPDATE) {
			// Not cancelable and with only a positive button, so the user can leave this dialog
			// only by confirming.
			AlertDialog.Builder builder = new AlertDialog.Builder(AppEnvironment.context);
			builder.setCancelable(false);
			builder.setTitle("下载更新");
			builder.setMessage("有新版本！需要更新后才能游戏！");
			builder.setPositiveButton("确认", new ForceUpdateConfirmListener(this));
			builder.create();
			builder.show();
		} else if (msg.what == GameCanvas.MSG_OPTIONAL_UPDATE) {
			// Also not cancelable, but with both buttons, so the user must pick confirm or cancel.
			AlertDialog.Builder builder = new AlertDialog.Builder(AppEnvironment.context);
			builder.setCancelable(false);
			builder.setTitle("下载更新");
			builder.setMessage("有新版本！是否更新？");
			builder.setPositiveButton("确认", new UpdateConfirmListener(this));
			builder.setNegativeButton("取消", new UpdateCancelListener(this));
			builder.create();
			builder.show();

		} else if (msg.what == GameCanvas.MSG_DOWNLOAD_PROGRESS) {
			// Percent done by integer division, e.g. 512 of 2048 gives 51200 / 2048 = 25;
			// totalSize must be non-zero when this message is sent, or the division throws.
			host.downloadProgress.setProgress(GameCanvas.downloadedSize * 100
					/ GameCanvas.totalSize);
		} else if (msg.what == 100) {
			// Codes 100, 102 and 103 call the same login method and differ only in the two boolean
			// flags passed in.
			host.accountService.login(false, true, GameCanvas.userName,
					GameCanvas.password);
		} else if (msg.what == 102) {
			host.accountService.login(false, false, GameCanvas.userName,
					GameCanvas.password);
		} else if (msg.what == 105) {
		} else if (msg.what == 103) {
			host.accountService.login(true, false, GameCanvas.userName,
					GameCanvas.password);
		} else if (msg.what == 101) {
			// Registration and the account check in 106 use the registerAccount/registerPassword
			// pair, not the login userName/password pair.
			host.accountService.register("1", "1", GameCanvas.registerAccount,
					GameCanvas.registerPassword);
		} else if (msg.what == 104) {
		} else if (msg.what == 106) {
			host.accountService.checkAccount(GameCanvas.registerAccount,
					GameCanvas.registerPassword);
		} else if (msg.what == 107) {
			// The server number sent is one more than the host's index, so index 0 goes out as 1;
			// 108 and 116 send it the same way.
			host.accountService.enterServer(GameCanvas.userName, GameCanvas.password,
					(byte) (host.serverIndex + 1));
		} else if (msg.what == 108) {
			host.accountService.enterServer(GameCanvas.userName, GameCanvas.password,
					(byte) (host.serverIndex + 1));
		} else if (msg.what == 116) {
			host.accountService.verifyRealName(GameCanvas.userName, GameCanvas.realName,
					GameCanvas.idCard, (byte) (host.serverIndex + 1));
		} else if (msg.what == 109) {
			if (host.captchaInput == null) {
				host.captchaInput = new EditText(AppEnvironment.context);
				host.captchaInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
				// AbsoluteLayout.LayoutParams takes width, height, x, y: with a 200 wide box, a 60
				// wide label and a screen 800 wide, width is 200-60-10 = 130 and x is 800/2+60-10
				// = 450, while y is half the screen height.
				AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
						host.captchaBox.getWidth() - host.captchaLabel.getWidth() - 10, 40,
						Logger.screenWidth / 2 + host.captchaLabel.getWidth() - 10, Logger.screenHeight / 2);
				host.captchaInput.setText(host.captchaText);
				host.captchaInput.setHeight(40);
				host.captchaInput.setWidth(host.captchaBox.getWidth()
						- host.captchaLabel.getWidth() - 10);
				host.captchaInput.setSingleLine(true);
				host.captchaInput.setGravity(Gravity.CENTER);
				// Length filter caps the captcha entry at 4 characters.
				host.captchaInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						4) });
				host.captchaInput.setTextColor(Color.WHITE);
				host.captchaInput.setBackgroundColor(Color.TRANSPARENT);
				host.captchaInput.setLayoutParams(params);
				// Inserted at child index 1 of the root layout rather than appended at the end
				// like the other overlays.
				AppEnvironment.rootLayout.addView(host.captchaInput, 1);
			}
			// Runs whether or not the field was just built, so a field hidden by 110 reappears;
			// its text is set only at creation, while 111 reloads it from captchaText.
			host.captchaInput.setVisibility(View.VISIBLE);
		} else if (msg.what == 110) {
			if (host.captchaInput != null) {
				host.captchaInput.setVisibility(View.GONE);
			}
		} else if (msg.what == 111) {
			if (host.captchaInput != null) {
				host.captchaInput.setText(host.captchaText);
				host.captchaInput.setVisibility(View.VISIBLE);
			}
		} else if (msg.what == 112) {

			// Login fields sit at panelRight minus the form panel width plus 108, with the user
			// name at y 90 and the password 43 pixels lower at 133, both 40 high and twice the
			// input box wide.
			if (host.userNameInput == null) {
				host.userNameInput = new EditText(AppEnvironment.context);
				AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
						host.inputBox.getWidth() * 2, 40, host.panelRight
								- host.formPanel.getWidth() + 108, 90);
				host.userNameInput.setHeight(40);
				host.userNameInput.setWidth(host.inputBox.getWidth() * 2);
				host.userNameInput.setSingleLine(true);
				host.userNameInput.setGravity(Gravity.CENTER);
				host.userNameInput.setTextColor(Color.WHITE);
				host.userNameInput.setBackgroundColor(Color.TRANSPARENT);
				host.userNameInput.layout(180, 40, 140, 135);
				host.userNameInput.setLayoutParams(params);
				AppEnvironment.rootLayout.addView(host.userNameInput);
			}
			host.userNameInput.setVisibility(View.VISIBLE);
			// Text is reloaded from the statics on every show, so anything typed since the last
			// show is replaced by GameCanvas.userName and, below, GameCanvas.password.
			host.userNameInput.setText(GameCanvas.userName);

			if (host.passwordInput == null) {
				host.passwordInput = new EditText(AppEnvironment.context);
				AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
						host.inputBox.getWidth() * 2, 40, host.panelRight
								- host.formPanel.getWidth() + 108, 133);
				host.passwordInput.setHeight(40);
				host.passwordInput.setWidth(host.inputBox.getWidth() * 2);
				host.passwordInput.setSingleLine(true);
				host.passwordInput.setGravity(Gravity.CENTER);
				host.passwordInput.setTextColor(Color.WHITE);
				host.passwordInput.setBackgroundColor(Color.TRANSPARENT);
				host.passwordInput.layout(180, 40, 140, 135);
				host.passwordInput.setLayoutParams(params);
				AppEnvironment.rootLayout.addView(host.passwordInput);
				// Ime options are set only when the password field is first built: NEXT on the
				// first field and DONE on the second. This relies on both fields being built
				// in the same message. The same pattern applies in 114 and 117.
				host.userNameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				host.passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
			}
			host.passwordInput.setVisibility(View.VISIBLE);
			host.passwordInput.setText(GameCanvas.password);

		} else if (msg.what == 113) {
			// Hiding keeps the fields and their text, so a later 112 can show them again without
			// building them.
			if (host.userNameInput != null) {
				host.userNameInput.setVisibility(View.GONE);
			}
			if (host.passwordInput != null) {
				host.passwordInput.setVisibility(View.GONE);
			}
		} else if (msg.what == 114) {
			// Registration fields sit 10 pixels further left than the login fields (offset 98) at
			// y 102 and 145, and are capped at 10 and 15 characters.
			if (host.accountInput == null) {
				host.accountInput = new EditText(AppEnvironment.context);
				AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
						host.inputBox.getWidth() * 2, 40, host.panelRight
								- host.formPanel.getWidth() + 98, 102);
				host.accountInput.setHeight(40);
				host.accountInput.setWidth(host.inputBox.getWidth() * 2);
				host.accountInput.setSingleLine(true);
				host.accountInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						10) });
				host.accountInput.setGravity(Gravity.CENTER);
				host.accountInput.setTextColor(Color.WHITE);
				host.accountInput.setBackgroundColor(Color.TRANSPARENT);
				host.accountInput.layout(180, 40, 140, 135);
				host.accountInput.setLayoutParams(params);
				AppEnvironment.rootLayout.addView(host.accountInput);
			}
			host.accountInput.setVisibility(View.VISIBLE);
			// As in 112, the stored registration values overwrite the field text each time it is
			// shown.
			host.accountInput.setText(GameCanvas.registerAccount);

			if (host.accountPasswordInput == null) {
				host.accountPasswordInput = new EditText(AppEnvironment.context);
				AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
						host.inputBox.getWidth() * 2, 40, host.panelRight
								- host.formPanel.getWidth() + 98, 145);
				host.accountPasswordInput.setHeight(40);
				host.accountPasswordInput.setWidth(host.inputBox.getWidth() * 2);
				host.accountPasswordInput.setSingleLine(true);
				host.accountPasswordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						15) });
				host.accountPasswordInput.setGravity(Gravity.CENTER);
				host.accountPasswordInput.setTextColor(Color.WHITE);
				host.accountPasswordInput.setBackgroundColor(Color.TRANSPARENT);
				host.accountPasswordInput.layout(180, 40, 140, 135);
				host.accountPasswordInput.setLayoutParams(params);
				AppEnvironment.rootLayout.addView(host.accountPasswordInput);
				host.accountInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				host.accountPasswordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
			}
			host.accountPasswordInput.setVisibility(View.VISIBLE);
			host.accountPasswordInput.setText(GameCanvas.registerPassword);
		} else if (msg.what == 115) {
			if (host.accountInput != null) {
				host.accountInput.setVisibility(View.GONE);
			}
			if (host.accountPasswordInput != null) {
				host.accountPasswordInput.setVisibility(View.GONE);
			}
		} else if (msg.what == 117) {
			// The real-name field is disabled, so it only displays GameCanvas.realName and cannot
			// be typed into.
			if (host.realNameInput == null) {
				host.realNameInput = new EditText(AppEnvironment.context);
				AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
						host.inputBox.getWidth() * 2, 40, host.panelRight
								- host.formPanel.getWidth() + 98, 102);
				host.realNameInput.setText(GameCanvas.realName);
				host.realNameInput.setHeight(40);
				host.realNameInput.setWidth(host.inputBox.getWidth() * 2);
				host.realNameInput.setSingleLine(true);
				host.realNameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						10) });
				host.realNameInput.setGravity(Gravity.CENTER);
				host.realNameInput.setTextColor(Color.WHITE);
				host.realNameInput.setBackgroundColor(Color.TRANSPARENT);
				host.realNameInput.layout(180, 40, 140, 135);
				host.realNameInput.setLayoutParams(params);
				host.realNameInput.setEnabled(false);
				// Clearing the flag at creation marks the value just set as already shown.
				GameCanvas.realNameUpdated = false;
				AppEnvironment.rootLayout.addView(host.realNameInput);
			} else if (GameCanvas.realNameUpdated) {
				host.realNameInput.setText(GameCanvas.realName);
				GameCanvas.realNameUpdated = false;
			}
			host.realNameInput.setVisibility(View.VISIBLE);

			if (host.idCardInput == null) {
				host.idCardInput = new EditText(AppEnvironment.context);
				AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
						host.inputBox.getWidth() * 2, 40, host.panelRight
								- host.formPanel.getWidth() + 98, 145);
				// The ID card text comes from GameCanvas.idCard only when the field is first
				// built; later 117 messages leave whatever it holds, up to 15 characters.
				host.idCardInput.setText(GameCanvas.idCard);
				host.idCardInput.setHeight(40);
				host.idCardInput.setWidth(host.inputBox.getWidth() * 2);
				host.idCardInput.setSingleLine(true);
				host.idCardInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						15) });
				host.idCardInput.setGravity(Gravity.CENTER);
				host.idCardInput.setTextColor(Color.WHITE);
				host.idCardInput.setBackgroundColor(Color.TRANSPARENT);
				host.idCardInput.layout(180, 40, 140, 135);
				host.idCardInput.setLayoutParams(params);
				AppEnvironment.rootLayout.addView(host.idCardInput);
				host.realNameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				host.idCardInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
			}
			host.idCardInput.setVisibility(View.VISIBLE);

		} else if (msg.what == 118) {
			if (host.realNameInput != null) {
				// Unlike 113 and 115, this hide also empties both fields.
				host.realNameInput.setText("");
				host.realNameInput.setVisibility(View.GONE);
			}
			if (host.idCardInput != null) {
				host.idCardInput.setText("");
				host.idCardInput.setVisibility(View.GONE);
			}
		}
	}

}
