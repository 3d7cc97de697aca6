package com.prirotor.engine;

import android.content.DialogInterface;

/**
 * 取消 on the optional update: the game goes on without it.
 */
final class UpdateCancelListener implements DialogInterface.OnClickListener {
	UpdateCancelListener(MessageHandler handler) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
