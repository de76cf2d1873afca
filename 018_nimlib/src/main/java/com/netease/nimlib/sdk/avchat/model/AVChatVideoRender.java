/*
 * Adds no behaviour of its own to RtcVideoCanvas: each of its four constructors passes its
 * context, attribute set and style arguments unchanged to the matching superclass constructor, so
 * it can be built from code or from attributes.
 */
package com.netease.nimlib.sdk.avchat.model;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.nrtc.engine.rawapi.RtcVideoCanvas;

/**
 * 视频渲染
 */

public class AVChatVideoRender extends RtcVideoCanvas {

    public AVChatVideoRender(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AVChatVideoRender(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public AVChatVideoRender(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AVChatVideoRender(Context context) {
        super(context);
    }
}
