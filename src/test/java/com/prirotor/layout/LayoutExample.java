/*
 * Draws a header bar, a ten-item list and a button pair onto a 480 by 380 bitmap and saves it as a
 * PNG. It then prints how the list scrolls and wraps under key presses, and where the buttons and
 * arrows answer touches. Game assets and screen size are static state, and they must be set before
 * any widget is built or drawn.
 */
package com.prirotor.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.prirotor.engine.GameInit;
import com.prirotor.engine.graphics.Graphics;
import com.prirotor.net.packet.AppEnvironment;
import com.prirotor.net.packet.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The layout library in a few lines: a header bar, a list and a button pair drawn onto a bitmap,
 * saved as target/layout-example.png. Run: mvn test -Dtest=LayoutExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutExample {
    @Test
    public void run() throws Exception {
        // GameInit.init loads from these assets, so they are assigned first.
        AppEnvironment.assets = RuntimeEnvironment.getApplication().getAssets();
        GameInit.init();
        // The widgets size themselves from these statics, which match the bitmap.
        Logger.screenWidth = 480;
        Logger.screenHeight = 380;
        Bitmap screen = Bitmap.createBitmap(480, 380, Bitmap.Config.ARGB_8888);
        Graphics g = new Graphics(new Canvas(screen));

        HeaderBar bar = new HeaderBar();
        bar.setTitle("背包");
        bar.enableArrows();
        bar.layout(0, 0, 480, HeaderBar.defaultHeight());

        ListPanel list = new ListPanel();
        // The list starts where the bar ends, so the two do not overlap.
        list.setBounds(0, HeaderBar.defaultHeight(), 480, 300);
        String[] items = new String[10];
        String[] values = new String[10];
        for (int i = 0; i < 10; i++) {
            // Only item 2 carries the "#05" colour-code prefix. Each value is ten times the item's
            // index followed by "两", so item 3 shows "30两".
            items[i] = (i == 2 ? "#05" : "") + "物品" + i;
            values[i] = i * 10 + "两";
        }
        list.setItems(items, values);
        list.setHighlightText("全部物品");
        // One badge and one mark per item; item 0 gets the badge and item 1 gets the mark.
        list.setBadges(new short[] {1, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        list.setMarks(new short[] {0, 1, 0, 0, 0, 0, 0, 0, 0, 0});

        ButtonPair buttons = new ButtonPair();
        buttons.setLabels("确定", "返回");
        buttons.layout(0, 0, 480, 380);

        bar.draw(g);
        list.draw(g);
        buttons.draw(g);
        try (FileOutputStream out = new FileOutputStream("target/layout-example.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The visible row count is known once the list has been drawn.
        System.out.println("ListPanel shows " + list.getVisibleRows() + " rows");
        ListPanel plain = new ListPanel();
        plain.setBounds(0, 0, 480, 300);
        plain.setItems(items, values);
        for (int i = 0; i < 9; i++) {
            // Key 4 moves down, so nine presses reach the last of the ten items and scroll to keep
            // it in view.
            plain.onKey(4);
        }
        System.out.println("after nine down keys: selection " + plain.getSelectedIndex() + ", scroll offset " + plain.getScrollOffset());
        plain.setSelectedIndex(0);
        // Key 1 moves up, and up from the first row wraps to the last.
        plain.onKey(1);
        System.out.println("up from the first row: selection " + plain.getSelectedIndex());
        System.out.println("ButtonPair hits: left " + buttons.hitTest(2, 378) + ", right " + buttons.hitTest(478, 378) + ", elsewhere " + buttons.hitTest(240, 100));
        Rect prev = new Rect();
        Rect next = new Rect();
        // Rect ids 2 and 3 are the bar's previous and next arrows.
        bar.getRect(prev, (short) 2);
        bar.getRect(next, (short) 3);
        System.out.println("HeaderBar arrows: " + bar.hitTest(prev.left + 2, prev.top + 2) + " / " + bar.hitTest(next.left + 2, next.top + 2));
        System.out.println("picture: target/layout-example.png");
    }
}
