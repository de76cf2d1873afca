/*
 * Stand-in for the engine's video canvas, its GL view of a stream (the GL renderer is not
 * rebuilt): the SurfaceView renderer stand-in, which binds to one session, keeps its settings and
 * the last frame (for snapshots), and draws nothing.
 */
package com.netease.nrtc.engine.rawapi;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.nrtc.video.render.SurfaceViewRenderer;

/**
 * A view that shows a stream.
 */
public class RtcVideoCanvas extends SurfaceViewRenderer {

    public RtcVideoCanvas(Context context) {
        super(context);
    }

    public RtcVideoCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RtcVideoCanvas(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RtcVideoCanvas(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
