package com.prirotor.layout;

/**
 * A control of the layout library: it answers touches with a key code, and takes keys.
 */
public abstract class Control {
   public abstract int hitTest(int x, int y);

   public abstract void clear();

   public abstract void onKey(int key);
}
