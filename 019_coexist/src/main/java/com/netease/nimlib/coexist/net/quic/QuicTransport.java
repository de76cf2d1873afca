/*
 * Carries bytes for one QuicChannel over a QuicClient, with a connection id as the only state that
 * decides whether the link is usable. connect turns an InetSocketAddress into a host:port string,
 * write copies buffer contents into a byte array for the client, and closeConnection clears the id
 * before asking the client to close. The id starts at -1 and changes only through setQuicConnId,
 * so isOpen stays false until a caller stores a positive id.
 */
package com.netease.nimlib.coexist.net.quic;

import com.netease.nimlib.net.quic.QuicChannel;

import android.util.SparseArray;

import com.netease.nimlib.coexist.abtest.AbTestConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.net.channel.Transport;
import com.netease.nimlib.coexist.net.channel.core.ChannelFuture;
import com.netease.nimlib.coexist.push.net.lbs.Link;
import com.netease.nimlib.coexist.quic.QuicClient;
import com.netease.nimlib.quic.QuicSink;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;

public class QuicTransport implements Transport {
    private final QuicChannel channel;
    private final QuicClient client;
    private final QuicSink sink;
    /**
     * Any value of zero or below means no connection; write and closeConnection refuse to act on
     * it.
     */
    private int quicConnId = -1;

    public void setQuicConnId(int i) {
        this.quicConnId = i;
    }


    public QuicTransport(QuicChannel channel, QuicSink quicSink) {
        this.channel = channel;
        this.client = new QuicClient();
        this.sink = quicSink;
    }

    @Override
    public boolean connect(SocketAddress socketAddress) throws Exception {
        return doConnect(socketAddress);
    }

    public void startClient(SparseArray<Object> sparseArray, long j) throws Exception {
        client.start(sink, j, AbTestConfig.getQuicStartConfig(), AbTestConfig.getQuicStartOption(),
                AbTestConfig.getQuicStartFlag(), 0);
    }

    public boolean isOpen() {
        return this.quicConnId > 0;
    }

    @Override
    public boolean isActive() {
        return isOpen();
    }

    public void closeConnection() throws IOException {
        if (this.quicConnId <= 0) {
            NimLog.e("NimQuic", String.format("close when quicConnId: %s", Integer.valueOf(this.quicConnId)));
            return;
        }
        int localConnId = this.quicConnId;
        // Cleared before client.close so the transport reads as inactive even if close throws;
        // QuicChannel.doClose relies on this to detect the change from active to inactive.
        setQuicConnId(-1);

        this.client.close(localConnId);
    }

    @Override
    public void write(ByteBuffer byteBuffer, ChannelFuture channelFuture) {
        if (quicConnId <= 0) {
            NimLog.e("NimQuic", String.format("writeAndFlush when quicConnId: %s", Integer.valueOf(quicConnId)));
            channelFuture.setFailure(new IOException("writeAndFlush when quicConnId: " + quicConnId));
            return;
        }

        // The buffer's position moves past the copied bytes; an empty buffer sends nothing, but
        // the future still succeeds.
        int remaining = byteBuffer.remaining();
        if (remaining > 0) {
            byte[] data = new byte[remaining];
            byteBuffer.get(data);
            client.send(quicConnId, data);
        }
        channelFuture.setSuccess((Object) null);
    }

    @Override
    public void flush() throws Exception {

    }

    protected boolean doConnect(SocketAddress socketAddress) throws Exception {
        if (socketAddress instanceof InetSocketAddress) {
            if (((InetSocketAddress) socketAddress).isUnresolved()) {
                throw new QuicChannelException(Link.Type.QUIC, "doConnect isUnresolved: " + socketAddress);
            }
            // Succeeds when the client returns a non-negative result; that value is not stored as
            // the connection id here.
            return client.connect(String.format("%s:%s", ((InetSocketAddress) socketAddress).getAddress().getHostAddress(), Integer.valueOf(((InetSocketAddress) socketAddress).getPort())), QuicChannel.EMPTY_BYTES) >= 0;
        } else {
            throw new QuicChannelException(Link.Type.QUIC, "doConnect is  not InetSocketAddress: " + socketAddress);
        }
    }
}
