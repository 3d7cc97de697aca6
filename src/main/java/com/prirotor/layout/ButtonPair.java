/*
 * Holds up to two labelled buttons on the bottom edge of an area, one flush left and one flush
 * right. setLabels chooses which buttons exist, and layout sizes each one from its label width and
 * the font height. hitTest and draw then read those rectangles, so layout must run again after the
 * labels change; until it does, the bounds stay at zero or at their previous values. hitTest both
 * reports which button a point falls in and switches that button's color and font, which draw uses
 * on the next paint.
 */
package com.prirotor.layout;

import com.prirotor.engine.graphics.Graphics;
import com.prirotor.engine.graphics.TextMetrics;
import com.prirotor.net.packet.Logger;

public final class ButtonPair extends Control {
   private int leftX;
   private int leftY;
   private int leftW;
   private int leftH;
   private int rightX;
   private int rightY;
   private int rightW;
   private int rightH;
   /**
    * Colors and fonts start at the constructor defaults and are switched by hitTest between a hit
    * state and a normal state.
    */
   private int leftColor;
   private int rightColor;
   private TextMetrics leftFont;
   private TextMetrics rightFont;
   private String leftLabel;
   private String rightLabel;

   public ButtonPair() {
      this.leftColor = this.rightColor = 268435200;
      this.leftFont = this.rightFont = Logger.normalFont;
   }

   private void setLeftBounds(int x, int y, int w, int h) {
      this.leftX = x;
      this.leftY = y;
      this.leftW = w;
      this.leftH = h;
   }

   private void setRightBounds(int x, int y, int w, int h) {
      this.rightX = x;
      this.rightY = y;
      this.rightW = w;
      this.rightH = h;
   }

   /**
    * Tests the left button first and returns its code at once, so when the left one is hit the
    * right button's color and font keep their previous values. Edges are inclusive: with leftX 0
    * and leftW 44, every x from 0 through 44 counts as a hit. Returns 0 when neither rectangle
    * contains the point.
    */
   @Override
   public final int hitTest(int x, int y) {
      boolean hitLeft = false;
      boolean hitRight = false;
      if(x >= this.leftX && x <= this.leftX + this.leftW && y >= this.leftY && y <= this.leftY + this.leftH) {
         this.leftColor = 16711680;
         this.leftFont = Logger.highlightFont;
         hitLeft = true;
      } else {
         this.leftFont = Logger.normalFont;
         this.leftColor = 16776960;
      }

      if(hitLeft) {
         return 268435456;
      } else if(x >= this.rightX && x <= this.rightX + this.rightW && y >= this.rightY && y <= this.rightY + this.rightH) {
         this.rightColor = 16711680;
         this.rightFont = Logger.highlightFont;
         hitRight = true;
      } else {
         this.rightFont = Logger.normalFont;
         this.rightColor = 16776960;
      }

      return hitRight?536870912:0;
   }

   /**
    * Drops labels and fonts, so draw paints nothing until setLabels is called again, and the fonts
    * stay null until hitTest assigns them.
    */
   @Override
   public final void clear() {
      this.leftFont = this.rightFont = null;
      this.leftLabel = this.rightLabel = null;
   }

   @Override
   public final void onKey(int key) {
   }

   public final void setLabels(String left, String right) {
      this.leftLabel = left;
      this.rightLabel = right;
   }

   /**
    * Each button is the font height plus 4 tall and its label width plus 4 wide, with its bottom
    * on y + height. Example: fontHeight 20, y 0, height 300 and a 40 pixel left label give a 44 by
    * 24 button at y 276. The right button's x is x + width minus its own width, so its right edge
    * meets x + width. A null label leaves that button's bounds untouched.
    */
   public final void layout(int x, int y, int width, int height) {
      if(this.leftLabel != null || this.rightLabel != null) {
         if(this.leftLabel != null && this.rightLabel != null) {
            this.setLeftBounds(x, y + height - Logger.fontHeight - 4, TextMetrics.stringWidth(this.leftLabel) + 4, Logger.fontHeight + 4);
            this.setRightBounds(x + width - TextMetrics.stringWidth(this.rightLabel) - 4, y + height - Logger.fontHeight - 4, TextMetrics.stringWidth(this.rightLabel) + 4, Logger.fontHeight + 4);
         } else {
            if(this.leftLabel != null) {
               this.setLeftBounds(x, y + height - Logger.fontHeight - 4, TextMetrics.stringWidth(this.leftLabel) + 4, Logger.fontHeight + 4);
            }

            if(this.rightLabel != null) {
               this.setRightBounds(x + width - TextMetrics.stringWidth(this.rightLabel) - 4, y + height - Logger.fontHeight - 4, TextMetrics.stringWidth(this.rightLabel) + 4, Logger.fontHeight + 4);
            }
         }
      }

   }

   /**
    * Paints each button that has a label: a fill inset one pixel top and bottom, an outline over
    * the same area, then the label centered on the button's horizontal middle 3 pixels below its
    * top, in the color and font last set by hitTest. Both branches draw the same way.
    */
   public final void draw(Graphics g) {
      if(this.leftLabel != null || this.rightLabel != null) {
         if(this.leftLabel != null && this.rightLabel != null) {
            if(this.leftLabel != null) {
               DialogManager.applyColor(g, 1);
               g.fillRect(this.leftX, this.leftY + 1, this.leftW, this.leftH - 2);
               DialogManager.applyColor(g, 3);
               g.drawRect(this.leftX, this.leftY + 1, this.leftW, this.leftH - 2);
               g.setFont(this.leftFont);
               DialogManager.drawColoredString(g, this.leftLabel, this.leftW / 2 + this.leftX, this.leftY + 3, 17, this.leftColor);
            }

            if(this.rightLabel != null) {
               DialogManager.applyColor(g, 1);
               g.fillRect(this.rightX, this.rightY + 1, this.rightW, this.rightH - 2);
               DialogManager.applyColor(g, 3);
               g.drawRect(this.rightX, this.rightY + 1, this.rightW, this.rightH - 2);
               g.setFont(this.rightFont);
               DialogManager.drawColoredString(g, this.rightLabel, this.rightW / 2 + this.rightX, this.rightY + 3, 17, this.rightColor);
            }
         } else {
            if(this.leftLabel != null) {
               DialogManager.applyColor(g, 1);
               g.fillRect(this.leftX, this.leftY + 1, this.leftW, this.leftH - 2);
               DialogManager.applyColor(g, 3);
               g.drawRect(this.leftX, this.leftY + 1, this.leftW, this.leftH - 2);
               g.setFont(this.leftFont);
               DialogManager.drawColoredString(g, this.leftLabel, this.leftW / 2 + this.leftX, this.leftY + 3, 17, this.leftColor);
            }

            if(this.rightLabel != null) {
               DialogManager.applyColor(g, 1);
               g.fillRect(this.rightX, this.rightY + 1, this.rightW, this.rightH - 2);
               DialogManager.applyColor(g, 3);
               g.drawRect(this.rightX, this.rightY + 1, this.rightW, this.rightH - 2);
               g.setFont(this.rightFont);
               DialogManager.drawColoredString(g, this.rightLabel, this.rightW / 2 + this.rightX, this.rightY + 3, 17, this.rightColor);
            }
         }
      }

   }
}
