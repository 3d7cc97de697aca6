/*
 * Decodes a named asset into an Android Bitmap once, when constructed, and reports its size in
 * pixels. AppEnvironment.assets must be set beforehand, and a read failure surfaces as an
 * UncheckedIOException rather than a checked one.
 */
package com.prirotor.engine.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prirotor.net.packet.AppEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * An image read from the app's assets.
 */
public final class Bitmap2 {
    public final Bitmap bitmap;

    public Bitmap2(String assetName) {
        try (InputStream in = AppEnvironment.assets.open(assetName)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
