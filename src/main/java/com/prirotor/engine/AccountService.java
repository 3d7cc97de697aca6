/*
 * Builds each account request as a colon-joined string and sends it through GameCanvas.sendInfo as
 * type 1, with subtypes 1 to 5.
 */
package com.prirotor.engine;

/**
 * Account requests to the game server, type 1; the fields of each are joined with colons.
 */
final class AccountService {
    /**
     * The two booleans travel as 1 or 0, so login(true, false, "u", "p") sends "1:0:u:p".
     */
    void login(boolean a, boolean b, String user, String password) {
        GameCanvas.sendInfo(1, 1, flag(a) + ":" + flag(b) + ":" + user + ":" + password);
    }

    void register(String a, String b, String account, String password) {
        GameCanvas.sendInfo(1, 2, a + ":" + b + ":" + account + ":" + password);
    }

    void checkAccount(String account, String password) {
        GameCanvas.sendInfo(1, 3, account + ":" + password);
    }

    /**
     * The server id is appended as a decimal number: a server id of 3 gives "u:p:3".
     */
    void enterServer(String user, String password, byte serverId) {
        GameCanvas.sendInfo(1, 4, user + ":" + password + ":" + serverId);
    }

    void verifyRealName(String user, String realName, String idCard, byte serverId) {
        GameCanvas.sendInfo(1, 5, user + ":" + realName + ":" + idCard + ":" + serverId);
    }

    private static String flag(boolean value) {
        return value ? "1" : "0";
    }
}
