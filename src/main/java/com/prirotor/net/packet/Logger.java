package com.prirotor.net.packet;

import android.util.Log;

import com.prirotor.engine.graphics.TextMetrics;

/**
 * Process-wide figures: the build's channel, the screen as MainActivity measured it, and the
 * fonts GameInit loads.
 */
public final class Logger {
    public static final String KEY_INFO = "info";
    public static final String KEY_DETAIL = "detail";

    public static String channelCode;
    public static boolean isChannelA;
    public static boolean isChannelC;
    public static boolean isChannelD;
    public static boolean isChannelE;
    public static boolean isChannelF;
    public static boolean isChannelG;
    public static boolean useAlternateChannel;

    public static int screenWidth;
    public static int screenHeight;
    public static int sdkVersion;
    public static float density;
    public static int statusBarHeight;
    public static int screenWidthPx;
    public static int screenHeightPx;
    public static double diagonalPx;
    public static double screenInches;
    public static int logicalWidth;
    public static int logicalHeight;
    public static int viewOffsetX;
    public static int viewOffsetY;
    public static String deviceModel;
    public static String osRelease;
    public static String osSdk;

    public static TextMetrics normalFont;
    public static TextMetrics highlightFont;
    public static int fontHeight;
    /** Side of a finger's touch area, in px. */
    public static int touchSize = 40;

    /**
     * Offset from the top of a line h px tall at which a text line sits centred.
     */
    public static int textOffsetY(int h) {
        return (h - fontHeight) / 2;
    }

    public static void log(String message) {
        Log.i("prirotor", message);
    }
}
