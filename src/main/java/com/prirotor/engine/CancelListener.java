package com.prirotor.engine;

/**
 * Cancel closes the chat form, sending nothing.
 */
final class CancelListener extends CloseListener {
	CancelListener(MessageHandler handler) {
		super(handler);
	}
}
