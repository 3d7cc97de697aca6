/*
 * Gives dialog-style activities one shared text watcher, cancel listener and click listener, each
 * built with this activity, plus a dialogShowing flag; subclasses implement submit and
 * updateButtonState.
 */
package com.prirotor.android.platform.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextWatcher;

public abstract class BaseActivity extends Activity {

	protected TextWatcher textWatcher;
	protected DialogInterface.OnCancelListener cancelListener;
	protected DialogInterface.OnClickListener clickListener;
	protected boolean dialogShowing;
	
	public void resetDialogState() {
		this.dialogShowing = false;
	}
	
	public abstract void submit();
	
	public abstract void updateButtonState();
	
	public BaseActivity() {
		super();
		this.dialogShowing = false;
		// The handlers are created in the constructor, before onCreate, so subclasses can attach
		// them while building their dialogs.
		this.textWatcher = new InputWatcher(this);
		this.cancelListener = new CancelHandler(this);
		this.clickListener = new ClickHandler(this);
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Requests a garbage collection once the activity is torn down.
		System.gc();
	}
	
}
