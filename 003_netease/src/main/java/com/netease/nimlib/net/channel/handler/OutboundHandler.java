/*
 * A handler on the way out: connect, write and register (which closes the channel) pass from the
 * pipeline's front towards its head, which hands them to the transport.
 */
package com.netease.nimlib.net.channel.handler;

import com.netease.nimlib.net.channel.pipeline.ChannelFuture;

import java.net.SocketAddress;

public interface OutboundHandler extends ChannelHandler {

    boolean connect(SocketAddress localAddress) throws Exception;

    void register(ChannelFuture future);

    void write(Object message, ChannelFuture future);
}
