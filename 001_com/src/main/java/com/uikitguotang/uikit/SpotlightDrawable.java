/*
 * Fills its bounds with the backdrop's colour except inside one hole, a circle or a rounded
 * rectangle fixed at construction. draw subtracts the hole path from the bounds rectangle and
 * paints the rest, scaling the colour's own alpha by the alpha set on this drawable.
 */
package com.uikitguotang.uikit;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * A backdrop with a hole that leaves one spot clear: a circle, or a rounded rectangle.
 */
public class SpotlightDrawable extends Drawable {
    private final ColorDrawable backdrop;
    private final Path hole = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int alpha = 255;

    public SpotlightDrawable(ColorDrawable backdrop, float centerX, float centerY, float radius) {
        this.backdrop = backdrop;
        // Hole coordinates are in canvas space, not relative to getBounds().
        hole.addCircle(centerX, centerY, radius, Path.Direction.CW);
    }

    public SpotlightDrawable(ColorDrawable backdrop, float left, float top, float right, float bottom, float rx, float ry) {
        this.backdrop = backdrop;
        hole.addRoundRect(new RectF(left, top, right, bottom), rx, ry, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        Path shade = new Path();
        shade.addRect(new RectF(getBounds()), Path.Direction.CW);
        shade.op(hole, Path.Op.DIFFERENCE);
        paint.setColor(backdrop.getColor());
        // setColor resets the paint alpha to the colour's own, so the scaling does not build up
        // across draws; e.g. colour alpha 128 and setAlpha(128) give 128*128/255 = 64.
        paint.setAlpha(paint.getAlpha() * alpha / 255);
        canvas.drawPath(shade, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
