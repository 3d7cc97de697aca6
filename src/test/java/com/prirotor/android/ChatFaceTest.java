/*
 * Checks the face picker activity. A touch on a face cell finishes the picker with RESULT_OK and a
 * content extra naming the face as <n>. A touch between cells leaves it open with no result. Setup
 * reaches the drawing view as the first child of the content root's first child, and draws it once
 * into a 214 by 253 bitmap before any touch.
 */
package com.prirotor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.prirotor.net.packet.AppEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatFaceTest {
    private ChatFace picker;
    private View faces;

    @Before
    public void open() {
        // Set first because Bitmap2 reads images through this static handle. MainActivity would
        // normally fill it in, but this test never launches MainActivity.
        AppEnvironment.assets = RuntimeEnvironment.getApplication().getAssets();
        picker = Robolectric.buildActivity(ChatFace.class).setup().get();
        faces = ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // The view is drawn once before it is touched, into a bitmap as wide as the 214 px face
        // sheet that the first test asserts.
        faces.draw(new Canvas(Bitmap.createBitmap(214, 253, Bitmap.Config.ARGB_8888)));
    }

    private void touch(int x, int y) {
        // Only ACTION_DOWN is sent, and each test gets a new picker from open, so a single touch
        // decides the outcome.
        faces.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void aTouchedFaceIsReturnedAndThePickerCloses() {
        assertEquals(214, picker.faceBitmap.getWidth());
        // The point (40, 40) is expected to land on face 8, and (0, 0) on face 1. The point (30,
        // 10) lies in a gap.
        touch(40, 40);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("<8>", shadowOf(picker).getResultIntent().getStringExtra("content"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void theFirstCellStartsAtTheCorner() {
        touch(0, 0);
        assertEquals("<1>", shadowOf(picker).getResultIntent().getStringExtra("content"));
    }

    @Test
    public void aTouchBetweenCellsReturnsNothing() {
        touch(30, 10);
        // No result intent means the picker never set a result.
        assertNull(shadowOf(picker).getResultIntent());
        assertFalse(picker.isFinishing());
    }
}
