package com.prirotor.engine;

/**
 * Sends the answer to the server's input box as 6/2, then closes the form.
 */
final class InputConfirmListener extends ConfirmListener {
	InputConfirmListener(MessageHandler handler) {
		super(handler, 2);
	}
}
