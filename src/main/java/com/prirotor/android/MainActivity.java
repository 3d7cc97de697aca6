/*
 * Runs the game's main screen and its process-wide setup. onCreate reads the channel code from
 * build.properties into Logger flags, takes a carrier prefix from the SIM's IMSI and a network
 * type from the active connection, and stores landscape screen metrics in Logger. It then puts a
 * GameCanvas in an AbsoluteLayout with gesture handling. Later callbacks send key presses and the
 * results of child activities (face picker, login, payment) to the game view, save and restore
 * GameCanvas.gameState through SharedPreferences, and onDestroy tears the game down and kills the
 * process.
 */
package com.prirotor.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

import com.prirotor.common.base.RequestCodes;
import com.prirotor.common.service.GameCleanup;
import com.prirotor.engine.GameCanvas;
import com.prirotor.engine.GameInit;
import com.prirotor.game.state.GameMode;
import com.prirotor.game.ui.MenuScreen;
import com.prirotor.net.packet.AppEnvironment;
import com.prirotor.net.packet.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Properties;

public class MainActivity extends Activity {
    private ActivityManager am = null;
    private String packageName = null;
    /**
     * getNetworkTag caches this on its first call as carrierPrefix plus networkType, so "cm" plus
     * "wifi" gives "cmwifi". Later changes to either field do not show up in it.
     */
    private static String networkTag = null;

    private static String carrierPrefix = "";// cu: 联通 ct：电信 cm: 移动
    /**
     * Stays "wap" when the active network is neither mobile nor Wi-Fi, since onCreate sets it only
     * for those two cases or when no network is active.
     */
    private static String networkType = "wap";// wap/net/wifi

    private static String lastNetworkTag = null;
    private static String lastChannelCode = null;

    public long statusBarHeight = 0;

    public GameCanvas gameView;
    
    /**
     * onResume reads the saved game state only when this is false.
     */
    public static boolean stateRestored = true;

    public static String getNetworkTag() {
        if (networkTag == null) {
            networkTag = carrierPrefix + networkType;
        }

        return networkTag;
    }

    /**
     * Also returns true before onCreate runs, because "wap" is the default value.
     */
    public static boolean isWapNetwork() {
        return networkType.equals("wap");

    }

    /**
     * Reads the internal status_bar_height dimension through reflection: its resource id comes
     * from a field of com.android.internal.R$dimen and is then converted to pixels. Any failure
     * along the way is printed and 0 is returned, so callers get no status bar adjustment.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.v("onActivityResult", "requestCode = " + requestCode
                + "__resultCode = " + resultCode);

        // The picker's code is added to the end of whatever is already typed, and the total may be
        // at most 30 characters. For example, 27 typed characters plus "<14>" make 31, which is
        // refused with a toast. The alert branch runs whenever the content condition fails, for
        // example when the picker returned an alert instead of content.
        if (requestCode == RequestCodes.CHAT_FACE) {//表情选择返回
            if (resultCode == Activity.RESULT_OK) {
                if (data.getStringExtra("content") != null && GameCanvas.chatInput != null
                        && gameView.chatForm != null
                ) {

                    String content = GameCanvas.chatInput.getText()
                            + data.getStringExtra("content");
                    Log.d("onActivityResult", content);
                    if(content.length() > 30){
                        Toast.makeText(this, "表情插入失败，聊天内容过长", Toast.LENGTH_SHORT).show();
                    }else{
                        GameCanvas.chatInput.setText(content);
                    }
                } else {
                    if (data.getStringExtra("alert") != null
                            && GameCanvas.chatInput != null && gameView.chatForm != null) {
                        gameView.addSystemMessage(data.getStringExtra("alert"));
                    }
                }
            }
        } else if (requestCode == 2) {//登陆返回
            // States 0 and 1 are handled the same way. State 3 asks the game view to log in again,
            // and any other state is ignored. Missing data or missing extras skip this whole
            // branch.
            if (data!=null && data.getExtras() != null) {
                Bundle bnd = data.getExtras();

                int requestState = bnd.getInt("request_state");

                switch (requestState) {
                    case 0 :
                        Toast.makeText(this, "登录成功", Toast.LENGTH_LONG).show();
                        gameView.onLoginSuccess();
                        break;
                    case 1 :
                        Toast.makeText(this, "登录成功", Toast.LENGTH_LONG).show();
                        gameView.onLoginSuccess();
                        break;
                    case 3 :
                        gameView.onRelogin();
                        break;
                }
            }
        } else if (requestCode == 100) {
            if (Activity.RESULT_OK == resultCode) {
                Logger.log("充值成功: gfanBalance = "
                        + data.getIntExtra("jifengquan_balance", 0)
                        + "__gfanAccount = "
                        + data.getStringExtra("key.username"));
            } else {
                Toast.makeText(this, "您取消了充值,充值失败!", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 101) {
            // Code 101 differs from 100 only in that it also logs the order id and tells the user
            // that the top-up worked.
            if (Activity.RESULT_OK == resultCode) {
                Logger.log("支付成功: gfanBalance = "
                        + data.getIntExtra("jifengquan_balance", 0)
                        + "__gfanAccount = "
                        + data.getStringExtra("key.username") + "__orderId = "
                        + data.getStringExtra("orderId"));
                Toast.makeText(this, "充值金豆成功，稍后请查看您的增值仓库!",
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "您取消了充值,充值失败!", Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("STATE", "onCreate");
        
        // The assets must be published before anything reads them, including the build.properties
        // read just below and the face picker's image.
        AppEnvironment.assets = this.getAssets();

        try {
            Properties properties = new Properties();
            try (InputStream is = this.getAssets().open("build.properties")) {
                properties.load(is);
            }
            // A missing key falls back to "ad_egege". If the file cannot be opened, channelCode
            // keeps whatever value it already had and no flag is set here.
            Logger.channelCode = properties.getProperty("channelCode", "ad_egege");

            // At most one channel flag is set for each code, chosen by the first branch that
            // matches, and codes not listed set none.
            if(Logger.channelCode.equals("ad_mhxy002")){
            	Logger.isChannelA = true;
            }else if(Logger.channelCode.equals("ad_mhxy003")||Logger.channelCode.equals("ad_mhxy081")||Logger.channelCode.equals("ad_mhxy084")){
            	Logger.isChannelD = true;
            }
            else if(Logger.channelCode.equals("ad_mhxy441")||Logger.channelCode.equals("ad_mhxy747")||Logger.channelCode.equals("ad_mhxy748")||Logger.channelCode.equals("ad_mhxy749")
            		||Logger.channelCode.equals("ad_mhxy750")||Logger.channelCode.equals("ad_mhxy751")){
            	Logger.isChannelC = true;
            }else if(Logger.channelCode.equals("ad_mhxy598")){
            	Logger.isChannelF = true;
            }else if(Logger.channelCode.equals("ad_mhxy673")||Logger.channelCode.equals("ad_mhxy711")||Logger.channelCode.equals("ad_mhxy712")||
            		Logger.channelCode.equals("ad_mhxy713")||Logger.channelCode.equals("ad_mhxy714")){
            	Logger.isChannelE = true;
            }else if(Logger.channelCode.equals("ad_mhxy771")){
            	Logger.isChannelG = true;
            }

            Log.v("code", "code = " + Logger.channelCode);
        } catch (IOException e) {
            e.printStackTrace();
        }
        AppEnvironment.context = this;

        // 根据IMSI前缀区分运营商
        carrierPrefix = "";
        // Matches the first five digits of the subscriber id. A null id or an unlisted prefix
        // leaves the prefix empty, so the tag is just the network type, such as "wifi".
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String strSubscriberId = telephonyManager.getSubscriberId();
        if (strSubscriberId == null) {
            carrierPrefix = "";
        } else {
            System.out.println(strSubscriberId);
            if (strSubscriberId.startsWith("46000")
                    || strSubscriberId.startsWith("46002")
                    || strSubscriberId.startsWith("46007")) {
                // 中国移动
                carrierPrefix = "cm";
            } else if (strSubscriberId.startsWith("46001")) {
                // 中国联通
                carrierPrefix = "cu";
            } else if (strSubscriberId.startsWith("46003")) {
                // 中国电信
                carrierPrefix = "ct";
            }
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            networkType = "不可用";
        } else {
            int nType = activeNetInfo.getType();
            if (nType == ConnectivityManager.TYPE_MOBILE) {// 区分wap和net
                // Obtain default APN from user profile
                String strApn = activeNetInfo.getExtraInfo();
                // The APN check ignores case, so "CMNET" gives "net", while "cmwap" or a missing
                // APN gives "wap".
                if (strApn != null && strApn.toLowerCase().contains("net")) {
                    networkType = "net";
                } else {
                    networkType = "wap";
                }
            } else if (nType == ConnectivityManager.TYPE_WIFI) {// wifi
                networkType = "wifi";
                NetworkInfo conn_info = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Wi-Fi is still recorded as the network type even when this reports that it is
                // not connected; the only effect is a toast.
                if (!conn_info.isConnectedOrConnecting()) {
                    Toast.makeText(getApplicationContext(),
                            "您当前WIFI网络不可用", Toast.LENGTH_LONG).show();
                }
            }
        }

        // This first call fixes the cached tag, so carrierPrefix and networkType must both be set
        // before it.
        Toast.makeText(getApplicationContext(), "您当前网络为:"
                + getNetworkTag(), Toast.LENGTH_LONG).show();

        // The window feature must be requested before setContentView at the end of this method, or
        // Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//游戏隐藏头标题栏，为了全屏
        // 设置全屏显示  否则高度错误
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);

        am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        this.packageName = this.getPackageName();

        GameInit.init();
        
        Logger.screenHeight = display.heightPixels;
        Logger.screenWidth = display.widthPixels;
        
        // Width is forced to be the longer side so the game always sees landscape sizes. For
        // example, a portrait report of 480x800 becomes width 800 and height 480.
        if(Logger.screenHeight > Logger.screenWidth){
	        int swap = Logger.screenHeight;
	        Logger.screenHeight = Logger.screenWidth;
	        Logger.screenWidth = swap;
        }
        Logger.sdkVersion = android.os.Build.VERSION.SDK_INT;
        Logger.density = display.density;
        
		Logger.statusBarHeight = getStatusBarHeight();
		// The display metrics are already in pixels.
		Logger.screenWidthPx = Logger.screenWidth;
		// From SDK 13 on, the status bar height is added back to the reported height before the
		// diagonal is worked out.
		if(Logger.sdkVersion < 13)
			Logger.screenHeightPx = Logger.screenHeight;
		else
			Logger.screenHeightPx = Logger.screenHeight+Logger.statusBarHeight;
        // The diagonal in pixels divided by 160 times the density gives inches. For example,
        // 1280x800 at density 1.0 is about 1509 pixels, or about 9.4 inches.
        Logger.diagonalPx = Math.sqrt(Math.pow(Logger.screenWidthPx,2)+Math.pow(Logger.screenHeightPx,2));
        Logger.screenInches = Logger.diagonalPx/(160*Logger.density);
        
        // Only screens over 6 inches on an SDK below 13 lose the status bar height from their
        // usable height, and the logical size below copies the result.
        if(Logger.screenInches > 6 && Logger.sdkVersion < 13){
        	Logger.screenHeight = Logger.screenHeight - Logger.statusBarHeight;
        }
        
        Logger.logicalHeight = Logger.screenHeight;
        Logger.logicalWidth = Logger.screenWidth;

        MenuScreen.baseX = 0;
        Logger.viewOffsetX = 0;
        MenuScreen.listOffsetY = 0;
        Logger.viewOffsetY = 0;
        
        AbsoluteLayout rootLayout = new AbsoluteLayout(this);

        // The canvas is built with the layout it will sit in and is added at index 0, so any
        // children added to the layout later draw on top of it.
        gameView = new GameCanvas(this, rootLayout);

        Logger.deviceModel = Build.MODEL;
        Logger.osRelease = Build.VERSION.RELEASE;
        Logger.osSdk = Build.VERSION.SDK;

        rootLayout.addView(gameView, 0);

        AppEnvironment.rootLayout = rootLayout;

        GestureDetector gestureDetector = new GestureDetector(new GestureHandler(this));

        rootLayout.setOnTouchListener(new GestureTouchListener(this, gestureDetector));

        setContentView(rootLayout);
    }

    @Override
    protected void onDestroy() {
        Log.d("STATE", "onDestroy");
        
        Log.i("PacketName","PacketName = "+this.packageName);
        am.restartPackage(this.packageName);
        gameView.getState().running = false;
        GameMode.mode = 3;
        GameCanvas.release();
        if (GameCleanup.instance!=null) {
            GameCleanup.cleanup();
        }
        finish();
        super.onDestroy();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed in every case. During game state 7 with a menu state other than
        // 0 or 25, it only sets a pending action on the game view; otherwise it shows a quit
        // confirmation dialog.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (GameCanvas.gameState == 7
                    && MenuScreen.currentState != 0
                    && MenuScreen.currentState != 25
            ) {
                gameView.pendingAction = 536870912;
            } else {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.quit)
                        .setMessage(
                                R.string.commitquit)
                        .setPositiveButton("确定",
                                new QuitConfirmListener(this))
                        .setNegativeButton("取消",
                                new QuitCancelListener(this)).create().show();
            }
        } else {
            // Other keys go to the game view first, and the method still returns true whatever
            // super returns.
            gameView.handleKeyDown(keyCode);
            super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	// Every key release, the back key included, clears the stored key state.
    	gameView.keyState = 0;
    	gameView.handleKeyUp();
        return true;
    }

    @Override
    protected void onPause() {
        Log.d("STATE", "onPause");
        super.onPause();
        
        // commit writes synchronously, so the state is saved before onPause returns.
        SharedPreferences preferences = getSharedPreferences("GAMESTATE", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("nowState",GameCanvas.gameState);
        editor.commit();
        Log.d("onPause","onPause nowState = " + GameCanvas.gameState);
    }

    @Override
    protected void onRestart() {
        Log.d("STATE", "onRestart");
        super.onRestart();
        if (gameView.isInactive()) {
            gameView.setInactive(false);
            Logger.log("从其他Activity回到MainActivity");
        }
    }

    @Override
    protected void onResume() {
        Log.d("STATE", "onResume");
        super.onResume();
        
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // A missing or unavailable network only shows a toast, and the resume carries on.
        if (info == null || !info.isAvailable()) {
            Toast.makeText(this, "请检查网络再重试！", Toast.LENGTH_LONG).show();
        }
        
    	if(stateRestored == false){
            SharedPreferences preferences = getSharedPreferences("GAMESTATE", MODE_PRIVATE);
            
            // A missing saved value falls back to state 7, and the stored int is narrowed to a
            // short.
            GameCanvas.gameState = (short) preferences.getInt("nowState", 7);
            stateRestored = false;
            
            Log.d("onResume","onResume nowState = " + GameCanvas.gameState);
		}
    	

        if (gameView.isInactive()) {
            gameView.setInactive(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("STATE", "onSaveInstanceState");
    }

    @Override
    protected void onStart() {
        Log.d("STATE", "onStart");
        super.onStart();
        // onStart, onRestart and onResume all call setInactive(false) when isInactive() is true.
        if (gameView.isInactive()) {
            gameView.setInactive(false);
        }
    }

    @Override
    protected void onStop() {
        Log.d("STATE", "onStop");
        super.onStop();
    }
}
