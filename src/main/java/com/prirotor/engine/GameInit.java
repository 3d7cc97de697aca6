/*
 * Runs at start-up in a fixed order: the fonts, then the font height taken from the normal font,
 * then Config, then the server settings from build.properties. ServerConnection does not connect
 * here; it connects on its first send.
 */
package com.prirotor.engine;

import com.prirotor.common.service.GameCleanup;
import com.prirotor.core.net.ServerConnection;
import com.prirotor.engine.graphics.TextMetrics;
import com.prirotor.net.packet.AppEnvironment;
import com.prirotor.net.packet.Config;
import com.prirotor.net.packet.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Loads what the game draws with and opens the link to the game server named in
 * assets/build.properties. Needs AppEnvironment.assets.
 */
public final class GameInit {
    public static void init() {
        Logger.normalFont = new TextMetrics(16, false);
        Logger.highlightFont = new TextMetrics(16, true);
        Logger.fontHeight = Logger.normalFont.getHeight();
        Config.load();

        Properties build = new Properties();
        // A missing or unreadable file stops init with an UncheckedIOException.
        try (InputStream in = AppEnvironment.assets.open("build.properties")) {
            build.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // A missing or non-numeric serverPort throws NumberFormatException.
        GameCanvas.serverConnection = new ServerConnection(build.getProperty("serverHost"),
                Integer.parseInt(build.getProperty("serverPort")));
        GameCanvas.updateUrl = build.getProperty("updateUrl");
        GameCanvas.mailSender = new MailSender();
        // This is set last, so GameCleanup.instance is non-null only after every step above
        // succeeded.
        GameCleanup.instance = new GameCleanup();
    }
}
