package com.prirotor.engine;

import com.prirotor.game.ui.MenuScreen;

/**
 * The game's tick: unless the game is inactive, a waiting action goes to the menu and the view
 * repaints. Ends when running is cleared.
 */
public final class GameLoop implements Runnable {
    private static final long TICK_MS = 50;

    public volatile boolean running = true;
    private final GameCanvas canvas;

    GameLoop(GameCanvas canvas) {
        this.canvas = canvas;
    }

    @Override
    public void run() {
        while (running) {
            if (!canvas.isInactive()) {
                int action = canvas.pendingAction;
                if (action != 0) {
                    canvas.pendingAction = 0;
                    MenuScreen.onKey(action);
                }
                canvas.postInvalidate();
            }
            try {
                Thread.sleep(TICK_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
