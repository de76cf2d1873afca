/*
 * Serializable pair of an RTSCommonEvent and the time it occurred. Both values are set in the
 * constructor and can only be read afterwards.
 */
package com.netease.nimlib.rts;

import com.netease.nimlib.sdk.rts.model.RTSCommonEvent;

import java.io.Serializable;

/**
 * 带事件产生时间的事件结构体
 */
public class RTSTimedEvent implements Serializable {
    /**
     * 事件发生时间
     */
    private long timeTag;
    /**
     * 事件
     */
    private RTSCommonEvent event;

    public RTSTimedEvent(long timeTag, RTSCommonEvent event) {
        this.timeTag = timeTag;
        this.event = event;
    }

    public long getTimeTag() {
        return timeTag;
    }

    public RTSCommonEvent getEvent() {
        return event;
    }
}
