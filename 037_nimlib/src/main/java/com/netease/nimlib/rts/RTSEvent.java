/*
 * Serializable pairing of a channel id with the common event that occurred on it. Both values are
 * fixed at construction and only read afterwards.
 */
package com.netease.nimlib.rts;

import com.netease.nimlib.sdk.rts.model.RTSCommonEvent;

import java.io.Serializable;

public class RTSEvent implements Serializable {
    private long channelId;
    private RTSCommonEvent event;

    public RTSEvent(long channelId, RTSCommonEvent event) {
        this.channelId = channelId;
        this.event = event;
    }

    public long getChannelId() {
        return  channelId;
    }

    public RTSCommonEvent getEvent() {
        return event;
    }
}
