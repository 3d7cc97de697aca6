package com.prirotor.engine;

/**
 * Mail to the game server, type 3: 1 a mail, 2 a feedback to the GM, 3 a report.
 */
public final class MailSender {
    public void sendMail(String title, String addressee, String content, byte type) {
        GameCanvas.sendInfo(3, 1, title + ":" + addressee + ":" + content + ":" + type);
    }

    public void sendFeedback(String text, String typeText) {
        GameCanvas.sendInfo(3, 2, text + ":" + typeText);
    }

    public void sendReport(String target, String content, byte type) {
        GameCanvas.sendInfo(3, 3, target + ":" + content + ":" + type);
    }
}
