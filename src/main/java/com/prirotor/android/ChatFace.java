/*
 * Hosts the face picker in a title-less activity whose content is a single FaceGridView. That view
 * writes the chosen cell and its "<n>" code into these public fields, then ends the activity with
 * the result.
 */
package com.prirotor.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

public class ChatFace extends Activity {//表情选择界面

    /**
     * selectX is the column (0 to 5) and selectY the row of the chosen face, and the highlight is
     * drawn from them.
     */
    public int selectX = 0;
    public int selectY = 0;
    public int [][] gridRects = null;

    public String content = null;//"<1>" format
    public String alert = null;
   
    public Bitmap faceBitmap = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        FaceGridView face = new FaceGridView(this, this);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题


        LinearLayout ll = new LinearLayout(this);
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ll.addView(face);

        this.setContentView(ll);
    }
}
