/*
 * Exposes TextureViewRender under this SDK's package and adds no behavior. Each of its four
 * constructors passes its arguments straight to the matching parent constructor, so the view can
 * be built in code or inflated from an XML layout.
 */
package com.netease.nimlib.sdk.avchat.video;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.nrtc.sdk.video.TextureViewRender;

public class AVChatTextureViewRenderer extends TextureViewRender {
    public AVChatTextureViewRenderer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AVChatTextureViewRenderer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public AVChatTextureViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AVChatTextureViewRenderer(Context context) {
        super(context);
    }
}
