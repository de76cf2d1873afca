package com.netease.nrtc.sdk.video;

import com.netease.nrtc.engine.rawapi.RtcLiveCompositingLayout;

/**
 * How the streams of a live broadcast are laid out, as the app gives it.
 */
public class LiveCompositingLayout extends RtcLiveCompositingLayout {

    private static final long serialVersionUID = 1L;

    public LiveCompositingLayout() {
    }

    public LiveCompositingLayout(int mode) {
        super(mode);
    }

    public LiveCompositingLayout(int mode, String extraInfo) {
        super(mode, extraInfo);
    }
}
