/*
 * Stand-in for the SVGA player's drawable (com.opensource.svgaplayer), not served: draws the
 * placeholder image of an animation, scaled to its bounds.
 */
package com.opensource.svgaplayer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Paints the one placeholder image stretched over its bounds whatever frame is due, unlike the
 * SVGA player's drawable, which renders the sprites of the current frame.
 */
public class SVGADrawable extends Drawable {
    private final SVGAVideoEntity videoItem;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(videoItem.getImage(), null, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return videoItem.getImage().getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return videoItem.getImage().getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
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
