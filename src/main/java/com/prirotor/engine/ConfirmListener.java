package com.prirotor.engine;

import android.view.View;

/**
 * Sends the typed chat line to the game server as 6/1, then closes the form.
 */
class ConfirmListener extends CloseListener {
	private final int subtype;

	ConfirmListener(MessageHandler handler) {
		this(handler, 1);
	}

	ConfirmListener(MessageHandler handler, int subtype) {
		super(handler);
		this.subtype = subtype;
	}

	@Override
	public void onClick(View v) {
		GameCanvas.sendInfo(6, subtype, GameCanvas.chatInput.getText().toString());
		super.onClick(v);
	}
}
