/*
 * Stand-in for the room kit (an RTC room engine that is not served).
 */
package com.netease.yunxin.kit.roomkit.api;

/**
 * A message of a room's chat room: who sent it and when.
 */
public class NERoomChatMessage {

    private final String fromUserUuid;
    private final long time;

    public NERoomChatMessage(String fromUserUuid, long time) {
        this.fromUserUuid = fromUserUuid;
        this.time = time;
    }

    public String getFromUserUuid() {
        return fromUserUuid;
    }

    public long getTime() {
        return time;
    }
}
