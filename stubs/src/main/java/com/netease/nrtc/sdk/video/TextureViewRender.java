/*
 * Stand-in for the engine's GL TextureView renderer (the GL renderer is not rebuilt): a
 * TextureView that binds to one session, keeps its settings and the last frame (for snapshots),
 * and draws nothing.
 */
package com.netease.nrtc.sdk.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.netease.nrtc.video.render.GenericVideoRender;
import com.netease.nrtc.video.render.RenderCommon;
import com.netease.nrtc.video.render.RenderState;
import com.netease.nrtc.video.render.RendererEvents;
import com.netease.nrtc.video.gl.EglBase;
import com.netease.nrtc.video.ISnapshooter;

/**
 * Shows a stream in a TextureView.
 */
public class TextureViewRender extends TextureView implements GenericVideoRender {

    private final RenderState state = new RenderState();

    public TextureViewRender(Context context) {
        super(context);
    }

    public TextureViewRender(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureViewRender(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TextureViewRender(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The shared EGL context is ignored and only the events are kept, because no GL surface is
     * made here.
     */
    @Override
    public void init(EglBase.Context sharedContext, RendererEvents events) {
        state.events = events;
    }

    @Override
    public boolean initialize() {
        return true;
    }

    @Override
    public void release() {
        state.release();
    }

    /**
     * The frame is only kept for snapshots and counted, never drawn, unlike the engine's renderer,
     * which draws each frame on the view.
     */
    @Override
    public void renderFrame(VideoFrame frame) {
        state.renderFrame(frame);
    }

    @Override
    public boolean isExternalRender() {
        return false;
    }

    @Override
    public boolean isAttachedToSession() {
        return state.isAttached();
    }

    @Override
    public boolean attachToSession(long session) {
        return state.attach(session);
    }

    @Override
    public long getAttachedSession() {
        return state.session();
    }

    @Override
    public boolean snapshot(ISnapshooter snapshooter) {
        return state.snapshot(snapshooter);
    }

    @Override
    public void setMirror(boolean mirror) {
        state.mirror = mirror;
    }

    @Override
    public void setScalingType(RenderCommon.ScalingType scalingType) {
        state.scalingType = scalingType;
    }

    @Override
    public void refreshLayout() {
        requestLayout();
    }
}
