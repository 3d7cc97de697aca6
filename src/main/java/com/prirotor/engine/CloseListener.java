/*
 * Asks the message handler to remove the chat form; CancelListener and ConfirmListener reuse this
 * after their own work.
 */
package com.prirotor.engine;

import android.view.View;

/**
 * Closes the chat form.
 */
class CloseListener implements View.OnClickListener {
	final MessageHandler handler;

	CloseListener(MessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		handler.sendEmptyMessage(GameCanvas.MSG_DESTROY_CHAT_FORM);
	}
}
