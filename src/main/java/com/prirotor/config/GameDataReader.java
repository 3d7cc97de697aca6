package com.prirotor.config;

/**
 * Game data the server sends; the game fills these fields.
 */
public final class GameDataReader {
    public static final class MailTypes {
        /** Type of an ordinary mail and of a report. */
        public byte defaultType;
    }

    public static MailTypes mailTypes = new MailTypes();
    public static String emptyText = "";
    public static String roleName = "";
}
