/*
 * The channel context of one TLS link: the channel loop of DefaultChannelContext with a TlsSocket as
 * its transport. Socket events go to the TLS socket; the data it decrypts goes up the pipeline; its
 * errors go to the pipeline and close the link. Each change of the connection's state (handshake
 * done, or failed) completes the pipeline's connect future.
 */
package com.netease.nimlib.net.tls;

import android.util.SparseArray;

import com.netease.nimlib.net.channel.EventLoop;
import com.netease.nimlib.net.channel.Transport;
import com.netease.nimlib.net.channel.pipeline.ChannelFuture;
import com.netease.nimlib.net.channel.pipeline.ConnectListener;
import com.netease.nimlib.net.channel.pipeline.DefaultChannelContext;
import com.netease.nimlib.net.channel.pipeline.HandlerContext;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;

/**
 * The connect listener and the socket both point back at this context, so the socket's events come
 * in through onSelected and leave through receive, onError and the pipeline.
 */
final class TlsConnection extends DefaultChannelContext {

    private final TlsSocket socket;

    private final ConnectListener listener = new ConnectListener() {
        @Override
        public void onConnectionStateChanged() {
            ChannelFuture future = getPipeline().getConnectFuture();
            // Returns early when no connect is pending or the future is already settled, so a
            // later state change doesn't settle it a second time or fire channelActive again.
            if (future == null || future.isDone()) {
                return;
            }
            // A writable socket counts as a finished handshake: the future succeeds before
            // channelActive fires. Otherwise flush sends any pending handshake bytes and the
            // future stays open for the next change, unless the flush throws.
            if (socket.isWritable()) {
                future.setSuccess(null);
                getPipeline().fireChannelActive();
                return;
            }
            try {
                socket.flush();
            } catch (Exception e) {
                future.setFailure(e);
            }
        }

        @Override
        public void handlerAdded(HandlerContext context) {
        }

        @Override
        public void exceptionCaught(Throwable cause) {
        }
    };

    TlsConnection(TlsSocket.TlsChannelFactory channelFactory, TlsHandshakeCallback handshakeCallback) {
        socket = new TlsSocket(this, channelFactory, handshakeCallback);
    }

    @Override
    public Transport getTransport() {
        return socket;
    }

    @Override
    protected SelectionKey openChannel(Selector selector, SparseArray<Object> attrs, long timeout) throws IOException {
        // An IOException passes through unchanged, and any other exception, such as a
        // TlsException, is wrapped, so callers only ever see IOException.
        try {
            socket.open(attrs, timeout);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        return socket.register(selector, this);
    }

    @Override
    protected void onSelected(SelectionKey key) {
        // The ready operations are handled in the order connect, read, write. key.isValid is
        // checked again because handling one of them can close the link and cancel the key, and
        // reading the ready operations of a cancelled key throws CancelledKeyException.
        if (key.isConnectable()) {
            socket.onTcpConnected();
        }
        if (key.isValid() && key.isReadable()) {
            socket.onReadable();
        }
        if (key.isValid() && key.isWritable()) {
            socket.drainWrites();
        }
    }

    @Override
    protected void closeTransport() throws IOException {
        socket.close();
    }

    /**
     * The context itself is the event loop that the socket runs on.
     */
    EventLoop getExecutor() {
        return this;
    }

    ConnectListener getListener() {
        return listener;
    }

    /**
     * Each decrypted buffer goes up as one read followed by one read-complete.
     */
    void receive(ByteBuffer data) {
        getPipeline().fireChannelRead(data);
        getPipeline().fireChannelReadComplete();
    }

    /**
     * The handlers see the error before the link is closed.
     */
    void onError(TlsException error) {
        getPipeline().fireExceptionCaught(error);
        close();
    }

    void disconnect() {
        close();
    }
}
