/*
 * Connects the game thread, the server link and the Android UI. The constructor builds the
 * MessageHandler on the main looper, so messages sent from the game loop or download threads are
 * handled on the UI thread. It also adds the status line to the root layout and starts GameLoop on
 * its own thread. Keys and gestures both land in pendingAction, which the loop reads and clears
 * each tick. The static serverConnection, updateUrl and mailSender stay null until GameInit.init
 * sets them.
 */
package com.prirotor.engine;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;

import com.prirotor.core.net.Packet;
import com.prirotor.core.net.ServerConnection;
import com.prirotor.engine.graphics.Bitmap2;
import com.prirotor.net.packet.Logger;
import com.prirotor.net.packet.PacketBuilder;

/**
 * The game view. It owns the game loop and the MessageHandler through which game code reaches the
 * UI, and holds what the game and its server share with the Android side.
 */
public class GameCanvas extends View {
    /**
     * These are the codes the handler receives; onLoginSuccess and onRelogin also send the bare
     * codes 113, 107 and 112.
     */
    public static final int MSG_SHOW_CHAT_FORM = 1;
    public static final int MSG_UPDATE_STATUS = 2;
    public static final int MSG_INFO_COUNT = 3;
    public static final int MSG_INFO_PRIMARY = 4;
    public static final int MSG_INFO_SECONDARY = 5;
    public static final int MSG_INFO_TERTIARY = 6;
    public static final int MSG_DESTROY_CHAT_FORM = 7;
    public static final int MSG_ALERT = 8;
    public static final int MSG_DOWNLOADING = 9;
    public static final int MSG_FORCE_UPDATE = 10;
    public static final int MSG_OPTIONAL_UPDATE = 11;
    public static final int MSG_DOWNLOAD_PROGRESS = 12;

    public static ServerConnection serverConnection;
    public static MailSender mailSender;
    public static String updateUrl;

    public static short gameState;
    public static EditText chatInput;
    public static boolean showChatView;
    public static String userName = "";
    public static String password = "";
    public static String registerAccount = "";
    public static String registerPassword = "";
    public static String realName = "";
    public static String idCard = "";
    public static boolean realNameUpdated;
    /**
     * The update download thread writes these and the progress display reads them, hence volatile;
     * totalSize is -1 when the server gives no length.
     */
    public static volatile int downloadedSize;
    public static volatile int totalSize;
    public static String autoKeyModeZeroText;
    public static String autoKeyModeOneText;
    public static String autoKeyModeTwoText;
    public static String autoKeyModeThreeText;

    final MessageHandler handler;
    final AccountService accountService = new AccountService();
    final ProgressDialog downloadDialog;
    final ProgressDialog downloadProgress;
    final StatusView statusView;
    public ChatForm chatForm;
    public String captchaText = "";
    public int serverIndex;
    EditText captchaInput;
    EditText userNameInput;
    EditText passwordInput;
    EditText accountInput;
    EditText accountPasswordInput;
    EditText realNameInput;
    EditText idCardInput;
    final Bitmap2 inputBox = new Bitmap2("input_box.png");
    final Bitmap2 formPanel = new Bitmap2("form_panel.png");
    final Bitmap2 captchaBox = new Bitmap2("captcha_box.png");
    final Bitmap2 captchaLabel = new Bitmap2("captcha_label.png");
    /** Right edge of the login form panel, centred on the screen. */
    final int panelRight = (Logger.screenWidth + formPanel.getWidth()) / 2;

    public int keyState;
    /**
     * The loop thread reads and clears this, while the key and gesture handlers write it on the UI
     * thread; 0 means no action waits.
     */
    public volatile int pendingAction;
    private volatile boolean inactive;
    private final GameLoop loop = new GameLoop(this);

    public GameCanvas(Context context, AbsoluteLayout layout) {
        super(context);
        handler = new MessageHandler(this, Looper.getMainLooper(), layout);
        // Both fields name the same dialog, so setting up one sets up the other.
        downloadDialog = downloadProgress = new ProgressDialog(context);
        downloadDialog.setTitle("正在下载更新");
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadDialog.setMax(100);
        statusView = new StatusView(context);
        layout.addView(statusView, new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0));
        // The loop thread is started last, once the handler and status view exist, since the loop
        // calls into this view from its first tick.
        new Thread(loop, "game-loop").start();
    }

    public GameLoop getState() {
        return loop;
    }

    /** The login form's panel on black; the game's own screens are drawn over it. */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        // With a 480-wide screen and a 320-wide panel, panelRight is 400 and the panel's left edge
        // is 80; vertically the panel is centred on the view's height.
        canvas.drawBitmap(formPanel.bitmap, panelRight - formPanel.getWidth(),
                (getHeight() - formPanel.getHeight()) / 2, null);
    }

    /**
     * Android key to game key, held in keyState and waiting in pendingAction for the loop.
     */
    public void handleKeyDown(int keyCode) {
        int key;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                key = 1;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                key = 4;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                key = 1024;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                key = 2048;
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                key = 1073741824;
                break;
            case KeyEvent.KEYCODE_MENU:
                key = 268435456;
                break;
            // Any other key gives 0, which clears keyState and leaves the loop nothing to do.
            default:
                key = 0;
        }
        keyState = key;
        pendingAction = key;
    }

    public void handleKeyUp() {
        // Releasing a key only repaints; keyState keeps the last key until the next key down.
        invalidate();
    }

    public boolean isInactive() {
        return inactive;
    }

    /** True while another activity of the game is in front: the loop does not tick. */
    public void setInactive(boolean inactive) {
        this.inactive = inactive;
    }

    public void addSystemMessage(String text) {
        // The text travels in the message's Bundle under "alert", so this can be called from any
        // thread.
        Message message = handler.obtainMessage(MSG_ALERT);
        Bundle data = new Bundle();
        data.putString("alert", text);
        message.setData(data);
        handler.sendMessage(message);
    }

    public void onLoginSuccess() {
        // The two codes are queued in this order and handled in that order on the main thread.
        handler.sendEmptyMessage(113);
        handler.sendEmptyMessage(107);
    }

    public void onRelogin() {
        handler.sendEmptyMessage(112);
    }

    public void clearChatForm() {
        chatForm = null;
        // chatInput is static and set by ChatForm.build, so it is cleared too.
        chatInput = null;
    }

    public static void release() {
        if (serverConnection != null) {
            // Packets already queued are still written; later sends are dropped because the sender
            // is shut down.
            serverConnection.close();
        }
        chatInput = null;
    }

    /** Sends info to the game server as a client-info packet, when it fits one. */
    static void sendInfo(int type, int subtype, String info) {
        // A null packet is not sent; serverConnection must already have been set by GameInit.init.
        Packet packet = PacketBuilder.buildClientInfoPacket((byte) type, (byte) subtype, info);
        if (packet != null) {
            serverConnection.send(packet);
        }
    }
}
