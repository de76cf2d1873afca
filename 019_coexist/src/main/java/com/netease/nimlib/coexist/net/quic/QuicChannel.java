/*
 * Binds a ChannelPipeline, a QuicTransport and a close future into one channel, passing writes and
 * closes to the pipeline and state queries to the transport. The pipeline calls back into doClose,
 * which closes the QUIC connection once and fires an inactive event on the event loop when that
 * close takes the transport from active to inactive.
 */
package com.netease.nimlib.coexist.net.quic;

import android.util.SparseArray;

import com.netease.nimlib.coexist.log.Logger;
import com.netease.nimlib.coexist.net.channel.EventLoop;
import com.netease.nimlib.coexist.net.channel.Transport;
import com.netease.nimlib.coexist.net.channel.core.Channel;
import com.netease.nimlib.coexist.net.channel.core.ChannelException;
import com.netease.nimlib.coexist.net.channel.core.ChannelFuture;
import com.netease.nimlib.coexist.net.channel.core.ChannelPipeline;
import com.netease.nimlib.coexist.net.channel.executor.ChannelExecutors;
import com.netease.nimlib.coexist.quic.QuicSink;

import java.nio.channels.SelectionKey;

public class QuicChannel implements Channel {
    /**
     * Passed as the extra data argument when QuicTransport connects.
     */
    public static byte[] EMPTY_BYTES = new byte[0];
    private final ChannelPipeline pipeline;
    private final QuicTransport transport;
    private final ChannelFuture closeFuture;

    public QuicChannel(EventLoop eventLoop, QuicInitializer initializer) {
        this.pipeline = new ChannelPipeline(this, eventLoop);

        QuicSink quicSink = new QuicSink() {
        };

        this.transport = new QuicTransport(this, quicSink);
        this.closeFuture = new ChannelFuture(this);
    }

    @Override
    public ChannelPipeline pipeline() {
        return this.pipeline;
    }

    public QuicTransport transport() {
        return transport;
    }


    @Override
    public EventLoop eventLoop() {
        return this.pipeline.eventLoop();
    }

    @Override
    public boolean isOpen() {
        return this.transport.isOpen();
    }

    @Override
    public void start(SparseArray<Object> sparseArray, long j) throws Exception {
        transport().startClient(sparseArray, j);
    }

    @Override
    public void close() {
        this.pipeline.close();
    }

    @Override
    public ChannelFuture write(Object o) {
        return this.pipeline.write(o);
    }

    @Override
    public SelectionKey selectionKey() {
        // No NIO selector is involved, so there is no key.
        return null;
    }

    @Override
    public void doClose(ChannelFuture channelFuture) {
        // The first close completes this future; later calls only log, so this path cannot raise
        // fireInactive twice.
        if (closeFuture.isDone()) {
            Logger.e("QuicChannel", String.format("doClose when closeFuture isDone %s", channelFuture));
            return;
        }
        // Captured before closing so the finally block can tell whether this call is the one that
        // took the transport down.
        boolean wasActive = transport.isActive();
        try {
            transport().closeConnection();
            closeFuture.setSuccess((Object) null);
        } catch (Throwable cause) {
            closeFuture.setFailure(new ChannelException("Throwable in NioSocketChannel doClose", cause));
            return;
        } finally {
            // Runs on both success and failure; after a failed close the id is already -1, so
            // inactive still fires if the transport was active.
            if (wasActive && !transport().isActive()) {
                ChannelExecutors.runInEventLoop(eventLoop(), new Runnable() {
                    @Override
                    public void run() {
                        QuicChannel.this.pipeline.fireInactive();
                    }
                });
            }
        }
    }

    @Override
    public Transport getTransport() {
        return transport();
    }


}
