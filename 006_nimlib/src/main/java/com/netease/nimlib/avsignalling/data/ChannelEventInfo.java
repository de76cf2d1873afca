/*
 * An immutable event value: the constructor takes all five parts at once, and each SignallingEvent
 * getter returns its field unchanged. No argument is checked, so a null channel, account or type
 * given to the constructor is returned as null.
 */
package com.netease.nimlib.avsignalling.data;

import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType;
import com.netease.nimlib.sdk.avsignalling.event.SignallingEvent;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;

/**
 * What every signalling event carries: the channel, who acted, their custom info, the event type
 * and the server's time of the event.
 */
public class ChannelEventInfo implements SignallingEvent {

    /**
     * Held by reference, so later changes to that channel object show through getChannelBaseInfo.
     */
    private final ChannelBaseInfo channelBaseInfo;

    private final String fromAccountId;

    private final String customInfo;

    private final SignallingEventType eventType;

    /**
     * Stored as given; the class reads no clock and converts no units.
     */
    private final long time;

    public ChannelEventInfo(ChannelBaseInfo channelBaseInfo, String fromAccountId, String customInfo,
                            SignallingEventType eventType, long time) {
        this.channelBaseInfo = channelBaseInfo;
        this.fromAccountId = fromAccountId;
        this.customInfo = customInfo;
        this.eventType = eventType;
        this.time = time;
    }

    @Override
    public ChannelBaseInfo getChannelBaseInfo() {
        return channelBaseInfo;
    }

    @Override
    public String getFromAccountId() {
        return fromAccountId;
    }

    @Override
    public String getCustomInfo() {
        return customInfo;
    }

    @Override
    public SignallingEventType getEventType() {
        return eventType;
    }

    @Override
    public long getTime() {
        return time;
    }
}
