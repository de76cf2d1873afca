/*
 * The handler a Bootstrap puts in each new pipeline; once added it adds the link's own handlers
 * through the node it is given.
 */
package com.netease.nimlib.net.channel.pipeline;

import com.netease.nimlib.net.channel.handler.ChannelHandler;

public interface PipelineInitializer extends ChannelHandler {
}
