/*
 * Builds the chat form: a titled, single-line input box and four buttons, placed in absolute
 * coordinates. The input box is stored in the static GameCanvas.chatInput, which ConfirmListener
 * reads when confirm is pressed, so build must run before any confirm listener fires. Only the
 * face button is wired here, and it opens ChatFace; the other three buttons are kept in fields.
 */
package com.prirotor.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirotor.android.ChatFace;
import com.prirotor.common.base.RequestCodes;
import com.prirotor.net.packet.Logger;

/**
 * A chat line or an input box the server asks for. build() makes one view, named by both chatView
 * and dialogView; MessageHandler adds it to the root layout and attaches the button listeners.
 */
public final class ChatForm implements View.OnClickListener {
    private final GameCanvas host;
    private final String title;
    public View chatView;
    public View dialogView;
    public Button confirmButton;
    public Button cancelButton;
    public Button closeButton;

    public ChatForm(GameCanvas host, String title) {
        this.host = host;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void build() {
        Context context = host.getContext();
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setBackgroundColor(Color.rgb(32, 48, 112));
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        form.addView(titleView);
        // Each build replaces the shared input box; GameCanvas.clearChatForm clears it again.
        GameCanvas.chatInput = new EditText(context);
        GameCanvas.chatInput.setSingleLine(true);
        form.addView(GameCanvas.chatInput);

        LinearLayout buttons = new LinearLayout(context);
        confirmButton = addButton(buttons, "确定");
        cancelButton = addButton(buttons, "取消");
        closeButton = addButton(buttons, "关闭");
        addButton(buttons, "表情").setOnClickListener(this);
        form.addView(buttons);
        // The form is half the screen wide, with its corner at a quarter of the screen's width and
        // height. On a 480 by 800 screen it is 240 wide at x 120, y 200, which centres it across
        // the screen.
        form.setLayoutParams(new AbsoluteLayout.LayoutParams(Logger.screenWidth / 2,
                AbsoluteLayout.LayoutParams.WRAP_CONTENT, Logger.screenWidth / 4, Logger.screenHeight / 4));
        chatView = dialogView = form;
    }

    private static Button addButton(LinearLayout row, String label) {
        Button button = new Button(row.getContext());
        button.setText(label);
        row.addView(button);
        return button;
    }

    /**
     * The face button: the game waits while the face picker is in front.
     */
    @Override
    public void onClick(View v) {
        // The loop is paused first, so the game does not tick while ChatFace is in front.
        host.setInactive(true);
        // The host must have been built with an activity context, or this cast fails.
        Activity activity = (Activity) host.getContext();
        activity.startActivityForResult(new Intent(activity, ChatFace.class), RequestCodes.CHAT_FACE);
    }
}
