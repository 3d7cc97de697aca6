/*
 * Shows a scrollable, selectable list of text rows inside a framed panel. Each row can carry an
 * icon, a value, an extra string, a badge and a mark, taken from parallel arrays indexed by item.
 * An optional highlight row takes the first display slot: indexOffset is 1 while it is set, and
 * selectedIndex and scrollOffset count display rows, so item i is display row i + indexOffset.
 * setBounds must come before setItems or setItemsWithIcons, because visible rows are computed from
 * the height. setHighlightText must come after them, because loading clears it. onKey and hitTest
 * move the selection; draw renders the rows, a marquee for an over-wide selected row, the scroll
 * bar and a footer.
 */
package com.prirotor.layout;

import android.graphics.Rect;

import com.prirotor.engine.graphics.Bitmap2;
import com.prirotor.engine.graphics.Graphics;
import com.prirotor.engine.graphics.TextMetrics;
import com.prirotor.net.packet.Config;
import com.prirotor.net.packet.Logger;

public final class ListPanel extends Control {
   private String[] items;
   private String[] values;
   private String[] extras;
   private int[] itemColors;
   private int scrollOffset;
   private int selectedIndex;
   private int rowHeight;
   private int itemCount;
   private byte footerAlign;
   private int height;
   private int width;
   private int left;
   private int top;
   private int visibleRows;
   private String footerText;
   /**
    * Set when the selection changes, so the next draw restarts the marquee from its start
    * position.
    */
   private boolean redraw;
   /**
    * marqueeX and marqueeEnd are offsets added to the text x for the two copies of scrolling text;
    * they move only while the selected row is wider than the panel.
    */
   private int marqueeX;
   private int marqueeEnd;
   private byte iconWidth;
   private Bitmap2[] icons;
   private String highlightText;
   /**
    * Either 0 or 1, always read as unsigned with & 255; it is 1 while a highlight row is shown.
    */
   private byte indexOffset;
   private int scrollThumbHeight;
   private boolean locked;
   private short[] badges;
   private boolean showFrame;
   private short[] marks;
   /**
    * Set on every load; while it is set, icons get an outline until clearDirty is called.
    */
   private boolean dirty;
   /**
    * Per-row x positions recomputed during draw for the row being painted; textEndX is 0 for any
    * unselected row, so only the selected row can scroll.
    */
   private short textStartX;
   private short valueStartX;
   private short textEndX;

   public ListPanel() {
      this.itemColors = null;
      this.iconWidth = 0;
      this.redraw = true;
      this.locked = false;
      this.showFrame = false;
   }

   /**
    * When the current row's text scrolls, the icon is drawn at both marquee offsets so it moves
    * along with the text.
    */
   private void drawIcon(Graphics g, int x, int y, Bitmap2 ic) {
      if(ic != null) {
         if(this.textEndX > this.left + this.width - 12) {
            g.drawImage(ic, this.marqueeX + x, y + (this.rowHeight - ic.getHeight()) / 2, 20);
            g.drawImage(ic, this.marqueeEnd + x, y + (this.rowHeight - ic.getHeight()) / 2, 20);
         } else {
            g.drawImage(ic, x, y + (this.rowHeight - ic.getHeight()) / 2, 20);
         }
      }

   }

   /**
    * Scrolling text is drawn twice, the second copy trailing the first by the text span plus 10
    * pixels, so one copy enters as the other leaves.
    */
   private void drawText(Graphics g, String txt, int x, int y, boolean shouldScroll) {
      if(shouldScroll) {
         g.drawString(txt, this.marqueeX + x, y, 20);
         g.drawString(txt, this.marqueeEnd + x, y, 20);
      } else {
         g.drawString(txt, x, y, 20);
      }

   }

   /**
    * Resets all content and the selection, then fixes the row height at 36. Example: height 300
    * gives (300 - 8) / 36 = 8 rows, so 5 items show 5 rows and 20 items show 8. clear also drops
    * the highlight row, so indexOffset is 0 here.
    */
   private void loadItems(Bitmap2[] icons, String[] items, String[] values, String[] extras) {
      this.clear();
      this.icons = icons;
      this.items = items;
      this.values = values;
      this.extras = extras;
      this.badges = null;
      this.dirty = true;
      this.locked = false;
      this.scrollOffset = this.selectedIndex = this.indexOffset = 0;
      this.rowHeight = 36;
      this.itemCount = items == null?0:items.length;
      this.visibleRows = Math.min(this.itemCount + (this.indexOffset & 255), (this.height - 8) / this.rowHeight);
   }

   /**
    * The scroll zones at the right edge return 1 for up and 4 for down, the same codes onKey
    * takes. A row hit returns 1073741824 when that row is already selected. Otherwise the
    * selection is set one row above the touched row, so a caller that passes the returned 4 to
    * onKey lands on the touched row: scrollOffset 2 and row 3 give 4, then 5. Returns 0 anywhere
    * else.
    */
   @Override
   public final int hitTest(int x, int y) {
      int result;
      if(x >= this.left + this.width - 6 - Config.scrollUpButton.width && x <= this.left + this.width && y >= this.top + 3 && y <= this.top + 3 + Config.scrollUpButton.height) {
         result = 1;
      } else if(x >= this.left + this.width - 6 - Config.scrollDownButton.width && x <= this.left + this.width && y >= this.top + this.height - 6 - Config.scrollDownButton.height && y <= this.top + this.height) {
         result = 4;
      } else {
         for(int i = 0; i < this.visibleRows; ++i) {
            if(x > this.left + 4 && x < this.left + this.width - 4 - Config.scrollUpButton.width && y > this.top + 4 + this.rowHeight * i && y < this.top + 4 + (i + 1) * this.rowHeight) {
               if(this.selectedIndex == this.scrollOffset + i) {
                  return 1073741824;
               }

               // Selection is placed one row above the touched row and the down code is returned.
               this.redraw = true;
               this.selectedIndex = this.scrollOffset + i - 1;
               return 4;
            }
         }

         result = 0;
      }

      return result;
   }

   /**
    * Leaves selection, scroll and bounds as they are; loadItems resets selection and scroll after
    * calling this.
    */
   @Override
   public final void clear() {
      this.items = this.values = this.extras = null;
      this.itemColors = null;
      this.highlightText = null;
      this.icons = null;
      this.footerText = null;
      this.badges = null;
      this.marks = null;
      this.itemCount = this.indexOffset = 0;
   }

   /**
    * While locked, only 536870912 is handled, and it unlocks. Up codes 1 and 514 wrap from the
    * first display row to the last; on that wrap the list scrolls so the last row sits at the
    * bottom, e.g. 10 items and 8 visible rows give selection 9 and scroll 2. Down codes 4 and 520
    * wrap to 0 and reset the scroll. Other keys are ignored.
    */
   @Override
   public final void onKey(int key) {
      if(this.locked) {
         if(key == 536870912) {
            this.locked = false;
         }
      } else if(key == 1 || key == 514) {
         if(this.items != null) {
            if(this.selectedIndex <= 0) {
               this.selectedIndex = this.items.length - 1 + (this.indexOffset & 255);
            } else {
               --this.selectedIndex;
            }

            // Scrolls up one row when the selection moves above the first visible item.
            if(this.scrollOffset > 0 && this.scrollOffset + (this.indexOffset & 255) > this.selectedIndex) {
               this.scrollOffset--;
            }

            if(this.selectedIndex == this.items.length - 1 + (this.indexOffset & 255)) {
               this.scrollOffset = this.selectedIndex - this.visibleRows + 1;
            }
         }

         this.redraw = true;
      } else if(key == 4 || key == 520) {
         if(this.items != null) {
            if(this.selectedIndex >= this.items.length - 1 + (this.indexOffset & 255)) {
               this.selectedIndex = 0;
            } else {
               ++this.selectedIndex;
            }

            // Scrolls down one row once the selection passes the bottom of the window.
            if(this.selectedIndex - this.scrollOffset >= this.visibleRows) {
               ++this.scrollOffset;
            } else {
               if(this.selectedIndex == 0) {
                  this.scrollOffset = 0;
               }
            }
         }

         this.redraw = true;
      }
   }

   public final void setBounds(int x, int y, int width, int height) {
      this.left = x;
      this.top = y;
      this.width = width;
      this.height = height;
   }

   /**
    * Recomputes visibleRows each frame, so changes to bounds or items take effect here. Rows are
    * clipped to the panel, and the selected row gets a fill that spans the panel width minus 11
    * pixels.
    */
   public final void draw(Graphics g) {
      this.visibleRows = Math.min(this.itemCount + (this.indexOffset & 255), (this.height - 8) / this.rowHeight);
      DialogManager.applyColor(g, 6014420);
      g.setClip(0, 0, Logger.screenWidth, Logger.screenHeight);
      g.fillRect(this.left, this.top, this.width, this.height);
      DialogManager.drawPanel(g, this.left, this.top, this.width, this.height, 1);
      if(this.showFrame) {
         DialogManager.drawOverlay(g);
      }

      int row = 0;
      // index walks the item arrays and row walks the screen rows. With a highlight row set, index
      // starts one below scrollOffset, so the first visible row always shows the highlight text
      // and reads no array.
      for(int index = this.scrollOffset - (this.indexOffset & 255); row < this.visibleRows && index < this.itemCount; ++index, ++row) {
         g.setClip(this.left, this.top, this.width, this.height);
         if(this.selectedIndex == (this.indexOffset & 255) + index) {
            DialogManager.applyColor(g, 9);
            g.fillRect(this.left + 4, this.top + 4 + this.rowHeight * row, this.width - 11, this.rowHeight);
         }

         if(index + (this.indexOffset & 255) == this.scrollOffset && this.highlightText != null) {
            g.setColor(16776960);
            g.drawString(this.highlightText, this.left + 6, this.top + 4 + this.rowHeight * row + Logger.textOffsetY(this.rowHeight), 20);
            g.setClip(this.left, this.top, this.width, this.height);
            g.setColor(0x67AC);
            g.drawLine(this.left + 3, this.top + 5 + (row + 1) * this.rowHeight, this.left + this.width - 3, this.top + 5 + (row + 1) * this.rowHeight);
         } else {
            this.iconWidth = 0;
            // Icons sit at the row's left edge, centered vertically. iconWidth keeps an icon's
            // width for the text and clip offsets and is 0 for rows without one.
            if(this.icons != null && this.icons[index] != null) {
               this.iconWidth = (byte)this.icons[index].getWidth();
               g.drawImage(this.icons[index], this.left + 4, this.top + 4 + this.rowHeight * row + (this.rowHeight - this.icons[index].getHeight()) / 2, 20);
               if(this.dirty) {
                  g.setColor(16515586);
                  g.drawRect(this.left + 4, this.top + 4 + this.rowHeight * row + (this.rowHeight - this.icons[index].getHeight()) / 2, this.icons[index].getWidth(), this.icons[index].getHeight());
               }
            }

            // iconX adds up everything before the value: icon width, 16 for a badge, 18 for a mark
            // and the item text width.
            int iconX = this.iconWidth + (this.badges != null && this.badges[index] > 0?16:0);
            iconX += this.marks != null && this.marks[index] > 0?18:0;
            if(this.items[index] != null) {
               iconX += TextMetrics.stringWidth(this.items[index]);
            }

            int valWidth = this.values != null && this.values[index] != null?TextMetrics.stringWidth(this.values[index]):0;
            int extWidth = this.extras != null && this.extras[index] != null?TextMetrics.stringWidth(this.extras[index]):0;
            // Splits the spare width into two equal gaps of at least 4 pixels, one before the
            // value and one before the extra. Example: left 0, width 300, iconX 100, value 40 and
            // extra 30 give a gap of (300 - 100 - 40 - 30 - 20) / 2 = 55. That makes textStartX
            // 159 and valueStartX 254, and for the selected row textEndX is 284, under the 288
            // limit, so it does not scroll.
            this.textStartX = (short)(this.left + 4 + iconX + Math.max(4, (this.width - iconX - valWidth - extWidth - 20) / 2));
            this.valueStartX = (short)(this.textStartX + valWidth + Math.max(4, (this.width - iconX - valWidth - extWidth - 20) / 2));
            this.textEndX = (short)(this.selectedIndex == (this.indexOffset & 255) + index?this.valueStartX + extWidth:0);
            // The clip keeps text clear of the icon column and the scroll bar.
            g.setClip(this.left + 4 + this.iconWidth, this.top, this.width - 6 - this.iconWidth - 12, this.height);
            if(this.items != null && this.items[index] != null) {
               // Entries carrying a color code are drawn in that color without their three-character prefix.
               if(DialogManager.colorCodeOf(this.items[index]) != -1) {
                  g.setColor(this.selectedIndex == (this.indexOffset & 255) + index?16777215:DialogManager.colorCodeOf(this.items[index]));
                  this.drawText(g, this.items[index].substring(3), this.left + 6 + this.iconWidth, this.top + 4 + this.rowHeight * row + Logger.textOffsetY(this.rowHeight), this.textEndX > this.left + this.width - 12);
               } else {
                  g.setColor(this.selectedIndex == (this.indexOffset & 255) + index?16777215:(this.itemColors != null?this.itemColors[index]:0x2134C4));
                  this.drawText(g, this.items[index], this.left + 6 + this.iconWidth, this.top + 4 + this.rowHeight * row + Logger.textOffsetY(this.rowHeight), this.textEndX > this.left + this.width - 12);
               }
            }

            if(this.badges != null && this.badges[index] > 0) {
               this.drawIcon(g, this.left + 4 + this.iconWidth + TextMetrics.stringWidth(this.items[index]) + 2, this.top + 4 + this.rowHeight * row, Config.badgeIcon(this.badges[index]));
            }

            if(this.marks != null && this.marks[index] > 0) {
               // iconX already includes the mark's 18 pixels, so subtracting them puts the mark
               // just after the text and any badge.
               this.drawIcon(g, this.left + 4 + iconX - 18, this.top + 4 + this.rowHeight * row, Config.markIcon(this.marks[index]));
            }

            if(this.values != null && this.values[index] != null) {
               this.drawText(g, this.values[index], this.textStartX, this.top + 4 + this.rowHeight * row + Logger.textOffsetY(this.rowHeight), this.textEndX > this.left + this.width - 12);
            }

            if(this.extras != null && this.extras[index] != null) {
               // An extra that fits is right-aligned 20 pixels from the panel edge; otherwise it
               // follows the value and scrolls with it.
               if(this.valueStartX + extWidth < this.left + this.width - 12) {
                  g.drawString(this.extras[index], this.left + this.width - 20, this.top + 4 + this.rowHeight * row + Logger.textOffsetY(this.rowHeight), 24);
               } else {
                  this.drawText(g, this.extras[index], this.valueStartX, this.top + 4 + this.rowHeight * row + Logger.textOffsetY(this.rowHeight), this.textEndX > this.left + this.width - 12);
               }
            }

            g.setClip(this.left, this.top, this.width, this.height);
            g.setColor(0x67AC);
            g.drawLine(this.left + 3, this.top + 5 + (row + 1) * this.rowHeight, this.left + this.width - 3, this.top + 5 + (row + 1) * this.rowHeight);
            // Scrolls the selected row's text when it is wider than the panel.
            if(this.selectedIndex == (this.indexOffset & 255) + index && this.textEndX > this.left + this.width - 12) {
               // redraw restarts the marquee with the first copy at offset 0 and the second at
               // textEndX + 10. Each frame shifts both left by one pixel. Once the first copy has
               // moved fully past, it takes the second copy's place, and a new second copy is
               // placed textEndX + 10 beyond it.
               if(this.redraw) {
                  this.redraw = false;
                  this.marqueeX = 0;
                  this.marqueeEnd = this.textEndX + 10;
               }

               if(this.marqueeX + this.textEndX >= 0) {
                  --this.marqueeX;
                  --this.marqueeEnd;
               } else {
                  this.marqueeX = this.marqueeEnd;
                  this.marqueeEnd = this.marqueeX + this.textEndX + 10;
               }
            }
         }
      }

      // The scroll bar and footer appear only when at least one row is visible.
      if(this.visibleRows > 0) {
         g.setClip(0, 0, Logger.screenWidth, Logger.screenHeight);
         if(Config.scrollUpButton != null) {
            this.scrollThumbHeight = 0;
            if(this.visibleRows < this.itemCount && this.itemCount != 0) {
               // Thumb height is proportional to the visible share of the items, with a minimum of
               // 6 pixels: 8 visible of 40 items in a 300 pixel panel gives 8 * 284 / 40 = 56. It
               // stays 0 when every item fits.
               this.scrollThumbHeight = this.visibleRows * (this.height - 16) / this.itemCount > 6?this.visibleRows * (this.height - 16) / this.itemCount:6;
            }

            DialogManager.drawScrollBar(g, this.left + this.width - 2 - Config.scrollUpButton.width, this.top + 3, this.height - 5, this.scrollThumbHeight, this.scrollOffset, this.itemCount, this.visibleRows - (this.indexOffset & 255));
         }

         if(this.locked) {
            DialogManager.drawLockedHint(g);
         } else {
            // The footer is anchored at the bottom edge of the selected row.
            DialogManager.drawFooter(g, this.footerText, this.left + 25, (this.selectedIndex - this.scrollOffset + 1) * this.rowHeight + this.top, this.height + this.top, this.footerAlign);
         }
      }
   }

   public final void setHighlightText(String text) {
      this.highlightText = text;
      // Must be called after the items are loaded, since loading clears the highlight text and the
      // offset.
      this.indexOffset = (byte)(text == null?0:1);
   }

   public final void setFooter(String text, int align) {
      DialogManager.footerTimer = 0;
      this.footerText = text;
      this.footerAlign = (byte)align;
   }

   public final void setFrameVisible(boolean visible) {
      this.showFrame = visible;
   }

   public final void setItemColors(int[] colors) {
      this.itemColors = colors;
   }

   /**
    * Replaces icons without reloading, so the array must match the current items by index.
    */
   public final void setIcons(Bitmap2[] icons) {
      this.icons = icons;
   }

   public final void setItemsWithIcons(Bitmap2[] icons, String[] items, String[] values, String[] extras) {
      this.loadItems(icons, items, values, extras);
   }

   public final void setItems(String[] items, String[] extras) {
      this.loadItems(null, items, null, extras);
   }

   public final void setBadges(short[] flags) {
      this.badges = flags;
   }

   public final boolean getRowRect(Rect outRect, short rowIndex) {
      boolean found;
      if(rowIndex < this.itemCount) {
         // The position comes from selectedIndex within the visible rows; rowIndex only decides
         // whether a rectangle is returned.
         outRect.set(this.left + 4, this.top + 4 + (this.selectedIndex - this.scrollOffset) * this.rowHeight, this.left + this.width - 7, this.top + 4 + (this.selectedIndex - this.scrollOffset + 1) * this.rowHeight);
         found = true;
      } else {
         found = false;
      }

      return found;
   }

   public final int getLeft() {
      return this.left;
   }

   /**
    * Advances the scroll until the selection is inside the window: with 8 visible rows, selecting
    * 12 from scroll 0 stops at scroll 5, showing rows 5 to 12. The loop only moves the scroll
    * forward. If either value ends up past itemCount, both are reset to 0.
    */
   public final void setSelectedIndex(int index) {
      this.selectedIndex = index;
      this.visibleRows = Math.min(this.itemCount + (this.indexOffset & 255), (this.height - 8) / this.rowHeight);

      while(this.scrollOffset < this.selectedIndex && this.selectedIndex - this.scrollOffset + 1 > this.visibleRows) {
         ++this.scrollOffset;
      }

      if(this.scrollOffset > this.itemCount || this.selectedIndex > this.itemCount) {
         this.scrollOffset = this.selectedIndex = 0;
      }

   }

   /**
    * Takes both values as given, except that selecting the last display row pins the scroll so
    * that row sits at the bottom. This uses the visibleRows from the last draw or load.
    */
   public final void setScrollAndSelection(int scrollOffset, int selectedIndex) {
      this.scrollOffset = scrollOffset;
      this.selectedIndex = selectedIndex;
      if(this.selectedIndex == this.itemCount - 1 + (this.indexOffset & 255)) {
         this.scrollOffset = Math.max(0, this.selectedIndex - this.visibleRows + 1);
      }

      if(this.scrollOffset > this.itemCount || this.selectedIndex > this.itemCount) {
         this.scrollOffset = this.selectedIndex = 0;
      }

   }

   public final void setMarks(short[] flags) {
      this.marks = flags;
   }

   public final int getTop() {
      return this.top;
   }

   /**
    * The right edge is exclusive but the bottom edge is inclusive.
    */
   public final boolean contains(int x, int y) {
      return x >= this.left && x < this.left + this.width && y >= this.top && y <= this.top + this.height;
   }

   public final int getWidth() {
      return this.width;
   }

   public final int getHeight() {
      return this.height;
   }

   public final int getRowHeight() {
      return this.rowHeight;
   }

   public final int getVisibleRows() {
      return this.visibleRows;
   }

   public final int getSelectedIndex() {
      return this.selectedIndex;
   }

   public final int getScrollOffset() {
      return this.scrollOffset;
   }

   /**
    * The selection's row within the visible window; it is negative or at least visibleRows when
    * the selection is off screen.
    */
   public final int getSelectionOffset() {
      return this.selectedIndex - this.scrollOffset;
   }

   public final void clearDirty() {
      this.dirty = false;
   }

   /**
    * While locked, draw shows the locked hint in place of the footer, and onKey waits for the
    * unlock code.
    */
   public final void setLocked(boolean locked) {
      this.locked = locked;
   }
}
