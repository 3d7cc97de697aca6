package com.prirotor.engine;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.prirotor.android.MainActivity;

/**
 * The network status line over the game view.
 */
final class StatusView extends TextView {
    StatusView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
    }

    void update() {
        setText(MainActivity.getNetworkTag());
    }
}
