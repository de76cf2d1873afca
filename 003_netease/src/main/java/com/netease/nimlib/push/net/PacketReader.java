/*
 * Holds the parsing state shared across reads of length-prefixed packets: a 4-byte header buffer
 * plus packet size, prefix length and payload length. reset marks packetSize -1, meaning no header
 * has been read yet.
 */
package com.netease.nimlib.push.net;

/**
 * 解析协议包数据的读取器
 */
public class PacketReader {

    /**
     * 头部缓存区
     */
    protected final byte[] header = new byte[4];

    /**
     * 数据包大小
     */
    protected int packetSize;

    /**
     * packet数据包前缀长度
     */
    protected int prefixLength = 0;

    /**
     * packet数据包实际有效载荷长度
     */
    protected int payloadLength = 0;

    public PacketReader() {
        reset();
    }

    public void reset() {
        packetSize = -1;
        prefixLength = 0;
        payloadLength = 0;
    }
}
