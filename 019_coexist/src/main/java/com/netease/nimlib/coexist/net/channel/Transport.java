/*
 * Byte-level link beneath a channel: connect to an address, report liveness, write a buffer while
 * completing a ChannelFuture, and flush.
 */
package com.netease.nimlib.coexist.net.channel;

import com.netease.nimlib.coexist.net.channel.core.ChannelFuture;

import java.net.SocketAddress;
import java.nio.ByteBuffer;

public interface Transport {

    boolean connect(SocketAddress socketAddress) throws Exception;

    boolean isActive();

    void write(ByteBuffer byteBuffer, ChannelFuture channelFuture);

    void flush() throws Exception;
}
