/*
 * Drives the payment and account activities under Robolectric against a running game and a local
 * GameServerProbe. Each activity is started with an intent, filled in through its latest alert
 * dialog, and submitted. Each test then checks the line the probe received, the latest toast, and
 * whether the activity finished. Static state such as GameCanvas.autoKeyModeTwoText and
 * Logger.channelCode is read by the activities, so a test sets it before starting them.
 */
package com.prirotor.android.platform.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.prirotor.GameServerProbe;
import com.prirotor.TestGame;
import com.prirotor.android.MainActivity;
import com.prirotor.android.R;
import com.prirotor.engine.GameCanvas;
import com.prirotor.net.packet.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlatformActivitiesTest {
    /**
     * Receives whatever the activities send; next() returns the next message as a string like "2/6
     * 0:0:50:abc123".
     */
    private GameServerProbe server;
    private ActivityController<MainActivity> game;

    @Before
    public void startTheGame() throws Exception {
        server = new GameServerProbe();
        game = TestGame.launch();
    }

    /**
     * Clears the game view's running flag before closing the probe, so that each test leaves no
     * game running against a closed server.
     */
    @After
    public void stop() throws Exception {
        game.get().gameView.getState().running = false;
        server.close();
    }

    /**
     * setClass points the intent at the activity type while keeping its extras, and setup() takes
     * the activity through its start-up callbacks.
     */
    private static <T extends Activity> T start(Class<T> type, Intent extras) {
        return Robolectric.buildActivity(type, extras.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * Every form these activities show is an AlertDialog, so the latest one is the form under
     * test.
     */
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void type(int field, String text) {
        ((EditText) dialog().findViewById(field)).setText(text);
    }

    private static Button submitButton() {
        return dialog().getButton(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * The click may post work to the main looper, so idling runs it before the toast or server is
     * checked.
     */
    private static void submit() {
        submitButton().performClick();
        TestGame.idle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void autoKeyShowsTheModeTextThenClosesItself() throws Exception {
        // The activity reads this static text when it starts, so the text must be set first.
        GameCanvas.autoKeyModeTwoText = "自动战斗已开启";
        AutoKeyActivity shown = start(AutoKeyActivity.class, new Intent().putExtra("setValue", 2));
        assertEquals("自动战斗已开启", findText(shown));
        // The activity closes itself after a delay, so the test waits real time and then drains
        // the looper before checking isFinishing.
        Thread.sleep(300);
        TestGame.idle();
        assertTrue(shown.isFinishing());

        // A setValue with no matching mode, such as 9, shows an empty string instead of failing.
        AutoKeyActivity unknown = start(AutoKeyActivity.class, new Intent().putExtra("setValue", 9));
        assertEquals("", findText(unknown));
    }

    /**
     * The message TextView is taken as the first child of the first child of the content root.
     */
    private static String findText(AutoKeyActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    @Test
    public void buyGoldBeanSendsTheOrder() throws Exception {
        BuyGoldBean buy = start(BuyGoldBean.class, new Intent());
        // Submit stays disabled until both the count and the password are filled in.
        assertFalse(submitButton().isEnabled());
        type(R.id.gold_bean_number, "50");
        assertFalse(submitButton().isEnabled());
        type(R.id.permit_password, "abc123");
        assertTrue(submitButton().isEnabled());
        submit();
        // The count and the password end the order line, after two zero fields.
        assertEquals("2/6 0:0:50:abc123", server.next());
        assertEquals("请求中...", toast());
        assertTrue(buy.isFinishing());
    }

    @Test
    public void buyGoldBeanRefusesABadCountAndStaysOpen() {
        BuyGoldBean buy = start(BuyGoldBean.class, new Intent());
        type(R.id.permit_password, "abc123");
        type(R.id.gold_bean_number, "0");
        submit();
        assertEquals("购买数量必须在1~100之间", toast());
        type(R.id.gold_bean_number, "abc");
        // This calls the activity's submit directly instead of clicking the button; a non-numeric
        // count gets its own message.
        buy.submit();
        assertEquals("购买数量必须为数字", toast());
        // A refused count leaves the activity open, so the user can correct it.
        assertFalse(buy.isFinishing());
    }

    /**
     * The spinner index chooses the account kind; these tests use 0 for a user name, 1 for a phone
     * number and 2 for an ID.
     */
    private static CheckBalance checkBalance(int loginType, String account, String password) {
        CheckBalance check = start(CheckBalance.class, new Intent());
        ((Spinner) dialog().findViewById(R.id.loginType)).setSelection(loginType);
        type(R.id.permit, account);
        type(R.id.password, password);
        submit();
        return check;
    }

    @Test
    public void checkBalanceSendsThePhoneAccount() throws Exception {
        CheckBalance check = checkBalance(1, "13800000000", "abc123");
        assertEquals("2/7 0:0:2:13800000000:abc123", server.next());
        assertTrue(check.isFinishing());
    }

    @Test
    public void checkBalanceRefusesBadAccountsAndCloses() {
        // Ten digits fail the eleven-digit phone rule. Unlike BuyGoldBean, CheckBalance finishes
        // after refusing.
        CheckBalance phone = checkBalance(1, "1380000000", "abc123");
        assertEquals("手机号不合符规范，应为11位数字", toast());
        assertTrue(phone.isFinishing());
        checkBalance(0, "ab", "abc123");
        assertEquals("用户名为4-10 的数字和字母的组合", toast());
        checkBalance(2, "12a", "abc123");
        assertEquals("ID应为数字", toast());
        // A three-character password fails the six-to-twelve rule even when the account is valid.
        checkBalance(0, "player1", "abc");
        assertEquals("密码须为6～12位的字母和数字", toast());
    }

    @Test
    public void payOptionOpensTheChosenTopUp() {
        // Item 0 opens PaymentCenter for cash with cardPay false, and item 1 opens it for cards;
        // both pass on Logger.channelCode.
        PayOption cash = start(PayOption.class, new Intent().putExtra("buyBean", true));
        shadowOf(dialog()).clickOnItem(0);
        TestGame.idle();
        Intent next = shadowOf(cash).getNextStartedActivity();
        assertEquals(PaymentCenter.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("cardPay", true));
        assertEquals(Logger.channelCode, next.getStringExtra("channelCode"));
        assertTrue(cash.isFinishing());

        PayOption card = start(PayOption.class, new Intent().putExtra("buyBean", true));
        shadowOf(dialog()).clickOnItem(1);
        TestGame.idle();
        next = shadowOf(card).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("cardPay", false));
        assertTrue(next.getBooleanExtra("cardBuyBean", false));

        // Cancelling the choice dialog closes the activity without starting anything.
        PayOption cancelled = start(PayOption.class, new Intent().putExtra("buyBean", false));
        dialog().cancel();
        TestGame.idle();
        assertTrue(cancelled.isFinishing());
    }

    /**
     * Builds the extras PaymentCenter reads: card or cash, gold-bean purchase or not, and the
     * channel code.
     */
    private static Intent topUp(boolean cardPay, boolean buyBean, String channel) {
        return new Intent().putExtra("cardPay", cardPay).putExtra("cardBuyBean", buyBean).putExtra("channelCode", channel);
    }

    @Test
    public void cashTopUpSendsTheOrder() throws Exception {
        PaymentCenter pay = start(PaymentCenter.class, topUp(false, false, "ad_egege"));
        type(R.id.money_number, "50");
        submit();
        // The channel in the order comes from Logger.channelCode, not from the intent's
        // "ad_egege". The amount sits between an empty first field and an empty last field.
        assertEquals("2/9 :50:" + Logger.channelCode + ":", server.next());
        assertEquals("已经发送订单请求", toast());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void cashTopUpChecksTheAmount() {
        start(PaymentCenter.class, topUp(false, false, "ad_egege"));
        type(R.id.money_number, "0");
        // Typing 0 is refused at once, with no submit: a toast appears, the field is cleared and
        // the button is disabled.
        assertEquals("输入金额不能小于1元", toast());
        assertEquals("", ((EditText) dialog().findViewById(R.id.money_number)).getText().toString());
        assertFalse(submitButton().isEnabled());
        AlertDialog first = dialog();
        type(R.id.money_number, "1001");
        submit();
        assertEquals("最多充值金额1000元，请重新输入", toast());
        // An amount of 1001 is refused on submit, and a new dialog replaces the first one.
        assertNotSame(first, dialog());
        // An eleven-digit amount only disables the button.
        type(R.id.money_number, "12345678901");
        assertFalse(submitButton().isEnabled());
    }

    @Test
    public void cardTopUpSendsTheCardByChannel() throws Exception {
        start(PaymentCenter.class, topUp(true, false, "ad_egege"));
        // A card number with a letter is refused on submit, and nothing is sent.
        type(R.id.card_number, "12a");
        type(R.id.card_password, "456");
        submit();
        assertEquals("充值卡序号有误", toast());
        type(R.id.card_number, "123");
        submit();
        // The default face value ends the line as 30.
        assertEquals("2/5 0:0:1:123:456:30", server.next());

        start(PaymentCenter.class, topUp(true, true, "ad_egege"));
        type(R.id.card_number, "123");
        type(R.id.card_password, "456");
        ((Spinner) dialog().findViewById(R.id.moneyType)).setSelection(2);
        submit();
        assertEquals("2/8 0:0:1:123:456:100", server.next());

        start(PaymentCenter.class, topUp(true, true, "ad_mhxy002"));
        type(R.id.card_number, "123");
        type(R.id.card_password, "456");
        submit();
        // With channel code ad_mhxy002 the packet type becomes 5, and the rest of the line is
        // unchanged.
        assertEquals("5/8 0:0:1:123:456:30", server.next());
    }
}
