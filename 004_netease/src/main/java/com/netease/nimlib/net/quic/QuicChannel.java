/*
 * Adapts a QuicClient to the Channel interface. connect turns the socket address into a host:port
 * string for the client, writeAndFlush copies buffered bytes to the client under the current
 * connection id, and close releases that id. Connection state is the quicConnId field, which
 * starts at -1 and becomes positive only through setQuicConnId; isActive, writeAndFlush and close
 * all check it.
 */
package com.netease.nimlib.net.quic;

import android.util.SparseArray;

import com.netease.nimlib.abtest.AbTestConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.net.channel.Channel;
import com.netease.nimlib.net.channel.core.ChannelCallback;
import com.netease.nimlib.push.net.lbs.LbsAddress;
import com.netease.nimlib.quic.QuicClient;
import com.netease.nimlib.quic.QuicSink;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;

/***
 * input bytes, output bytes
 */
public class QuicChannel implements Channel {

    private final QuicConnectionConfig config;
    private int quicConnId = -1;
    private final QuicClient quicClient;
    private final QuicSink quicSink;

    public void setQuicConnId(int quicConnId) {
        this.quicConnId = quicConnId;
    }

    public QuicChannel(QuicConnectionConfig connConfig, QuicSink quicSink) {
        this.config = connConfig;
        quicClient = new QuicClient();
        this.quicSink = quicSink;
    }

    @Override
    public boolean connect(SocketAddress remoteAddress) throws Exception {
        return doConnect(remoteAddress);
    }

    /**
     * Configures the client with the sink that receives its events, the given timeout, and the
     * QUIC settings read from AbTestConfig.
     */
    public void initClient(SparseArray<Object> options, long timeout) throws Exception {
        quicClient.init(quicSink, timeout, AbTestConfig.getQuicConfig(), AbTestConfig.getQuicOptions(), AbTestConfig.getQuicFlags(), 0);
    }

    public boolean isConnected() {
        return quicConnId > 0;
    }

    @Override
    public boolean isActive() {
        return isConnected();
    }

    public void close() throws IOException {
        if (quicConnId <= 0) {
            NimLog.e("NimQuic", String.format("close when quicConnId: %s", quicConnId));
            return;
        }
        // The id is cleared before the client close call, so the channel reads as inactive at once
        // and a second close only logs and returns.
        int connId = quicConnId;
        setQuicConnId(-1);
        quicClient.close(connId);
    }

    @Override
    public void writeAndFlush(ByteBuffer msg, ChannelCallback promise) {
        // When not connected, this returns without completing the promise.
        if (quicConnId <= 0) {
            NimLog.e("NimQuic", String.format("writeAndFlush when quicConnId: %s", quicConnId));
            return;
        }
        // Copying remaining() bytes advances msg to its limit. An empty buffer sends nothing but
        // still completes the promise.
        int length = msg.remaining();
        if (length > 0) {
            byte[] data = new byte[length];
            msg.get(data);
            quicClient.send(quicConnId, data);
        }
        promise.complete(null);
    }

    @Override
    public void flush() throws Exception {
    }

    /***
     * does connect
     */
    protected boolean doConnect(SocketAddress remoteAddress) throws Exception {
        if (remoteAddress instanceof InetSocketAddress) {
            if (((InetSocketAddress) remoteAddress).isUnresolved()) {
                throw new NimChannelException(LbsAddress.LinkType.QUIC, "doConnect isUnresolved: " + remoteAddress);
            }
            int quicConnId = quicClient.connect(String.format("%s:%s", ((InetSocketAddress) remoteAddress).getAddress().getHostAddress(), ((InetSocketAddress) remoteAddress).getPort()), QuicConnectionConfig.connectConfig);
            return quicConnId >= 0;

        } else {
            throw new NimChannelException(LbsAddress.LinkType.QUIC, "doConnect is  not InetSocketAddress: " + remoteAddress);
        }
    }

}
