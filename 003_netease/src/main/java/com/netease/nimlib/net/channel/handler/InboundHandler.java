/*
 * A handler on the way in: the channel's activity, the data it reads and its end pass from the
 * pipeline's head back towards its front.
 */
package com.netease.nimlib.net.channel.handler;

public interface InboundHandler extends ChannelHandler {

    void channelActive();

    void channelRead(Object message);

    void channelReadComplete();

    void channelInactive();
}
