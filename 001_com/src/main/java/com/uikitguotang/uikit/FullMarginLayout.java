package com.uikitguotang.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of a full-width list card; the lists play their previews only in rows of this kind.
 */
public class FullMarginLayout extends RelativeLayout {
    public FullMarginLayout(Context context) {
        super(context);
    }

    public FullMarginLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
