package com.netease.nimlib.push.net;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.stream.UnpackException;

import java.nio.ByteBuffer;

/**
 * 协议打包器
 */
public interface PacketPacker {

    /**
     * 对数据进行解码和解包
     *
     * @param buffer 读缓冲区
     */
    Response.Packet decode(ByteBuffer buffer) throws UnpackException;

    /**
     * 重置解析器
     */
    void reset();

    /**
     * 把请求打包成packet
     *
     * @param requestMsg 业务请求
     */
    ByteBuffer pack(BaseRequest requestMsg);

    /**
     * 解码异常时的工作
     */
    void onDecodeError(ByteBuffer readBuffer, int headerLen, int packetLen, String errDesc);
}
