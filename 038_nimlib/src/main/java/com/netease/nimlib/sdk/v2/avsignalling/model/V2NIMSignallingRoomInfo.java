package com.netease.nimlib.sdk.v2.avsignalling.model;

/**
 * A signalling room: its channel.
 */
public interface V2NIMSignallingRoomInfo {

    V2NIMSignallingChannelInfo getChannelInfo();
}
