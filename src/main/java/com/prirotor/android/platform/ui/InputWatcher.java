/*
 * Keeps a BaseActivity's button state in step with its text fields: every finished edit calls
 * updateButtonState.
 */
package com.prirotor.android.platform.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-runs the activity's updateButtonState whenever a watched field changes.
 */
final class InputWatcher implements TextWatcher {
	private final BaseActivity activity;

	InputWatcher(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Only the after-change callback acts, so the check sees the field's final text; the other two
	 * callbacks are empty.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		activity.updateButtonState();
	}
}
