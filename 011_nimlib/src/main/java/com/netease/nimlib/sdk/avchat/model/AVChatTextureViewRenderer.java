/*
 * Deprecated alias of the engine's TextureViewRender. Each of its four constructors forwards its
 * arguments unchanged to the matching superclass constructor, which covers creation from code and
 * XML inflation with and without styles.
 */
package com.netease.nimlib.sdk.avchat.model;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.nrtc.sdk.video.TextureViewRender;

@Deprecated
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
