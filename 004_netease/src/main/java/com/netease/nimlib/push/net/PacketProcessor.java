package com.netease.nimlib.push.net;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.marshal.PacketException;
import com.netease.nimlib.push.packet.marshal.PacketWrapper;

import java.nio.ByteBuffer;

/**
 * Decoding keeps read state between calls. Call reset before reading a fresh stream so partial
 * header or packet data is dropped.
 */
public interface PacketProcessor {
    /**
     * 编码 - 将请求转为数据包。
     *
     * @param request 请求
     * @return 数据包
     */
    PacketWrapper encode(RequestContext.Request request);

    /**
     * 解码 - 从输入缓存生成数据包。
     *
     * @param buffer 输入缓存
     * @return 解包结果
     * @throws PacketException 解析异常
     */
    Response.DecodedPacket decode(ByteBuffer buffer) throws PacketException;

    /**
     * 重置读取缓存。
     */
    void reset();

    /**
     * 纯数据包处理回调。
     *
     * @param buffer   输入缓存
     * @param length   消息长度。
     * @param type     消息类型。
     * @param packetId 消息包id。
     */
    void dispatchBuffer(ByteBuffer buffer, int length, int type, String packetId);
}
