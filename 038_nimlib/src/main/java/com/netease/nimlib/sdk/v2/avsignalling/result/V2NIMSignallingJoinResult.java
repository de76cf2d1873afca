package com.netease.nimlib.sdk.v2.avsignalling.result;

/**
 * The result of joining a room.
 */
public interface V2NIMSignallingJoinResult {
}
