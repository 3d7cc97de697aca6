/*
 * Shows a full-screen landscape activity with no title bar whose KeyMessageView displays one of
 * four GameCanvas texts, chosen by the integer "setValue" extra. It then passes itself to a
 * CloseTask, scheduled on a new Timer to run 100 ms later.
 */
package com.prirotor.android.platform.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.RelativeLayout;

import com.prirotor.engine.GameCanvas;

import java.util.Timer;

public class AutoKeyActivity extends Activity {
	
	public int mode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
	     // 强制为横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry an extras bundle; Bundle.getInt yields 0 when "setValue"
        // is absent, which selects the mode-zero text.
        mode =  bundle.getInt("setValue");
        KeyMessageView view = new KeyMessageView(this);
        RelativeLayout layout = new RelativeLayout(this);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
        		LayoutParams.FILL_PARENT));
        layout.addView(view);
        view.setLayoutParams(new RelativeLayout
        		.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
        this.setContentView(layout);
        // Values outside 0 to 3 match no case, so the view's text is left unset.
        switch(mode){
        case 0:
        	view.setText(GameCanvas.autoKeyModeZeroText);
        	break;
        case 1:
        	view.setText(GameCanvas.autoKeyModeOneText);
        	break;
        case 2:
        	view.setText(GameCanvas.autoKeyModeTwoText);
        	break;
        case 3:
        	view.setText(GameCanvas.autoKeyModeThreeText);
        	break;
       }	
        // Scheduled only after setContentView and the text are in place, so the 100 ms delay
        // counts from a filled screen.
        new Timer().schedule(new CloseTask(this),100);
    }
    
    
}
