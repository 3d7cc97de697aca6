/*
 * Sends messages to GameCanvas's handler under Robolectric and checks what each does on screen and
 * on the wire. Covered are the chat and input form, toasts, network status, update dialogs and the
 * download, account requests and the login input fields. Each post is followed by idling the
 * looper, so the handler has run before anything is checked. Static fields of GameCanvas and
 * MenuScreen are set before a message is posted, because the handler reads them.
 */
package com.prirotor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.prirotor.GameServerProbe;
import com.prirotor.TestGame;
import com.prirotor.android.ChatFace;
import com.prirotor.android.MainActivity;
import com.prirotor.common.base.RequestCodes;
import com.prirotor.game.ui.MenuScreen;
import com.prirotor.net.packet.AppEnvironment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class MessageHandlerTest {
    private GameServerProbe server;
    private ActivityController<MainActivity> game;
    private GameCanvas view;

    @Before
    public void startTheGame() throws Exception {
        server = new GameServerProbe();
        // These statics outlive a test, so they are reset before launch to keep earlier tests from
        // changing the menu state or chat flag.
        MenuScreen.currentState = 0;
        GameCanvas.showChatView = false;
        game = TestGame.launch();
        view = game.get().gameView;
    }

    @After
    public void stop() throws Exception {
        view.getState().running = false;
        server.close();
    }

    private void post(int what) {
        view.handler.sendEmptyMessage(what);
        TestGame.idle();
    }

    /**
     * The form must be stored on the view before the show message is posted, because the handler
     * shows whatever chatForm holds.
     */
    private ChatForm showForm(String title) {
        view.chatForm = new ChatForm(view, title);
        post(GameCanvas.MSG_SHOW_CHAT_FORM);
        return view.chatForm;
    }

    private static void click(View button) {
        button.performClick();
        TestGame.idle();
    }

    @Test
    public void theServersInputBoxSendsTheAnswer() throws Exception {
        ChatForm form = showForm("服务端下发输入框");
        assertSame(AppEnvironment.rootLayout, form.dialogView.getParent());
        GameCanvas.chatInput.setText("42");
        click(form.confirmButton);
        // Confirming sends the input as subtype 2 of type 6, then detaches the dialog and nulls
        // both chatForm and the static chatInput.
        assertEquals("6/2 42", server.next());
        assertNull(form.dialogView.getParent());
        assertNull(view.chatForm);
        assertNull(GameCanvas.chatInput);
    }

    @Test
    public void chatInAMenuSendsTheLineAndOffersFaces() throws Exception {
        // With the menu in state 18 and showChatView set, the form shows its chat view, and
        // showing it clears the flag.
        MenuScreen.currentState = 18;
        GameCanvas.showChatView = true;
        ChatForm form = showForm("聊天");
        assertSame(AppEnvironment.rootLayout, form.chatView.getParent());
        assertFalse(GameCanvas.showChatView);
        // The fourth child of the chat view's third row is the face button. It marks the view
        // inactive and starts ChatFace for a result under RequestCodes.CHAT_FACE.
        click(((ViewGroup) ((ViewGroup) form.chatView).getChildAt(2)).getChildAt(3));
        assertTrue(view.isInactive());
        ShadowActivity.IntentForResult picker = shadowOf(game.get()).getNextStartedActivityForResult();
        assertEquals(ChatFace.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(RequestCodes.CHAT_FACE, picker.requestCode);
        GameCanvas.chatInput.setText("你好");
        click(form.confirmButton);
        // Chat lines go out as subtype 1, while the server's input box uses subtype 2.
        assertEquals("6/1 你好", server.next());
    }

    @Test
    public void cancelAndCloseRemoveTheForm() {
        ChatForm form = showForm("聊天");
        // Both cancel and close detach the dialog; cancel also clears chatInput.
        click(form.cancelButton);
        assertNull(form.dialogView.getParent());
        assertNull(GameCanvas.chatInput);
        form = showForm("聊天");
        click(form.closeButton);
        assertNull(form.dialogView.getParent());
    }

    @Test
    public void alertsToastAndStatusShowsTheNetwork() {
        view.addSystemMessage("系统维护");
        TestGame.idle();
        assertEquals("系统维护", ShadowToast.getTextOfLatestToast());
        post(GameCanvas.MSG_UPDATE_STATUS);
        // The status message copies the network tag into statusView.
        assertEquals(MainActivity.getNetworkTag(), view.statusView.getText().toString());
    }

    @Test
    public void anOptionalUpdateCanBeDeclinedAForcedOneCannot() {
        post(GameCanvas.MSG_OPTIONAL_UPDATE);
        AlertDialog optional = ShadowAlertDialog.getLatestAlertDialog();
        click(optional.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(optional.isShowing());
        post(GameCanvas.MSG_FORCE_UPDATE);
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        // The forced update dialog cannot be cancelled and hides its decline button, so the update
        // cannot be refused.
        assertFalse(shadowOf(forced).isCancelable());
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void aConfirmedUpdateIsDownloadedAndInstalled() throws Exception {
        URL url = new URL(GameCanvas.updateUrl);
        // A local HTTP server bound to updateUrl's host and port serves 20000 zero bytes with a
        // matching Content-Length.
        HttpServer http = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        http.createContext(url.getPath(), exchange -> {
            exchange.sendResponseHeaders(200, 20000);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[20000]);
            }
        });
        http.start();
        try {
            post(GameCanvas.MSG_OPTIONAL_UPDATE);
            click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
            assertSame(view.downloadDialog, ShadowDialog.getLatestDialog());
            Intent installer = null;
            // The download finishes asynchronously, so this polls up to 100 times at 50 ms each,
            // about 5 seconds, for the installer intent.
            for (int i = 0; i < 100 && installer == null; i++) {
                Thread.sleep(50);
                TestGame.idle();
                installer = shadowOf(game.get()).getNextStartedActivity();
            }
            // totalSize matches the served length; the progress bar reaches 100 and the dialog
            // closes before the installer starts.
            assertEquals(20000, GameCanvas.totalSize);
            assertEquals(100, view.downloadProgress.getProgress());
            assertFalse(view.downloadDialog.isShowing());
            // The installer gets the downloaded file with the APK MIME type, and the file holds
            // all 20000 bytes.
            assertEquals("application/vnd.android.package-archive", installer.getType());
            assertEquals(20000, new File(installer.getData().getPath()).length());
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void accountMessagesSendTheirRequests() throws Exception {
        GameCanvas.userName = "neo";
        GameCanvas.password = "pw";
        GameCanvas.registerAccount = "newbie";
        GameCanvas.registerPassword = "pw2";
        GameCanvas.realName = "张三";
        GameCanvas.idCard = "110";
        view.serverIndex = 1;
        // The message codes pair by index with the lines they send; for example 100 sends "1/1
        // 0:1:neo:pw". Codes 107 and 108 send the same line.
        int[] messages = {100, 102, 103, 101, 106, 107, 108, 116};
        String[] sent = {"1/1 0:1:neo:pw", "1/1 0:0:neo:pw", "1/1 1:0:neo:pw", "1/2 1:1:newbie:pw2",
                "1/3 newbie:pw2", "1/4 neo:pw:2", "1/4 neo:pw:2", "1/5 neo:张三:110:2"};
        for (int i = 0; i < messages.length; i++) {
            post(messages[i]);
            assertEquals(sent[i], server.next());
        }
    }

    @Test
    public void inputFieldsAreBuiltOnceAndReloadedWhenShown() {
        GameCanvas.userName = "neo";
        // Code 112 builds the user name field and shows it. Posting it again reuses the same view
        // but reloads the text from GameCanvas.userName.
        post(112);
        View userName = view.userNameInput;
        assertEquals(View.VISIBLE, userName.getVisibility());
        post(113);
        assertEquals(View.GONE, view.passwordInput.getVisibility());
        GameCanvas.userName = "trinity";
        post(112);
        assertSame(userName, view.userNameInput);
        assertEquals("trinity", view.userNameInput.getText().toString());

        post(114);
        post(115);
        // Code 115 hides the account field that 114 shows.
        assertEquals(View.GONE, view.accountInput.getVisibility());

        view.captchaText = "ab12";
        post(109);
        view.captchaText = "cd34";
        // Code 111 reloads captchaText into the field that 109 built, and 110 hides it.
        post(111);
        assertEquals("cd34", view.captchaInput.getText().toString());
        post(110);
        assertEquals(View.GONE, view.captchaInput.getVisibility());
    }

    @Test
    public void theRealNameIsShownDisabledAndEmptiedOnHide() {
        GameCanvas.realName = "张三";
        // Code 117 shows the real name read-only. After 118 hides it, the field comes back empty
        // unless realNameUpdated is set.
        post(117);
        assertFalse(view.realNameInput.isEnabled());
        assertEquals("张三", view.realNameInput.getText().toString());
        post(118);
        post(117);
        assertEquals("", view.realNameInput.getText().toString());
        GameCanvas.realNameUpdated = true;
        post(117);
        assertEquals("张三", view.realNameInput.getText().toString());
    }
}
