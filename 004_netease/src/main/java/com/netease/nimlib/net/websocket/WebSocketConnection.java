/*
 * Transport that carries channel data over a WebSocketClient. connect turns an InetSocketAddress
 * into an LbsLink and starts the client's connection, and the owning channel stores the opened
 * socket through setWebSocket. write copies the buffer's remaining bytes and sends them as one
 * binary frame, completing the callback right away. close clears the stored socket and closes the
 * client.
 */
package com.netease.nimlib.net.websocket;

import android.util.SparseArray;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.net.quic.NimChannelException;
import com.netease.nimlib.net.channel.Transport;
import com.netease.nimlib.net.channel.pipeline.ChannelFuture;
import com.netease.nimlib.push.net.lbs.LbsLink;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * 有状态连接，负责管理IO操作
 */
public class WebSocketConnection implements Transport {

    /**
     * Non-null only between onOpen, which calls setWebSocket, and close. isConnected and isWritable
     * depend on nothing else.
     */
    private WebSocket webSocket = null;

    public void setWebSocket(WebSocket webSocket) {
        this.webSocket = webSocket;
    }

    private final WebSocketChannel channel;

    private final WebSocketClient client;

    private final WebSocketListener listener;

    /**
     * The listener is kept only so that initClient can pass it to the client's open.
     */
    public WebSocketConnection(WebSocketChannel channel, WebSocketListener listener) {
        this.channel = channel;
        this.client = new WebSocketClient();
        this.listener = listener;
    }

    @Override
    public boolean connect(SocketAddress address) throws Exception {
        NimLog.d("NimWebSocket", "connect:" + address);
        connectTo(address);
        return true;
    }

    public void initClient(SparseArray<Object> attributes, long timeout) throws Exception {
        // This must run before connect, because the client builds its OkHttp instance here.
        client.open(listener, timeout);
    }

    public boolean isConnected() {
        return webSocket != null;
    }

    @Override
    public boolean isWritable() {
        return isConnected();
    }

    public void close() throws IOException {
        NimLog.d("NimWebSocket", String.format("close webSocket: %s", webSocket));
        // Clearing the field first makes isConnected false before the client closes. The client
        // also closes a socket still opening, before onOpen set the field. A repeated close does
        // nothing.
        if (webSocket != null) {
            setWebSocket(null);
        }
        client.close();
    }

    /**
     * Flush the content of the given buffer to the remote peer.
     */
    @Override
    public void write(ByteBuffer buf, ChannelFuture callback) {
        // The field is read once into a local variable so that a close on another thread cannot
        // clear it between the null check and the send.
        final WebSocket ws = webSocket;
        if (ws == null) {
            NimLog.e("NimWebSocket", String.format("writeAndFlush when webSocket: %s", ws));
            callback.setFailure(new IOException("writeAndFlush when webSocket: null"));
        } else {
            // Reading the bytes moves the buffer's position to its limit.
            final int size = buf.remaining();
            // An empty buffer sends no frame but still completes the callback successfully.
            if (size > 0) {
                byte[] data = new byte[size];
                buf.get(data);
                client.send(data);
            }
            // Success means the frame was handed to the client; the client's send result is not
            // checked.
            callback.setSuccess(null);
        }
    }

    @Override
    public void flush() throws Exception {

    }

    protected void connectTo(SocketAddress remoteAddress) throws Exception {
        if (remoteAddress instanceof InetSocketAddress) {
            // getHostName may do a reverse lookup when the address was built from a raw IP.
            LbsLink address = new LbsLink(((InetSocketAddress) remoteAddress).getHostName(), ((InetSocketAddress) remoteAddress).getPort());
            client.connect(address);
        } else {
            // Any address type other than InetSocketAddress is rejected.
            throw new NimChannelException(LbsLink.LbsLinkType.WEBSOCKET, "doConnect " + remoteAddress);
        }
    }
}
