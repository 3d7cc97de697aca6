/*
 * Checks ListPanel, HeaderBar, ButtonPair and DialogManager.colorCodeOf on a 480 by 320
 * native-graphics canvas. Key presses go in as int codes, and hitTest answers touches with codes
 * from the same set. Some geometry only exists after draw, so several tests draw before
 * hit-testing or reading visible rows.
 */
package com.prirotor.layout;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.prirotor.engine.GameInit;
import com.prirotor.engine.graphics.Graphics;
import com.prirotor.net.packet.AppEnvironment;
import com.prirotor.net.packet.Logger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutTest {
    /**
     * SELECT is 1<<30 and BACK is 1<<29; hitTest returns these values as well as UP and DOWN.
     */
    private static final int SELECT = 1073741824;
    private static final int UP = 1;
    private static final int DOWN = 4;
    private static final int BACK = 536870912;
    private Graphics g;

    @Before
    public void loadTheGame() {
        // Assets must be set before GameInit.init, and the screen size before any widget lays
        // itself out.
        AppEnvironment.assets = RuntimeEnvironment.getApplication().getAssets();
        GameInit.init();
        Logger.screenWidth = 480;
        Logger.screenHeight = 320;
        g = new Graphics(new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Ten items in a 240 by 300 panel give more rows than fit on screen, so the list has to
     * scroll.
     */
    private static ListPanel tenItems() {
        ListPanel list = new ListPanel();
        list.setBounds(0, 0, 240, 300);
        String[] items = new String[10];
        String[] values = new String[10];
        for (int i = 0; i < 10; i++) {
            items[i] = "物品" + i;
            values[i] = String.valueOf(i * 10);
        }
        list.setItems(items, values);
        return list;
    }

    private static void press(ListPanel list, int key, int times) {
        for (int i = 0; i < times; i++) {
            list.onKey(key);
        }
    }

    @Test
    public void listPanelScrollsItsSelectionIntoView() {
        ListPanel list = tenItems();
        list.draw(g);
        // Eight rows fit. Selecting row 9 scrolls by 9 - 8 + 1 = 2, which puts it at the bottom.
        assertEquals(8, list.getVisibleRows());
        press(list, DOWN, 9);
        assertEquals(9, list.getSelectedIndex());
        assertEquals(2, list.getScrollOffset());
        Rect row = new Rect();
        list.getRowRect(row, (short) 9);
        // Rows are 36 pixels tall from y = 4, so row 9 at offset 2 starts at 4 + 7 * 36 = 256 and
        // ends at 292.
        assertEquals(new Rect(4, 256, 233, 292), row);
        press(list, DOWN, 1);
        // Down from the last row wraps to the first and scrolls back to the top.
        assertEquals(0, list.getSelectedIndex());
        assertEquals(0, list.getScrollOffset());
    }

    @Test
    public void upFromTheFirstRowWrapsToABottomAlignedLastRow() {
        ListPanel list = tenItems();
        // Wrapping up from row 0 gives the same bottom-aligned offset of 2, even without a draw.
        list.onKey(UP);
        assertEquals(9, list.getSelectedIndex());
        assertEquals(2, list.getScrollOffset());
    }

    @Test
    public void theHighlightRowShiftsEveryItemDown() {
        ListPanel list = tenItems();
        // The highlight takes the first row, so the ten items become indices 1 to 10. Wrapping up
        // reaches 10 with offset 11 - 8 = 3.
        list.setHighlightText("当前");
        list.draw(g);
        list.onKey(UP);
        assertEquals(10, list.getSelectedIndex());
        assertEquals(3, list.getScrollOffset());
    }

    @Test
    public void aClearedListDrawsNoRows() {
        ListPanel list = tenItems();
        list.setHighlightText("当前");
        // clear() drops the highlight as well as the items, so no rows remain.
        list.clear();
        list.draw(g);
        assertEquals(0, list.getVisibleRows());
    }

    @Test
    public void aLockedListTakesOnlyBackWhichUnlocksIt() {
        ListPanel list = tenItems();
        // A locked list ignores DOWN; BACK unlocks it, so the next DOWN moves to 1.
        list.setLocked(true);
        list.draw(g);
        list.onKey(DOWN);
        assertEquals(0, list.getSelectedIndex());
        list.onKey(BACK);
        list.onKey(DOWN);
        assertEquals(1, list.getSelectedIndex());
    }

    @Test
    public void touchingARowSelectsItThenActivatesIt() {
        ListPanel list = tenItems();
        list.draw(g);
        // A point 10 pixels into the third row. The first touch answers DOWN, and feeding that key
        // selects row 2; touching the selected row again answers SELECT.
        int thirdRowY = 4 + 2 * list.getRowHeight() + 10;
        assertEquals(DOWN, list.hitTest(20, thirdRowY));
        list.onKey(DOWN);
        assertEquals(2, list.getSelectedIndex());
        assertEquals(SELECT, list.hitTest(20, thirdRowY));
        // A touch at the panel's top-right corner answers UP.
        assertEquals(UP, list.hitTest(235, 5));
    }

    @Test
    public void colourCodedItemsNameAPaletteColour() {
        // "#05" gives palette colour 0xFF0000, while "#99" is outside the palette and a name with
        // no prefix gives -1.
        assertEquals(0xFF0000, DialogManager.colorCodeOf("#05敌人"));
        assertEquals(-1, DialogManager.colorCodeOf("#99过界"));
        assertEquals(-1, DialogManager.colorCodeOf("普通"));
    }

    @Test
    public void headerBarArrowsAnswerAfterADraw() {
        HeaderBar bar = new HeaderBar();
        bar.setTitle("背包");
        bar.enableArrows();
        bar.layout(0, 0, 480, 300);
        Rect prev = new Rect();
        bar.getRect(prev, (short) 2);
        // Before the first draw the arrow rects answer nothing, so touches there return 0.
        assertEquals(0, bar.hitTest(prev.left + 2, prev.top + 2));
        bar.draw(g);
        bar.getRect(prev, (short) 2);
        Rect next = new Rect();
        bar.getRect(next, (short) 3);
        assertEquals(1024, bar.hitTest(prev.left + 2, prev.top + 2));
        // The arrow's bottom-right corner still counts as inside, so hits include the rect's right
        // and bottom edges.
        assertEquals(1024, bar.hitTest(prev.right, prev.bottom));
        assertEquals(2048, bar.hitTest(next.left + 2, next.top + 2));
        Rect title = new Rect();
        bar.getRect(title, (short) 0);
        assertEquals(268435456, bar.hitTest(title.left + 1, title.top + 1));
    }

    @Test
    public void headerBarTitleHasSideSlackOnlyWithoutArrows() {
        HeaderBar bar = new HeaderBar();
        bar.setTitle("背包");
        bar.layout(0, 0, 480, 300);
        Rect title = new Rect();
        bar.getRect(title, (short) 0);
        // Without arrows the title answers touches a quarter touchSize to its left and 10 pixels
        // above it; enabling arrows removes that slack.
        int slack = Logger.touchSize / 4;
        assertEquals(268435456, bar.hitTest(title.left - slack, title.top - 10));
        bar.enableArrows();
        assertEquals(0, bar.hitTest(title.left - slack, title.top));
    }

    @Test
    public void headerBarLabelsAnswerLeftAndRight() {
        HeaderBar bar = new HeaderBar();
        bar.setLabels("上页", "下页");
        bar.layout(0, 0, 480, 300);
        bar.draw(g);
        Rect right = new Rect();
        bar.getRect(right, (short) 1);
        // The left label answers with the same code as the title and ButtonPair's left button, and
        // the right label answers with BACK's code.
        assertEquals(268435456, bar.hitTest(12, 280));
        assertEquals(536870912, bar.hitTest(right.left + 1, right.top + 1));
    }

    @Test
    public void buttonPairAnswersEachButton() {
        ButtonPair buttons = new ButtonPair();
        buttons.setLabels("确定", "返回");
        buttons.layout(0, 0, 480, 300);
        buttons.draw(g);
        // Points near the bottom corners hit the left and right buttons, and the middle of the
        // screen returns 0.
        assertEquals(268435456, buttons.hitTest(2, 298));
        assertEquals(536870912, buttons.hitTest(478, 298));
        assertEquals(0, buttons.hitTest(240, 150));
    }
}
