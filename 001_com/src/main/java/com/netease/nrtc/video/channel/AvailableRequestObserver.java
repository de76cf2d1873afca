/*
 * Adapts debug-bridge events to a DebugTagFrameListener by casting each to
 * SenderRendererAvailableReq and passing it to handleAvailableReq, which answers with the
 * listener's seen tags and selected tag.
 */
package com.netease.nrtc.video.channel;

import com.netease.nrtc.debug.NRtcDebugObserver;
import com.netease.nrtc.debug.SenderRendererAvailableReq;

public final class AvailableRequestObserver implements NRtcDebugObserver {
    private final SenderRenderer.DebugTagFrameListener listener;

    public AvailableRequestObserver(SenderRenderer.DebugTagFrameListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onNRtcDebugEvent(Object o) {
        SenderRenderer.DebugTagFrameListener.handleAvailableReq(listener, (SenderRendererAvailableReq) o);
    }
}
