package com.netease.nrtc.debug;

/**
 * Chooses the tag of the frames the local renderer shows.
 */
public class SenderRendererTagConfirmEvent {

    private final String tag;

    public SenderRendererTagConfirmEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
