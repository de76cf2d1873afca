/*
 * The handler a TLS bootstrap puts in each new pipeline; it is told each time the connection's
 * state changes (the handshake is done, or the connection failed).
 */
package com.netease.nimlib.net.channel.pipeline;

import com.netease.nimlib.net.channel.handler.ChannelHandler;

public interface ConnectListener extends ChannelHandler {

    void onConnectionStateChanged();
}
