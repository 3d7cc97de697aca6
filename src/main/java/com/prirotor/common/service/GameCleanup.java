package com.prirotor.common.service;

import com.prirotor.net.packet.Config;

/**
 * Set by GameInit.init while its resources are loaded; cleanup frees them.
 */
public final class GameCleanup {
    public static GameCleanup instance;

    public static void cleanup() {
        Config.release();
        instance = null;
    }
}
