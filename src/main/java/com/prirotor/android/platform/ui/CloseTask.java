package com.prirotor.android.platform.ui;

import android.app.Activity;

import java.util.TimerTask;

/**
 * Runs on the Timer's thread and finishes the activity on its UI thread.
 */
final class CloseTask extends TimerTask {
	private final Activity activity;

	CloseTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.finish();
			}
		});
	}
}
