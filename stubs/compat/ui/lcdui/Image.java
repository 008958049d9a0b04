/*
 * Stand-in for the maker's J2ME-style image (lcdui Image), held in an android.graphics.Bitmap and
 * drawn through Graphics.
 */
package compat.ui.lcdui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Wraps an ARGB Bitmap as an lcdui image; getGraphics serves any image, where MIDP throws
 * IllegalStateException on immutable ones.
 */
public class Image {
    private final Bitmap bitmap;

    private Image(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static Image createImage(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        return new Image(bitmap);
    }

    public static Image createRGBImage(int[] argb, int width, int height, boolean processAlpha) {
        int[] pixels = argb;
        if (!processAlpha) {
            pixels = new int[width * height];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = 0xFF000000 | argb[i];
            }
        }
        return new Image(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
    }

    public Graphics getGraphics() {
        return new Graphics(new Canvas(bitmap));
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
