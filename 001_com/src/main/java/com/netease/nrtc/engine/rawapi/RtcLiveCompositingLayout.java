package com.netease.nrtc.engine.rawapi;

import java.io.Serializable;

/**
 * How the streams of a live broadcast are laid out: a mode, and extra layout data for a custom
 * mode.
 */
public class RtcLiveCompositingLayout implements Serializable {

    private static final long serialVersionUID = 1L;

    public int mode;
    public String extraInfo;

    public RtcLiveCompositingLayout() {
    }

    public RtcLiveCompositingLayout(int mode) {
        this.mode = mode;
    }

    public RtcLiveCompositingLayout(int mode, String extraInfo) {
        this.mode = mode;
        this.extraInfo = extraInfo;
    }
}
