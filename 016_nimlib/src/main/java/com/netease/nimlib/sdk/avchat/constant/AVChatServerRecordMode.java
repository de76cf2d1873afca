/*
 * Cloud recording modes: mixed plus single streams, mixed only, or single only.
 */
package com.netease.nimlib.sdk.avchat.constant;

/**
 *
 * 音视频云端录制模式
 *
 */
public interface AVChatServerRecordMode {
    public final static int MIX_AND_SINGLE = 0;
    public final static int MIX = 1;
    public final static int SINGLE = 2;
}
