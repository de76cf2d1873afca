/*
 * Tracks progress while reading a packet header across partial reads: a 4-byte buffer, the fill
 * offset, the bytes read so far, and a packet type that is -1 after a reset.
 */
package com.netease.nimlib.push.net;

public class HeaderReadState {
    protected final byte[] headerBuffer = new byte[4];
    /**
     * 包类型。
     */
    protected int packetType;
    /**
     * 包头读取位置。
     */
    protected int headerOffset = 0;
    /**
     * 当前包已读长度。
     */
    protected int bytesRead = 0;

    public HeaderReadState() {
        reset();
    }

    /**
     * 重置读取状态。
     */
    public void reset() {
        packetType = -1;
        headerOffset = 0;
        bytesRead = 0;
    }
}
