package com.prirotor.net.packet;

import com.prirotor.engine.graphics.Bitmap2;

/**
 * The images the layout controls draw, loaded by GameInit and freed by GameCleanup.
 */
public final class Config {
    /** An image with its size. */
    public static final class Sprite {
        public final Bitmap2 image;
        public final int width;
        public final int height;

        Sprite(String assetName) {
            image = new Bitmap2(assetName);
            width = image.getWidth();
            height = image.getHeight();
        }
    }

    public static Sprite titleBar;
    public static Sprite prevArrow;
    public static Sprite nextArrow;
    public static Sprite labelArrow;
    public static Sprite scrollUpButton;
    public static Sprite scrollDownButton;
    private static Bitmap2 badge;
    private static Bitmap2 mark;

    public static void load() {
        titleBar = new Sprite("title_bar.png");
        prevArrow = new Sprite("prev_arrow.png");
        nextArrow = new Sprite("next_arrow.png");
        labelArrow = new Sprite("label_arrow.png");
        scrollUpButton = new Sprite("scroll_up.png");
        scrollDownButton = new Sprite("scroll_down.png");
        badge = new Bitmap2("badge.png");
        mark = new Bitmap2("mark.png");
    }

    public static void release() {
        titleBar = prevArrow = nextArrow = labelArrow = scrollUpButton = scrollDownButton = null;
        badge = mark = null;
    }

    /** Icon for a badge flag; 0 or less has none. */
    public static Bitmap2 badgeIcon(short flag) {
        return flag > 0 ? badge : null;
    }

    /** Icon for a mark flag; 0 or less has none. */
    public static Bitmap2 markIcon(short flag) {
        return flag > 0 ? mark : null;
    }
}
