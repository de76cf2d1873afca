/*
 * Clips an ImageView's drawing to the oval its bounds hold, through an outline provider and
 * outline clipping.
 */
package com.uikitguotang.uikit.shapeview;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * An image cut to the circle its bounds hold, as avatars are shown.
 */
public class YRCircleImageView extends ImageView {
    public YRCircleImageView(Context context) {
        this(context, null);
    }

    public YRCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is read from the current size, so a square view gives a circle and a
                // wider one gives an ellipse.
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        setClipToOutline(true);
    }
}
