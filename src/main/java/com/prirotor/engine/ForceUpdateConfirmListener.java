package com.prirotor.engine;

/**
 * 确认 on the forced update downloads and installs it like the optional one.
 */
final class ForceUpdateConfirmListener extends UpdateConfirmListener {
	ForceUpdateConfirmListener(MessageHandler handler) {
		super(handler);
	}
}
