package com.prirotor.net.packet;

import android.content.Context;
import android.content.res.AssetManager;
import android.widget.AbsoluteLayout;

/**
 * Static handles that MainActivity fills in onCreate, read by code that has no Context of its own.
 */
public final class AppEnvironment {
    public static AssetManager assets;
    public static Context context;
    public static AbsoluteLayout rootLayout;
}
