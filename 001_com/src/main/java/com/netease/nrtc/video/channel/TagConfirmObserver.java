/*
 * Adapts debug-bridge events to a DebugTagFrameListener by casting each to
 * SenderRendererTagConfirmEvent and passing it to handleTagConfirm, which selects the event's tag
 * and clears the recorded tags.
 */
package com.netease.nrtc.video.channel;

import com.netease.nrtc.debug.NRtcDebugObserver;
import com.netease.nrtc.debug.SenderRendererTagConfirmEvent;

public final class TagConfirmObserver implements NRtcDebugObserver {
    private final SenderRenderer.DebugTagFrameListener listener;

    public TagConfirmObserver(SenderRenderer.DebugTagFrameListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onNRtcDebugEvent(Object o) {
        SenderRenderer.DebugTagFrameListener.handleTagConfirm(listener, (SenderRendererTagConfirmEvent) o);
    }
}
