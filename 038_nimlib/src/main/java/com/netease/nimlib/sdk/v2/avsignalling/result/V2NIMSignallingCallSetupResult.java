package com.netease.nimlib.sdk.v2.avsignalling.result;

/**
 * The result of accepting a call and joining its room.
 */
public interface V2NIMSignallingCallSetupResult {
}
