/*
 * An ImageSpan that draws its bitmap centred on the text line and paints the level string over it
 * in white 10dp text. getSize and draw both read the drawable's bounds. getSize reports the span
 * width as the bitmap width plus 5dp. When it is given font metrics, it also sets the line's
 * ascent and descent around the image height.
 */
package com.albedor.messagecenter.business.gentry.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.prirelia.tool.DeviceUtils;

public class ChatImageSpan extends ImageSpan {
    Context context;
    String level = "0";


    public ChatImageSpan(Context context, Bitmap b, String level) {
        super(context, b);
        this.context=context;
        this.level=level;

    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        // transY is half the intrinsic width. Despite its name, it is used below as the horizontal
        // offset for the level text.
        int transY = d.getIntrinsicWidth()/2;
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        canvas.save();
        // Averages (y + ascent) and (y + descent) to find the glyph box middle, then subtracts
        // half the image height. Example: y=40, ascent=-30, descent=8 gives 29; a 26px-high image
        // then starts at 16.
        int transY1 = (y + y + paint.getFontMetricsInt().descent + paint.getFontMetricsInt().ascent) / 2 - d.getBounds().bottom / 2;
        canvas.translate(x, transY1);
        d.draw(canvas);
        canvas.restore();

        Paint paintChild =new Paint();
        paintChild.setColor(Color.parseColor("#FFFFFF"));
        paintChild.setTextSize(DeviceUtils.dp2px(context,10));
        Paint.FontMetrics mx =paint.getFontMetrics();
        float cy = (mx.bottom - mx.top) / 2 - mx.bottom - 3;
        try {
            int i = Integer.parseInt(level);
            // A level above 9 starts 4px past the image's half width. A single digit is moved 10px
            // further right.
            if(i>9){
                canvas.drawText(level,x+transY+4,cy+y/2,paintChild);
            }else {
                canvas.drawText(level,x+transY+14,cy+y/2,paintChild);
            }

        }catch (Exception e){
            // A level that is not an integer falls back to the wider text offset.
            canvas.drawText(level,x+transY+4,cy+y/2,paintChild);
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fontFm = paint.getFontMetricsInt();
            int fontHeight = fontFm.bottom - fontFm.top;
            int drHeight = rect.bottom - rect.top;

            // Example: drHeight 26 and fontHeight 20 give bottom 8 and top -18, so the line is as
            // tall as the image and sits a quarter of the font height above the baseline.
            int bottom = drHeight / 2 - fontHeight / 4;
            int top = -(drHeight / 2 + fontHeight / 4);
            fm.ascent = top;
            fm.descent = bottom;
            fm.top=top;
            fm.bottom=bottom;
        }
        return rect.right+ DeviceUtils.dp2px(context,5);
    }
}
