/*
 * Wraps SmartRefreshLayout under the app's own name and adds no behaviour; both constructors pass
 * straight through, and the one with attributes serves layout inflation.
 */
package com.uikitguotang.uikit.loading;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * The app's pull-to-refresh frame around a list.
 */
public class YRRefreshLayout extends SmartRefreshLayout {
    public YRRefreshLayout(Context context) {
        super(context);
    }

    public YRRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
