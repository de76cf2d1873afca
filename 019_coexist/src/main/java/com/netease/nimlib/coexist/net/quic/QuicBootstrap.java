/*
 * Collects connection settings and hands them to a fresh QuicChannel on each connect, and every
 * channel it creates shares one QuicEventLoop. Setters return this for chaining and can be called
 * before connect in any order.
 */
package com.netease.nimlib.coexist.net.quic;

import com.netease.nimlib.coexist.net.quic.QuicChannel;

import android.util.SparseArray;

import com.netease.nimlib.net.channel.EventLoop;
import com.netease.nimlib.net.channel.pipeline.ChannelFuture;
import com.netease.nimlib.coexist.net.channel.core.ChannelListener;
import com.netease.nimlib.coexist.push.net.lbs.Link;

public final class QuicBootstrap {
    private final SparseArray<Object> options = new SparseArray();
    private final EventLoop eventLoop = new QuicEventLoop();
    private ChannelListener listener;
    private long timeout;

    public <T> QuicBootstrap setOption(int i, T t) {
        // A null value removes the option rather than storing null.
        if (t == null) {
            synchronized (this.options) {
                this.options.remove(i);
            }
        } else {
            synchronized (this.options) {
                this.options.put(i, t);
            }
        }
        return this;
    }

    public QuicBootstrap setListener(ChannelListener channelListener) {
        this.listener = channelListener;
        return this;
    }

    public QuicBootstrap setTimeout(long j) {
        this.timeout = j;
        return this;
    }

    public ChannelFuture connect(Link link, QuicInitializer quicInitializer) {
        // The initializer goes to the new channel, and its pipeline runs the connect with the
        // current options, listener and timeout.
        return new QuicChannel(this.eventLoop, quicInitializer).pipeline().connect(link, this.options, this.listener, this.timeout);
    }

    public void shutdown() {
        if (this.eventLoop != null) {
            // Stops the shared loop, which affects every channel this bootstrap has created.
            this.eventLoop.shutdown();
        }
    }
}
