package com.netease.nimlib.sdk.avsignalling.event;

/**
 * 控制指令事件
 */
public class ControlEvent extends ChannelCommonEvent {


    /**
     * BaseEvent 构造
     *
     * @param event
     */
    public ControlEvent(SignallingEvent event) {
        // No extra fields; all data is read from the wrapped event.
        super(event);
    }
}
