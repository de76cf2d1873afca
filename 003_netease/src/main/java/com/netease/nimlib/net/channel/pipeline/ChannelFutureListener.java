/*
 * Told on the future's event loop once a channel future is done.
 */
package com.netease.nimlib.net.channel.pipeline;

public interface ChannelFutureListener {

    void onComplete(ChannelFuture future);
}
