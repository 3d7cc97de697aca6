/*
 * Draws a bar along the bottom of a given area that shows either one centered title or two labels
 * at its left and right ends, with optional arrow images beside the text. setTitle and setLabels
 * exclude each other: each clears the other's text. layout positions the text rectangles, but the
 * arrow rectangles are recorded only while draw paints the arrows, so hitTest and getRect see the
 * arrows from the last draw. Touches come back as codes: one for the title or first label, one for
 * the second label, and 1024 or 2048 for the two arrows.
 */
package com.prirotor.layout;

import android.graphics.Rect;

import com.prirotor.engine.graphics.Graphics;
import com.prirotor.engine.graphics.TextMetrics;
import com.prirotor.net.packet.Config;
import com.prirotor.net.packet.Logger;

public final class HeaderBar extends Control {
   private int width;
   private int x;
   private int y;
   private int titleColor;
   private int labelColor;
   private boolean arrowsEnabled;
   private String title;
   private int titleX;
   private int titleY;
   private int titleW;
   private int titleH;
   private int secondX;
   private int secondY;
   private int secondW;
   private int secondH;
   private int[][] arrowRects;
   private String[] labels;

   public HeaderBar() {
      this.titleColor = this.labelColor = 16776917;
      this.arrowsEnabled = false;
      this.labels = null;
      // One x, y, width, height entry per arrow, read by hitTest and getRect.
      this.arrowRects = new int[2][4];
   }

   /**
    * Draws both arrows only when they are enabled and stores where they landed; y is the top of
    * both images.
    */
   private void drawArrows(Graphics g, int leftX, int rightX, int y) {
      if(this.arrowsEnabled) {
         g.drawImage(Config.prevArrow.image, leftX, y, 20);
         g.drawImage(Config.nextArrow.image, rightX, y, 20);
         this.arrowRects[0][0] = leftX;
         this.arrowRects[0][1] = y;
         this.arrowRects[0][2] = Config.prevArrow.width;
         this.arrowRects[0][3] = Config.prevArrow.height;
         this.arrowRects[1][0] = rightX;
         this.arrowRects[1][1] = y;
         this.arrowRects[1][2] = Config.nextArrow.width;
         this.arrowRects[1][3] = Config.nextArrow.height;
      }

   }

   private void setTitleRect(int x, int y, int w, int h) {
      this.titleX = x;
      this.titleY = y;
      this.titleW = w;
      this.titleH = h;
   }

   /**
    * Falls back to the font height when no title bar image is configured.
    */
   public static int defaultHeight() {
      return Config.titleBar != null?Config.titleBar.height:Logger.fontHeight;
   }

   /**
    * The title box grows by 10 pixels above and below. When arrows are off it also grows sideways
    * by a quarter of the touch size, so touchSize 40 adds 10 pixels. With arrows on the extra
    * width is 0, so taps beside the title reach the arrows. In the two-label case the first label
    * grows only rightward and the second only leftward, toward the middle. Arrows are tested only
    * when no text was hit.
    */
   @Override
   public final int hitTest(int x, int y) {
      boolean hitTitle = false;
      byte hitResult = 0;
      int tolerance = this.arrowsEnabled?0:Logger.touchSize / 4;
      if(this.title != null) {
         if(x >= this.titleX - tolerance && x <= this.titleX + this.titleW + tolerance && y >= this.titleY - 10 && y <= this.titleY + this.titleH + 10) {
            hitTitle = true;
         }

         hitResult = (byte)(hitTitle?1:0);
      } else if(this.labels != null) {
         if(x >= this.titleX && x <= this.titleX + this.titleW + tolerance && y >= this.titleY - 10 && y <= this.titleY + this.titleH + 10) {
            hitTitle = true;
         }

         hitResult = (byte)(hitTitle?1:(x >= this.secondX - tolerance && x <= this.secondX + this.secondW && y >= this.secondY - 10 && y <= this.secondY + this.secondH + 10?2:0));
      }

      int result = 0;
      switch(hitResult) {
      case 1:
         result = 268435456;
         break;
      case 2:
         result = 536870912;
         break;
      default:
         if(this.arrowsEnabled) {
            if(x >= this.arrowRects[0][0] && x <= this.arrowRects[0][0] + this.arrowRects[0][2] && y >= this.arrowRects[0][1] && y <= this.arrowRects[0][1] + this.arrowRects[0][3]) {
               result = 1024;
            } else if(x >= this.arrowRects[1][0] && x <= this.arrowRects[1][0] + this.arrowRects[1][2] && y >= this.arrowRects[1][1] && y <= this.arrowRects[1][1] + this.arrowRects[1][3]) {
               result = 2048;
            }
         }
      }

      return result;
   }

   @Override
   public final void clear() {
      this.title = null;
      this.labels = null;
   }

   @Override
   public final void onKey(int key) {
   }

   /**
    * Places the bar so its bottom is y + height, and needs Config.titleBar to be loaded. A title
    * is centered: with width 320 and a 100 pixel title, titleX is x + 110. Two labels sit 10
    * pixels in from each end.
    */
   public final void layout(int x, int y, int width, int height) {
      this.x = x;
      this.y = y + height - Config.titleBar.height;
      this.width = width;
      if(this.title != null) {
         this.setTitleRect((width - TextMetrics.stringWidth(this.title)) / 2 + x, this.y, TextMetrics.stringWidth(this.title), Config.titleBar.height);
      } else if(this.labels != null) {
         this.setTitleRect(x + 10, this.y, TextMetrics.stringWidth(this.labels[0]), Config.titleBar.height);
         this.secondX = x + width - 10 - TextMetrics.stringWidth(this.labels[1]);
         this.secondY = this.y;
         this.secondW = TextMetrics.stringWidth(this.labels[1]);
         this.secondH = Config.titleBar.height;
      }

   }

   /**
    * Paints the bar background, then the text, then the arrows. With a title, the arrows sit 10
    * pixels outside each end of it; with labels, they sit 10 pixels inside the gap between the two
    * labels. The arrow positions computed here are the ones hitTest and getRect later read.
    */
   public final void draw(Graphics g) {
      if(this.title != null || this.labels != null) {
         DialogManager.drawBarBackground(g, Config.titleBar.image, Config.titleBar.width, this.x, this.y, this.width, Config.titleBar.height);
         g.setFont(Logger.normalFont);
         if(this.title != null) {
            DialogManager.drawOutlinedString(g, this.title, this.titleX, this.titleY + Logger.textOffsetY(Config.titleBar.height), 20, this.titleColor, 0);
            this.drawArrows(g, this.titleX - 10 - Config.prevArrow.width, this.titleX + 10 + TextMetrics.stringWidth(this.title), this.titleY + 4);
         } else if(this.labels != null) {
            DialogManager.drawOutlinedString(g, this.labels[0], this.titleX, this.titleY + Logger.textOffsetY(Config.titleBar.height), 20, this.titleColor, 0);
            DialogManager.drawOutlinedString(g, this.labels[1], this.secondX, this.secondY + Logger.textOffsetY(Config.titleBar.height), 20, this.labelColor, 0);
            this.drawArrows(g, this.titleX + TextMetrics.stringWidth(this.labels[0]) + 10, this.secondX - 10 - Config.labelArrow.width, this.titleY + 4);
         }
      }

   }

   /**
    * Clears the labels and turns arrows off, so enableArrows must follow if arrows are wanted.
    */
   public final void setTitle(String titleText) {
      this.title = titleText;
      this.labels = null;
      this.arrowsEnabled = false;
   }

   /**
    * Index 0 is the title or first label, 1 is the second label, and 2 or 3 read arrowRects rows 0
    * or 1 while arrows are enabled. Returns false and leaves outRect untouched when that element
    * does not exist.
    */
   public final boolean getRect(Rect outRect, short index) {
      boolean flag = false;
      if(index == 0) {
         if(this.title != null || this.labels != null) {
            outRect.set(this.titleX, this.titleY, this.titleX + this.titleW, this.titleY + this.titleH);
            flag = true;
         }
      } else if(index == 1) {
         if(this.labels != null) {
            outRect.set(this.secondX, this.secondY, this.secondX + this.secondW, this.secondY + this.secondH);
            flag = true;
         }
      } else if(index < 4 && this.arrowsEnabled) {
         outRect.set(this.arrowRects[index - 2][0], this.arrowRects[index - 2][1], this.arrowRects[index - 2][0] + this.arrowRects[index - 2][2], this.arrowRects[index - 2][1] + this.arrowRects[index - 2][3]);
         flag = true;
      }

      return flag;
   }

   /**
    * Returns the bar's top edge as set by layout.
    */
   public final int getHeight() {
      return this.y;
   }

   public final void enableArrows() {
      this.arrowsEnabled = true;
   }

   /**
    * Keeps the current arrow setting, unlike setTitle.
    */
   public final void setLabels(String left, String right) {
      this.labels = new String[] {left, right};
      this.title = null;
   }
}
