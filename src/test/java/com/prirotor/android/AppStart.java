/*
 * A smoke run with no assertions. It launches MainActivity in landscape with native graphics and
 * prints the number of toasts, the last toast, the screen figures MainActivity stored in Logger,
 * and the channel. It then renders the window's decor view into an ARGB bitmap and writes it out
 * as a PNG.
 */
package com.prirotor.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.prirotor.TestGame;
import com.prirotor.net.packet.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * Starts the game in its host, prints what it shows and saves a picture of its window as
 * target/app-start.png. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class AppStart {
    @Test
    public void start() throws Exception {
        MainActivity game = TestGame.launch().get();
        System.out.println("toasts shown: " + ShadowToast.shownToastCount() + ", the last: " + ShadowToast.getTextOfLatestToast());
        System.out.println("screen " + Logger.screenWidth + "x" + Logger.screenHeight + " (" + Logger.screenWidthPx + "x"
                + Logger.screenHeightPx + " px, density " + Logger.density + ", " + String.format("%.2f", Logger.screenInches)
                + " inches), logical " + Logger.logicalWidth + "x" + Logger.logicalHeight + ", SDK " + Logger.sdkVersion
                + ", channel " + Logger.channelCode);
        View window = game.getWindow().getDecorView();
        // The bitmap takes the size of the laid-out decor view. A zero width or height would make
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory, so the test expects to run from the
        // module root, where target exists.
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of the window: target/app-start.png");
        // Sets the game loop's running flag to false, as the other tests do on teardown, so the
        // game is not left running after the test.
        game.gameView.getState().running = false;
    }
}
