package com.prirotor.game.state;

/**
 * The game's run mode; MainActivity sets 3 when it is destroyed.
 */
public final class GameMode {
    public static int mode;
}
