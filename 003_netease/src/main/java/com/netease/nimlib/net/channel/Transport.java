/*
 * Transport contract: connecting, queuing byte buffers with a future for each write's outcome,
 * flushing, and checking writability.
 */
package com.netease.nimlib.net.channel;

import com.netease.nimlib.net.channel.pipeline.ChannelFuture;

import java.net.SocketAddress;
import java.nio.ByteBuffer;

/**
 * 传输层接口
 */
public interface Transport {

    boolean connect(SocketAddress localAddress) throws Exception;

    void write(ByteBuffer bytes, ChannelFuture future);

    void flush() throws Exception;

    boolean isWritable();

}
