package com.netease.nimlib.sdk.avsignalling.event;

/**
 * 频道关闭
 */
public class ChannelCloseEvent extends ChannelCommonEvent {


    /**
     * BaseEvent 构造
     *
     * @param event
     */
    public ChannelCloseEvent(SignallingEvent event) {
        // Adds no fields; every getter reads through to the wrapped event.
        super(event);
    }
}
