package com.netease.nimlib.sdk.v2.avsignalling.result;

/**
 * The result of a call (create, join and invite in one step).
 */
public interface V2NIMSignallingCallResult {
}
