package com.prirotor.game.ui;

/**
 * The in-game menu. currentState 0 means no menu is open.
 */
public final class MenuScreen {
    public static int baseX;
    public static int listOffsetY;
    public static int currentState;

    /**
     * The back action (536870912) leaves the open menu.
     */
    public static void onKey(int key) {
        if (key == 536870912) {
            currentState = 0;
        }
    }
}
