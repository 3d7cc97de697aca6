/*
 * Draws the face sheet bitmap, builds hit rectangles for its cells and turns a touch on a cell
 * into the picker's result. The constructor loads the bitmap into ChatFace and sizes the view to
 * it. onDraw refills ChatFace.gridRects on every draw, so no touch can hit a cell before the first
 * draw. onTouchEvent searches those rectangles, stores the cell in selectX and selectY, and
 * returns a "<n>" code through setResult before finishing the activity.
 */
package com.prirotor.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.prirotor.engine.graphics.Graphics;
import com.prirotor.layout.DialogManager;
import com.prirotor.net.packet.AppEnvironment;
import com.prirotor.net.packet.Logger;

import java.io.IOException;

final class FaceGridView extends View{
	
	private ChatFace chatFace;
	
	private int cellWidth = 0;
	private int cellHeight = 0;
	
	public FaceGridView(ChatFace chatFace , Context context){
		super(context);
		this.chatFace = chatFace;
		
		try {
			chatFace.faceBitmap = BitmapFactory.decodeStream(AppEnvironment.assets.open("chatFace.png"));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// The asset must decode here, because its size is read straight away. For example, a
		// bitmap 214 pixels wide gives (214-114)/5 = 20 pixels per cell.
		cellWidth = (chatFace.faceBitmap.getWidth()-114) / 5;
		cellHeight = (chatFace.faceBitmap.getHeight()-133) / 6;
		
		// Holds 42 entries of {x, y, width, height}. onDraw fills them and onTouchEvent reads
		// them, so every entry stays zero until the first draw.
		chatFace.gridRects = new int [42][4];
		
		setLayoutParams(new LinearLayout.LayoutParams(chatFace.faceBitmap.getWidth(), chatFace.faceBitmap.getHeight()));
	}
	
    @Override
    protected final void onDraw(Canvas c) {
        super.onDraw(c);
        Graphics g = new Graphics(c);
        g.canvas().drawBitmap(chatFace.faceBitmap, 0, 0, g.paint());
        for(int i = 1; i < 7; i ++) {
        	for (int j = 0; j < 8; j++){
        		// Cells are numbered row by row, six per row, at column i-1 and row j. Row j=7
        		// gives ids 42 to 47, which the length check skips, so only seven rows get
        		// rectangles.
        		int id = j*6+i-1;
        		int x = (i-1)*(cellWidth+19);
        		int y = j*(cellHeight+19);
        		if(chatFace.gridRects != null && chatFace.gridRects.length > id) {
        			chatFace.gridRects[id][0]=x;
             		chatFace.gridRects[id][1]=y;
             		// Each hit box is a fixed 19 by 19 pixels at the cell's top-left corner,
             		// whatever cellWidth and cellHeight are.
             		chatFace.gridRects[id][2]=19;
             		chatFace.gridRects[id][3]=19;
        		}
        		
        	}
        }
        
        // Highlight position comes from selectX/selectY, e.g. (2,1) draws at the cell (78,39).
        DialogManager.drawPicker(g, chatFace.selectX*(cellWidth+19),chatFace.selectY*(cellHeight+19));
        
        g.setClip(0, 0, Logger.screenWidth, Logger.screenHeight);
    }
    
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
    	int x = (int) event.getX();
        int y = (int) event.getY();
        int type = 0;
        
    	if (chatFace.gridRects != null) {
            // The first rectangle that contains the point wins, and its edges count as inside.
            // Index i maps back to column i%6 and row i/6, so i=13 gives (1,2).
            for (int i = 0; i < chatFace.gridRects.length; i++) {
                if (x >= chatFace.gridRects[i][0] && x <= chatFace.gridRects[i][0] + chatFace.gridRects[i][2] && y >= chatFace.gridRects[i][1]
                        && y <= chatFace.gridRects[i][1] + chatFace.gridRects[i][3]) {
                    type = 0x40000000;
                    chatFace.selectX = i%6;
                    chatFace.selectY = i/6;
                    break;
                }
            }
        }
    	
    	
    	switch(type) {
    	case 0x40000000:
    		// n is the rectangle index plus one, so it runs from 1 to 42, and index 13 gives
    		// "<14>".
    		chatFace.content = "<"+(chatFace.selectY*6+chatFace.selectX+1)+">";
    		if(chatFace.content.length() > 27) {
    			chatFace.alert = "表情插入失败，聊天内容过长";
    		}
    		break;
    	}
    	
    	Log.d("ChatFace", "selectX = "+chatFace.selectX+" selectY = "+chatFace.selectY+" content = "+chatFace.content);
    	
    	// content is sent in preference to alert. A touch that hits no cell leaves both fields as
    	// they were, so the picker stays open.
    	if(chatFace.content != null||chatFace.alert != null){
    		Intent intent = new Intent();  
        	if(chatFace.content != null){
	            intent.putExtra("content", chatFace.content);
        	}else if(chatFace.alert != null){
        		intent.putExtra("alert", chatFace.alert);
        	}
            chatFace.setResult(Activity.RESULT_OK, intent);  
            chatFace.finish();
    	}
    	return super.onTouchEvent(event);
    }
    
}
