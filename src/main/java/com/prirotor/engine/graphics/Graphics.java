/*
 * Draws with one reusable Paint over one Canvas. The colour and font setters change that Paint,
 * and each draw call uses it, so a call draws with whatever colour, font and style were set last.
 * The constructor saves the canvas state, and setClip restores to that save before clipping, so a
 * new clip replaces the old one instead of intersecting with it. The x of text and images is
 * shifted by the anchor bits: 1 centres, 8 right-aligns, and otherwise x is the left edge.
 */
package com.prirotor.engine.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.prirotor.net.packet.Logger;

/**
 * Drawing calls in screen pixels over an android Canvas. Colours are 0xRRGGBB. Anchors are the
 * sums the callers pass: 16 top with 4 left (20), 1 centre (17) or 8 right (24).
 */
public final class Graphics {
    private final Canvas canvas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int saveCount;

    public Graphics(Canvas canvas) {
        this.canvas = canvas;
        this.saveCount = canvas.save();
    }

    public Canvas canvas() {
        return canvas;
    }

    public Paint paint() {
        return paint;
    }

    public void setColor(int rgb) {
        // Forces full opacity, so 0xFF0000 becomes opaque red. DialogManager.drawOverlay sets the
        // colour through paint() instead, to keep its half-transparent alpha.
        paint.setColor(0xFF000000 | rgb);
    }

    /** Null selects the normal font. */
    public void setFont(TextMetrics font) {
        // Copies only the size and fake bold from the font's own Paint. The colour and style of
        // the shared paint stay as they were.
        Paint source = (font != null ? font : Logger.normalFont).paint;
        paint.setTextSize(source.getTextSize());
        paint.setFakeBoldText(source.isFakeBoldText());
    }

    /** Replaces the clip, whatever it was, with the given rectangle. */
    public void setClip(int x, int y, int width, int height) {
        canvas.restoreToCount(saveCount);
        canvas.save();
        canvas.clipRect(x, y, x + width, y + height);
    }

    public void fillRect(int x, int y, int width, int height) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    public void drawRect(int x, int y, int width, int height) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    public void drawString(String s, int x, int y, int anchor) {
        paint.setStyle(Paint.Style.FILL);
        // ascent is negative, so subtracting it moves the baseline down, and y becomes the top of
        // the text rather than its baseline.
        canvas.drawText(s, left(x, paint.measureText(s), anchor), y - paint.ascent(), paint);
    }

    public void drawImage(Bitmap2 image, int x, int y, int anchor) {
        canvas.drawBitmap(image.bitmap, left(x, image.getWidth(), anchor), y, paint);
    }

    private static float left(int x, float width, int anchor) {
        if ((anchor & 1) != 0) {
            return x - width / 2;
        }
        // Example with x 100 and width 40: anchor 17 has bit 1 and gives 80, anchor 24 has bit 8
        // and gives 60, and anchor 20 gives 100.
        return (anchor & 8) != 0 ? x - width : x;
    }
}
