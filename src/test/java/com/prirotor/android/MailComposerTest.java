/*
 * Drives MailComposer dialogs inside a running game and checks, through GameServerProbe, the
 * packet each send produces. Each test starts the probe before launching the game so the app can
 * connect to it. It then fills the dialog's fields, clicks the positive button, idles the main
 * looper and expects one recorded packet. All packets are type 3, with subtype 1 for a mail, 2 for
 * GM feedback and 3 for a report.
 */
package com.prirotor.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.prirotor.GameServerProbe;
import com.prirotor.TestGame;
import com.prirotor.config.GameDataReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MailComposerTest {
    private GameServerProbe server;
    private MainActivity game;

    @Before
    public void startTheGame() throws Exception {
        server = new GameServerProbe();
        game = TestGame.launch().get();
    }

    @After
    public void stop() throws Exception {
        // Stops the game loop, then closes the probe so the listening port is free for the next
        // test's probe.
        game.gameView.getState().running = false;
        server.close();
    }

    private AlertDialog open(int title, String reportTarget) {
        // The two names form the friend list that the picker dialog offers. reportTarget is null
        // except when opening a report.
        return new MailComposer(game, title, new String[] {"甲", "乙"}, reportTarget).show();
    }

    private static void send(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestGame.idle();
    }

    private static void type(AlertDialog dialog, int field, String text) {
        ((EditText) dialog.findViewById(field)).setText(text);
    }

    @Test
    public void aMailGoesToTheFriendPickedFromTheList() throws Exception {
        AlertDialog mail = open(R.string.mail_title, null);
        mail.findViewById(R.id.mail_friends).performClick();
        // The friend list opens as a new AlertDialog, so the latest dialog is that list.
        AlertDialog friends = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, friends.getListView().getAdapter().getCount());
        shadowOf(friends).clickOnItem(1);
        TestGame.idle();
        assertEquals("乙", ((EditText) mail.findViewById(R.id.mail_addressee)).getText().toString());
        type(mail, R.id.mail_subject, "你好");
        type(mail, R.id.mail_content, "明天见");
        send(mail);
        // Fields are joined by colons in the order subject, addressee, content, followed by the
        // default mail type.
        assertEquals("3/1 你好:乙:明天见:" + GameDataReader.mailTypes.defaultType, server.next());
    }

    @Test
    public void feedbackToTheGmCarriesTheCheckedType() throws Exception {
        AlertDialog feedback = open(R.string.contact_gm_title, null);
        type(feedback, R.id.mail_body, "卡住了");
        ((RadioGroup) feedback.findViewById(R.id.mail_type)).check(R.id.mail_type_advice);
        send(feedback);
        // Feedback has no subject or addressee: the body comes first, then the label of the
        // checked type.
        assertEquals("3/2 卡住了:建议", server.next());
    }

    @Test
    public void aReportNamesThePlayer() throws Exception {
        AlertDialog report = open(R.string.mail_report_title, "坏人");
        type(report, R.id.mail_body, "外挂");
        send(report);
        // A report puts the named player first, then the body and the default mail type.
        assertEquals("3/3 坏人:外挂:" + GameDataReader.mailTypes.defaultType, server.next());
    }
}
