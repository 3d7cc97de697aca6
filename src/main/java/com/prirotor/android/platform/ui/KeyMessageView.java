/*
 * A plain TextView with no added behaviour, used for AutoKeyActivity's text.
 */
package com.prirotor.android.platform.ui;

import android.content.Context;
import android.widget.TextView;

/**
 * The text AutoKeyActivity shows.
 */
final class KeyMessageView extends TextView {
	KeyMessageView(Context context) {
		super(context);
	}
}
