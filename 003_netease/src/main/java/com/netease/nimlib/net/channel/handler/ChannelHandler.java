/*
 * A handler in a channel pipeline: it is told when it is added (with its own node, through which it
 * reaches its neighbours) and when an error passes through the pipeline.
 */
package com.netease.nimlib.net.channel.handler;

import com.netease.nimlib.net.channel.pipeline.HandlerContext;

public interface ChannelHandler {

    void handlerAdded(HandlerContext context);

    void exceptionCaught(Throwable cause);
}
