/*
 * Stand-in for the room kit (an RTC room engine that is not served).
 */
package com.netease.yunxin.kit.roomkit.api.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Where a member's video is drawn; the stand-in draws nothing.
 */
public class NERoomVideoView extends FrameLayout {

    public NERoomVideoView(Context context) {
        super(context);
    }

    public NERoomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
