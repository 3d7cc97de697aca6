package com.prirotor.layout;

import com.prirotor.engine.graphics.Bitmap2;
import com.prirotor.engine.graphics.Graphics;
import com.prirotor.net.packet.Config;
import com.prirotor.net.packet.Logger;

/**
 * Shared drawing of the layout controls: the colour palette, strings, panels, the scroll bar
 * and the footer.
 */
public final class DialogManager {
   /**
    * 0 black, 1 button face, 2 panel, 3 border, 4 white, 5 red, 6 green, 7 yellow, 8 grey,
    * 9 selected row.
    */
   private static final int[] PALETTE = {0x000000, 0x1A2A5A, 0x2E4A8A, 0xC8D8F0, 0xFFFFFF,
         0xFF0000, 0x00C000, 0xFFFF00, 0x808080, 0x3A6EA5};
   /** Frames a footer stays after setFooter. */
   private static final int FOOTER_FRAMES = 60;

   public static int footerTimer;

   /** c is a palette index, or an RGB value past the palette. */
   public static void applyColor(Graphics g, int c) {
      g.setColor(c >= 0 && c < PALETTE.length ? PALETTE[c] : c);
   }

   public static void drawColoredString(Graphics g, String s, int x, int y, int anchor, int color) {
      g.setColor(color);
      g.drawString(s, x, y, anchor);
   }

   /** The string in color over a 1 px outline in outlineColor. */
   public static void drawOutlinedString(Graphics g, String s, int x, int y, int anchor, int color, int outlineColor) {
      g.setColor(outlineColor);
      g.drawString(s, x - 1, y, anchor);
      g.drawString(s, x + 1, y, anchor);
      g.drawString(s, x, y - 1, anchor);
      g.drawString(s, x, y + 1, anchor);
      drawColoredString(g, s, x, y, anchor, color);
   }

   /** Tiles the bar image across the bar, then resets the clip to the screen. */
   public static void drawBarBackground(Graphics g, Bitmap2 image, int imageWidth, int x, int y, int width, int height) {
      g.setClip(x, y, width, height);
      for (int tileX = x; tileX < x + width; tileX += imageWidth) {
         g.drawImage(image, tileX, y, 20);
      }
      g.setClip(0, 0, Logger.screenWidth, Logger.screenHeight);
   }

   /**
    * Colour of a three-character prefix "#nn", nn a palette index, e.g. "#05" red; -1 without one.
    */
   public static int colorCodeOf(String s) {
      if (s != null && s.length() >= 3 && s.charAt(0) == '#' && Character.isDigit(s.charAt(1)) && Character.isDigit(s.charAt(2))) {
         int index = Integer.parseInt(s.substring(1, 3));
         if (index < PALETTE.length) {
            return PALETTE[index];
         }
      }
      return -1;
   }

   /** A 2 px frame in palette colour style. */
   public static void drawPanel(Graphics g, int x, int y, int width, int height, int style) {
      applyColor(g, style);
      g.drawRect(x, y, width - 1, height - 1);
      g.drawRect(x + 1, y + 1, width - 3, height - 3);
   }

   /** Dims what lies under the clip. */
   public static void drawOverlay(Graphics g) {
      g.paint().setColor(0x80000000);
      g.fillRect(0, 0, Logger.screenWidth, Logger.screenHeight);
   }

   /**
    * The up and down buttons at the ends of a column height px tall, the track between them, and
    * a thumb of thumbHeight placed by scrollOffset among the itemCount - visibleRows positions.
    */
   public static void drawScrollBar(Graphics g, int x, int y, int height, int thumbHeight, int scrollOffset, int itemCount, int visibleRows) {
      Config.Sprite up = Config.scrollUpButton;
      Config.Sprite down = Config.scrollDownButton;
      g.drawImage(up.image, x, y, 20);
      g.drawImage(down.image, x, y + height - down.height, 20);
      int trackTop = y + up.height;
      int trackHeight = height - up.height - down.height;
      applyColor(g, 8);
      g.fillRect(x + up.width / 2 - 1, trackTop, 3, trackHeight);
      if (thumbHeight > 0) {
         int positions = Math.max(1, itemCount - visibleRows);
         applyColor(g, 4);
         g.fillRect(x, trackTop + Math.max(0, trackHeight - thumbHeight) * Math.min(scrollOffset, positions) / positions, up.width, thumbHeight);
      }
   }

   /** Tells that the list takes no key but back, which unlocks it. */
   public static void drawLockedHint(Graphics g) {
      g.setFont(Logger.normalFont);
      drawOutlinedString(g, "按返回键解锁", Logger.screenWidth / 2, Logger.screenHeight - Logger.fontHeight - 4, 17, PALETTE[7], 0);
   }

   /**
    * The footer text, for FOOTER_FRAMES frames after it was set: below the selected row (y) with
    * align 0, else on the panel's bottom edge.
    */
   public static void drawFooter(Graphics g, String text, int x, int y, int bottom, int align) {
      if (text == null || footerTimer++ > FOOTER_FRAMES) {
         return;
      }
      g.setFont(Logger.normalFont);
      drawOutlinedString(g, text, x, align == 0 ? y : bottom - Logger.fontHeight - 4, 20, PALETTE[4], 0);
   }

   /** The selection frame of the face picker, one 19 px cell at (x, y). */
   public static void drawPicker(Graphics g, int x, int y) {
      applyColor(g, 5);
      g.drawRect(x, y, 19, 19);
      g.drawRect(x + 1, y + 1, 17, 17);
   }
}
