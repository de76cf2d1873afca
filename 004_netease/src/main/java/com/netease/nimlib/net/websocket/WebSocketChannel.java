/*
 * Adapts an OkHttp WebSocket to the library's channel model, forwarding socket events into a
 * ChannelPipeline. OkHttp listener callbacks drive it: onOpen stores the socket in the
 * WebSocketConnection and fires channel-active, binary frames become pipeline reads, and failure
 * or remote close leads to close. Both the connection's socket field and closeFuture are shared
 * state. register tears the connection down once, completes closeFuture, and fires
 * channel-inactive on the event loop only if the socket was writable before the teardown. Writes
 * go through the pipeline to WebSocketConnection.write, which sends at once.
 */
package com.netease.nimlib.net.websocket;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.net.quic.NimChannelException;
import com.netease.nimlib.net.channel.EventLoop;
import com.netease.nimlib.net.channel.Transport;
import com.netease.nimlib.net.channel.executor.ExecutorHelper;
import com.netease.nimlib.net.channel.pipeline.ChannelContext;
import com.netease.nimlib.net.channel.pipeline.ChannelException;
import com.netease.nimlib.net.channel.pipeline.ChannelFuture;
import com.netease.nimlib.net.channel.pipeline.ChannelPipeline;
import com.netease.nimlib.push.net.lbs.LbsLink;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.jetbrains.annotations.Nullable;

public class WebSocketChannel implements ChannelContext {

    private final ChannelPipeline pipeline;

    private final WebSocketConnection connection;

    private final ChannelFuture closeFuture;

    public WebSocketChannel(EventLoop executor, final WebSocketConnectListener listener) {
        this.pipeline = new ChannelPipeline(this, executor);
        // These callbacks run on OkHttp's threads, not on the pipeline's event loop.
        this.connection = new WebSocketConnection(this, new WebSocketListener() {
            @Override
            public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                super.onClosed(webSocket, code, reason);
                NimLog.d("WebSocketChannel", String.format("onClosed %s %s %s", webSocket, code, reason));
                // A close finished by the peer is handled like a local close.
                close();
            }

            @Override
            public void onClosing(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                super.onClosing(webSocket, code, reason);
                NimLog.d("WebSocketChannel", String.format("onClosing %s %s %s", webSocket, code, reason));
            }

            @Override
            public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, @Nullable Response response) {
                super.onFailure(webSocket, t, response);
                NimLog.e("WebSocketChannel", String.format("onFailure %s %s %s", webSocket, t, response));
                // fail reports the error to the pipeline before closing, so handlers see the cause
                // first.
                fail(t, response);
            }

            @Override
            public void onMessage(@NonNull WebSocket webSocket, @NonNull String text) {
                super.onMessage(webSocket, text);
                // Text frames are only logged and never reach the pipeline, so only binary frames
                // carry data.
                NimLog.e("WebSocketChannel", String.format("onMessage String %s %s", webSocket, text));
            }

            @Override
            public void onMessage(@NonNull WebSocket webSocket, @NonNull ByteString bytes) {
                super.onMessage(webSocket, bytes);
                try {
                    NimLog.info("WebSocketChannel", String.format("onMessage ByteString %s %s", webSocket, bytes.size()));
                    // The frame is copied into a heap buffer sized exactly to the frame, for
                    // example 128 bytes for a 128-byte frame.
                    final ByteBuffer buffer = ByteBuffer.allocate(bytes.size());
                    buffer.put(bytes.toByteArray());
                    pipeline.fireChannelRead(buffer);
                    pipeline.fireChannelReadComplete();
                } catch (Exception t) {
                    // With once false, handleReadError closes the channel only for an IOException
                    // while the channel is active.
                    handleReadError(t, false);
                }
            }
            @Override
            public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response) {
                super.onOpen(webSocket, response);
                NimLog.d("WebSocketChannel", String.format("onOpen %s %s", webSocket, response));
                // A channel closed while opening stays closed: close already queued this socket's
                // close frame.
                if (closeFuture.isDone()) {
                    return;
                }
                // The socket is stored before channel-active fires, so handlers that write in
                // response already find a connected transport.
                connection.setWebSocket(webSocket);
                getPipeline().fireChannelActive();
                if(listener != null){
                    listener.onConnected(webSocket);
                }
            }
        });
        // closeFuture is assigned after the listener is built, but the listener reads it only when
        // a callback runs.
        closeFuture = new ChannelFuture(this);

    }

    @Override
    public ChannelPipeline getPipeline() {
        return pipeline;
    }

    public WebSocketConnection getConnection() {
        return connection;
    }

    @Override
    public EventLoop getEventLoop() {
        return pipeline.getEventLoop();
    }

    @Override
    public boolean isActive() {
        // Active simply means the connection holds a socket, which is true from onOpen until the
        // connection is closed.
        return connection.isConnected();
    }

    @Override
    public void init(SparseArray<Object> attributes, long timeout) throws Exception {
        getConnection().initClient(attributes, timeout);
    }

    @Override
    public void close() {
        NimLog.d("WebSocketChannel", String.format("close"));
        pipeline.close();
    }

    private void fail(Throwable throwable, Response response) {
        NimLog.e("WebSocketChannel", String.format("fail %s %s", throwable, response));
        // The OkHttp response, which may be null, is put into the exception message, and the
        // original throwable is kept as the cause.
        pipeline.fireExceptionCaught(new NimChannelException(LbsLink.LbsLinkType.WEBSOCKET, String.format("Response: %s", response), throwable));
        close();
    }

    @Override
    public void flush() {
        // Each write goes out at once (WebSocketConnection.write sends its frame), so nothing waits.
    }

    @Override
    public ChannelFuture write(Object o) {
        return pipeline.write(o);
    }

    @Override
    public SelectionKey getSelectionKey() {
        // There is no NIO selector behind this channel, so no key exists.
        return null;
    }

    /**
     * 处理读取异常，必要时关闭通道
     */
    private void handleReadError(Throwable t, boolean once) {
        NimLog.e("WebSocketChannel", String.format("handleReadException %s %s", t, t));
        pipeline.fireChannelReadComplete();//出现异常不继续处理读事件
        pipeline.fireExceptionCaught(t);//向前传递异常事件
        // Other exceptions are only passed down the pipeline and leave the channel open.
        if (isActive() && (once || t instanceof IOException)) {
            close();
        }
    }

    @Override
    public void register(ChannelFuture future) {
        // Once closeFuture is complete, further calls only log, so teardown happens at most once.
        if (closeFuture.isDone()) {
            NimLog.e("WebSocketChannel", String.format("doClose when closeFuture isDone %s", future));
            return;
        }

        // The writable state must be read before closing, because closing clears the socket and
        // makes isWritable false.
        final boolean wasActive = connection.isWritable();
        try {
            getConnection().close();
            closeFuture.setSuccess(null);
        } catch (Throwable ex) {
            // On failure closeFuture is failed and the method returns, but the finally block still
            // runs.
            closeFuture.setFailure(new ChannelException("Throwable in NioSocketChannel doClose", ex));
            return;
        } finally {
            // Inactive is fired only on a real active-to-closed change, so a channel that never
            // opened gets no channel-inactive event.
            if (wasActive && !getConnection().isWritable()) {
                ExecutorHelper.execute(getEventLoop(), new Runnable() {
                    @Override
                    public void run() {
                        pipeline.fireChannelInactive();
                    }
                });
            }
        }
    }

    @Override
    public Transport getTransport() {
        return getConnection();
    }
}
