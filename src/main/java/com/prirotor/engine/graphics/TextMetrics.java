package com.prirotor.engine.graphics;

import android.graphics.Paint;

import com.prirotor.net.packet.Logger;

/**
 * A font: text size and weight, without a colour.
 */
public final class TextMetrics {
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextMetrics(float size, boolean bold) {
        paint.setTextSize(size);
        paint.setFakeBoldText(bold);
    }

    /** Height of a text line: ascent plus descent. */
    public int getHeight() {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        return metrics.descent - metrics.ascent;
    }

    /** Width of s in the normal font. */
    public static int stringWidth(String s) {
        return (int) Math.ceil(Logger.normalFont.paint.measureText(s));
    }
}
