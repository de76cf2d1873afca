/*
 * Styles a TextView as white centred text on a red rounded background, with all styling fixed in
 * the constructor.
 */
package com.uikitguotang.uikit;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A count in a red pill, as unread counts show.
 */
public class DotTextView extends TextView {
    public DotTextView(Context context) {
        this(context, null);
    }

    public DotTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFF3B30);
        // A 100 px radius rounds both ends fully for any height up to 200 px, which gives the pill
        // shape.
        background.setCornerRadius(100);
        setBackground(background);
        setTextColor(0xFFFFFFFF);
        setGravity(Gravity.CENTER);
        // 4 dp in pixels, e.g. 8 px at density 2; only the left and right sides get padding.
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }
}
