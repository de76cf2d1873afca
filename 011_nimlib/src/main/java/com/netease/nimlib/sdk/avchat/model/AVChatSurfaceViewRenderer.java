/*
 * Deprecated alias of the engine's SurfaceViewRenderer. Each of its four constructors passes its
 * arguments unchanged to the matching superclass constructor, which covers creation from code and
 * XML inflation, with and without style attributes.
 */
package com.netease.nimlib.sdk.avchat.model;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.nrtc.video.render.SurfaceViewRenderer;

@Deprecated
public class AVChatSurfaceViewRenderer extends SurfaceViewRenderer {
    public AVChatSurfaceViewRenderer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AVChatSurfaceViewRenderer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public AVChatSurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AVChatSurfaceViewRenderer(Context context) {
        super(context);
    }
}
