/*
 * Stand-in for the maker's J2ME-style drawing layer (lcdui Graphics), written over
 * android.graphics.Canvas with the members the game calls. Colours are 0xRRGGBB, coordinates are
 * in game pixels, anchors are the lcdui ones.
 */
package compat.ui.lcdui;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Maps lcdui drawing calls onto an Android Canvas, adding the running translation to each
 * coordinate.
 */
public class Graphics {
    public static final int HCENTER = 1;
    public static final int VCENTER = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int TOP = 16;
    public static final int BOTTOM = 32;
    public static final int BASELINE = 64;

    private final Canvas canvas;
    private final Paint paint = new Paint();
    private int color;
    private int translateX;
    private int translateY;
    private int clipX, clipY, clipW, clipH;

    public Graphics(Canvas canvas) {
        this.canvas = canvas;
        paint.setAntiAlias(false);
        paint.setTextSize(12);
        canvas.save();
        setClip(0, 0, canvas.getWidth(), canvas.getHeight());
    }

    public void setColor(int rgb) {
        color = rgb & 0xFFFFFF;
        paint.setColor(0xFF000000 | color);
    }

    /**
     * Unlike MIDP, which throws IllegalArgumentException for a component outside 0–255, this stub
     * just ORs the shifted parts together.
     */
    public void setColor(int r, int g, int b) {
        setColor((r << 16) | (g << 8) | b);
    }

    public int getColor() {
        return color;
    }

    public void translate(int x, int y) {
        translateX += x;
        translateY += y;
    }

    public void setClip(int x, int y, int w, int h) {
        clipX = x;
        clipY = y;
        clipW = w;
        clipH = h;
        canvas.restore();
        canvas.save();
        canvas.clipRect(x + translateX, y + translateY, x + translateX + w, y + translateY + h);
    }

    public void clipRect(int x, int y, int w, int h) {
        int x2 = Math.min(clipX + clipW, x + w);
        int y2 = Math.min(clipY + clipH, y + h);
        int nx = Math.max(clipX, x);
        int ny = Math.max(clipY, y);
        setClip(nx, ny, Math.max(0, x2 - nx), Math.max(0, y2 - ny));
    }

    public int getClipX() {
        return clipX;
    }

    public int getClipY() {
        return clipY;
    }

    public int getClipWidth() {
        return clipW;
    }

    public int getClipHeight() {
        return clipH;
    }

    public void fillRect(int x, int y, int w, int h) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x + translateX, y + translateY, x + translateX + w, y + translateY + h, paint);
    }

    /**
     * Outlines w by h pixels, while MIDP's drawRect covers width + 1 by height + 1 pixels.
     */
    public void drawRect(int x, int y, int w, int h) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(x + translateX, y + translateY, x + translateX + w, y + translateY + h, paint);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(x1 + translateX, y1 + translateY, x2 + translateX, y2 + translateY, paint);
    }

    public void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawArc(x + translateX, y + translateY, x + translateX + w, y + translateY + h,
                -startAngle, -arcAngle, true, paint);
    }

    /**
     * Anchors go unchecked here, while MIDP throws IllegalArgumentException for an invalid one,
     * such as VCENTER in text.
     */
    public void drawString(String text, int x, int y, int anchor) {
        paint.setStyle(Paint.Style.FILL);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        float width = paint.measureText(text);
        float dx = (anchor & HCENTER) != 0 ? -width / 2 : (anchor & RIGHT) != 0 ? -width : 0;
        float dy = (anchor & BOTTOM) != 0 ? -paint.descent()
                : (anchor & VCENTER) != 0 ? -(paint.ascent() + paint.descent()) / 2
                : (anchor & BASELINE) != 0 ? 0 : -paint.ascent();
        canvas.drawText(text, x + translateX + dx, y + translateY + dy, paint);
    }

    /**
     * Draws the region of the image at x_src, y_src, width by height, turned by transform (the
     * lcdui Sprite transforms: 0 none, 1 mirrored and turned 180°, 2 mirrored, 3 turned 180°,
     * 4 mirrored and turned 270°, 5 turned 90°, 6 turned 270°, 7 mirrored and turned 90°, turns
     * clockwise after the mirror), anchored at x, y by its turned box.
     */
    public void drawRegion(Image image, int xSrc, int ySrc, int width, int height, int transform, int x, int y, int anchor) {
        Matrix m = new Matrix();
        // Keeps only the low three bits, while MIDP throws IllegalArgumentException for a
        // transform outside 0–7.
        int t = transform & 7;
        if (t == 1 || t == 2 || t == 4 || t == 7) {
            m.postScale(-1, 1);
        }
        m.postRotate(new int[] { 0, 180, 0, 180, 270, 90, 270, 90 }[t]);
        RectF box = new RectF(0, 0, width, height);
        m.mapRect(box);
        int w = Math.round(box.width()), h = Math.round(box.height());
        int dx = (anchor & HCENTER) != 0 ? -w / 2 : (anchor & RIGHT) != 0 ? -w : 0;
        int dy = (anchor & VCENTER) != 0 ? -h / 2 : (anchor & BOTTOM) != 0 ? -h : 0;
        float left = x + translateX + dx, top = y + translateY + dy;
        m.postTranslate(left - box.left, top - box.top);
        m.preTranslate(-xSrc, -ySrc);
        canvas.save();
        canvas.clipRect(left, top, left + w, top + h);
        canvas.drawBitmap(image.getBitmap(), m, null);
        canvas.restore();
    }

    public void drawImage(Image image, int x, int y, int anchor) {
        int dx = (anchor & HCENTER) != 0 ? -image.getWidth() / 2 : (anchor & RIGHT) != 0 ? -image.getWidth() : 0;
        int dy = (anchor & VCENTER) != 0 ? -image.getHeight() / 2 : (anchor & BOTTOM) != 0 ? -image.getHeight() : 0;
        canvas.drawBitmap(image.getBitmap(), x + translateX + dx, y + translateY + dy, null);
    }
}
