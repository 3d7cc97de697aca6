/*
 * Integration tests of MainActivity under Robolectric. Each test starts a GameServerProbe and then
 * the game, so packets the app sends can be checked, and stops the game loop and the probe
 * afterwards. The tests set and read static game state in GameCanvas, MenuScreen, Logger and
 * AppEnvironment, so setup resets the game and menu states to 0 first. They cover the start-up
 * layout and channel, back-key handling, mapping keys and touches to game input, pause and resume,
 * chat faces, and results from sign-in and top-up.
 */
package com.prirotor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.prirotor.GameServerProbe;
import com.prirotor.TestGame;
import com.prirotor.common.base.RequestCodes;
import com.prirotor.common.service.GameCleanup;
import com.prirotor.engine.ChatForm;
import com.prirotor.engine.GameCanvas;
import com.prirotor.engine.GameLoop;
import com.prirotor.game.ui.MenuScreen;
import com.prirotor.net.packet.AppEnvironment;
import com.prirotor.net.packet.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private GameServerProbe server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        server = new GameServerProbe();
        GameCanvas.gameState = 0;
        MenuScreen.currentState = 0;
        controller = TestGame.launch();
        activity = controller.get();
    }

    @After
    public void stop() throws Exception {
        activity.gameView.getState().running = false;
        server.close();
    }

    private boolean pressBack() {
        return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void launchShowsNetworkTagAndLaysOutTheGame() {
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您当前网络为:" + MainActivity.getNetworkTag()));
        assertTrue(Logger.screenWidth >= Logger.screenHeight);
        assertEquals(Logger.screenWidth, Logger.logicalWidth);
        assertEquals(activity.gameView, AppEnvironment.rootLayout.getChildAt(0));
        // ad_egege is the channel the unmodified test assets give.
        assertEquals("ad_egege", Logger.channelCode);
        assertTrue(GameCleanup.instance != null);
    }

    /** MainActivity over a copy of the assets whose build.properties says channel. */
    private static MainActivity launchOnChannel(String channel) throws Exception {
        // Builds a throwaway zip laid out like an APK, with every asset under assets/, so an
        // AssetManager can read it.
        File apk = File.createTempFile("channel", ".zip");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (File asset : new File("src/main/assets").listFiles()) {
                zip.putNextEntry(new ZipEntry("assets/" + asset.getName()));
                byte[] bytes = Files.readAllBytes(asset.toPath());
                // Only build.properties is altered. The multiline regex replaces each whole line
                // starting with channelCode= by the given text, so an empty string removes the
                // setting.
                zip.write(asset.getName().equals("build.properties")
                        ? new String(bytes, "UTF-8").replaceAll("(?m)^channelCode=.*$", channel).getBytes("UTF-8") : bytes);
            }
        }
        // A new AssetManager that sees only the zip.
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        // An anonymous subclass, so getAssets on this activity returns the altered assets instead
        // of the real ones.
        MainActivity activity = new MainActivity() {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        ActivityController.of(activity).setup();
        // Stops the loop at once, because the test only needs the channel figures set during
        // setup.
        activity.gameView.getState().running = false;
        return activity;
    }

    @Test
    public void theChannelComesFromBuildProperties() throws Exception {
        // Cleared first, so a true value can only come from this launch.
        Logger.isChannelF = false;
        launchOnChannel("channelCode=ad_mhxy598");
        assertTrue(Logger.isChannelF);
        launchOnChannel("");
        // Even with the channelCode line emptied, the channel must still be ad_egege, the same
        // value the default assets give.
        assertEquals("ad_egege", Logger.channelCode);
    }

    @Test
    public void backAsksBeforeQuittingAndQuitShutsTheGameDown() throws Exception {
        // A true return means the activity consumed back, which opens a quit confirmation.
        assertTrue(pressBack());
        AlertDialog quit = latestDialog();
        assertTrue(quit.isShowing());
        // The negative answer dismisses the dialog and keeps the game running.
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestGame.idle();
        assertFalse(quit.isShowing());
        assertFalse(activity.isFinishing());

        // Sends over the live connection first, so the probe holds a socket whose closing it can
        // record later.
        GameCanvas.mailSender.sendFeedback("hi", "BUG");
        assertEquals("3/2 hi:BUG", server.next());
        pressBack();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestGame.idle();
        assertTrue(activity.isFinishing());
        // The loop object is kept before destroy so its flag can still be checked after teardown.
        GameLoop loop = activity.gameView.getState();
        controller.pause().stop().destroy();
        assertFalse(loop.running);
        assertNull(GameCleanup.instance);
        // Destroy must have closed the app's connection, which the probe records as closed.
        assertEquals("closed", server.next());
    }

    @Test
    public void backInsideAGameMenuLeavesTheMenu() throws Exception {
        // With a menu open in game state 7, back should close the menu and not open the quit
        // dialog.
        GameCanvas.gameState = 7;
        MenuScreen.currentState = 18;
        AlertDialog before = latestDialog();
        pressBack();
        assertEquals(before, latestDialog());
        // The menu state does not change at once, so the test polls every 20 ms, at most 100 times
        // or about two seconds, before asserting.
        for (int i = 0; i < 100 && MenuScreen.currentState != 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(0, MenuScreen.currentState);
        // With no menu open, back opens the quit dialog again.
        pressBack();
        assertTrue(latestDialog() != before && latestDialog().isShowing());
    }

    @Test
    public void otherKeysGoToTheGame() {
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(4, activity.gameView.keyState);
        activity.onKeyUp(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(0, activity.gameView.keyState);
    }

    private static void touch(int action, long time, int y) {
        // All touches are at x 100 and go through the root layout, where the game view receives
        // them.
        AppEnvironment.rootLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 100, y, 0));
    }

    @Test
    public void tapsAndVerticalFlingsBecomeGameKeys() {
        activity.gameView.setInactive(true);
        touch(MotionEvent.ACTION_DOWN, 0, 200);
        touch(MotionEvent.ACTION_UP, 50, 200);
        // A down and an up at the same point 50 ms apart count as a tap, which gives action
        // 1073741824, that is bit 30.
        assertEquals(1073741824, activity.gameView.pendingAction);
        touch(MotionEvent.ACTION_DOWN, 1000, 200);
        touch(MotionEvent.ACTION_MOVE, 1010, 150);
        // A move of 100 px upward within 20 ms is a vertical fling, which gives action 1.
        touch(MotionEvent.ACTION_UP, 1020, 100);
        assertEquals(1, activity.gameView.pendingAction);
    }

    @Test
    public void pauseStoresTheGameStateAndResumeRestoresItAndWarnsWithoutNetwork() {
        // This is the value that pause must save.
        GameCanvas.gameState = 5;
        controller.pause();
        // Cleared, and stateRestored set to false below, so the 5 can only come back from resume.
        GameCanvas.gameState = 0;
        MainActivity.stateRestored = false;
        // With no active network, resume has to show the warning toast.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        try {
            controller.resume();
            assertEquals(5, GameCanvas.gameState);
            assertEquals("请检查网络再重试！", ShadowToast.getTextOfLatestToast());
        } finally {
            // Set back to true in finally, so later tests do not see it false even when an
            // assertion fails.
            MainActivity.stateRestored = true;
        }
    }

    @Test
    public void leavingAndComingBackReactivatesTheGame() {
        activity.gameView.setInactive(true);
        // Going through stop and restart must clear the inactive flag.
        controller.pause().stop().restart();
        assertFalse(activity.gameView.isInactive());
    }

    private void openChatForm() {
        // The chat form is created and built directly, so GameCanvas.chatInput can be filled in
        // without opening chat from the game.
        activity.gameView.chatForm = new ChatForm(activity.gameView, "聊天");
        activity.gameView.chatForm.build();
    }

    @Test
    public void aPickedFaceIsAppendedToTheChatLine() {
        openChatForm();
        GameCanvas.chatInput.setText("hi");
        // Delivers the face picker's result directly, in the form ChatFace returns it.
        activity.onActivityResult(RequestCodes.CHAT_FACE, Activity.RESULT_OK, new Intent().putExtra("content", "<15>"));
        assertEquals("hi<15>", GameCanvas.chatInput.getText().toString());
    }

    @Test
    public void aFaceThatMakesTheLineTooLongIsRefused() {
        openChatForm();
        // The 27 typed characters plus the 4 of <15> make 31, which the chat line refuses, so the
        // text is kept unchanged.
        String typed = "123456789012345678901234567";
        GameCanvas.chatInput.setText(typed);
        activity.onActivityResult(RequestCodes.CHAT_FACE, Activity.RESULT_OK, new Intent().putExtra("content", "<15>"));
        assertEquals(typed, GameCanvas.chatInput.getText().toString());
        assertEquals("表情插入失败，聊天内容过长", ShadowToast.getTextOfLatestToast());
    }

    private void signInResult(int state) {
        Bundle result = new Bundle();
        result.putInt("request_state", state);
        // Request code 2 carries the sign-in outcome in the request_state extra.
        activity.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtras(result));
        TestGame.idle();
    }

    @Test
    public void signInEntersTheServer() throws Exception {
        GameCanvas.userName = "neo";
        GameCanvas.password = "pw1";
        activity.gameView.serverIndex = 0;
        signInResult(0);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // State 0 is success: the activity logs in with the stored name and password, and the
        // trailing 1 corresponds to serverIndex 0.
        assertEquals("1/4 neo:pw1:1", server.next());
    }

    @Test
    public void signInAgainShowsTheLoginFields() {
        int children = AppEnvironment.rootLayout.getChildCount();
        signInResult(3);
        // State 3 adds two views to the root layout, the login fields.
        assertEquals(children + 2, AppEnvironment.rootLayout.getChildCount());
    }

    @Test
    public void cancelledTopUpsSayTheyFailed() {
        // Request codes 100 and 101 are both top-up results, and a cancel on either shows the same
        // toast.
        activity.onActivityResult(100, Activity.RESULT_CANCELED, null);
        assertEquals("您取消了充值,充值失败!", ShadowToast.getTextOfLatestToast());
        // Reset so the second check cannot pass on the toast left by the first.
        ShadowToast.reset();
        activity.onActivityResult(101, Activity.RESULT_CANCELED, null);
        assertEquals("您取消了充值,充值失败!", ShadowToast.getTextOfLatestToast());
    }
}
