/*
 * Prepares QUIC connections: options, a handler and a timeout are set through chained setters.
 * Each connect call builds a QuicConnectionConfig from the builder's listener and the given event
 * sink, creates a channel from it and connects to the address. The one listener made in the
 * constructor is shared by every connection from this builder until release() frees it.
 */
package com.netease.nimlib.net.quic;

import android.util.SparseArray;

import com.netease.nimlib.net.channel.ChannelListener;
import com.netease.nimlib.net.channel.core.ChannelCallback;
import com.netease.nimlib.net.channel.core.ChannelHandler;
import com.netease.nimlib.push.net.lbs.LbsAddress;

/***
 * build channel and quic client
 */
public final class QuicChannelBuilder {

    private final ChannelListener listener;

    private ChannelHandler handler;

    private final SparseArray<Object> options = new SparseArray<>();

    private long timeout;


    public QuicChannelBuilder() {
        this.listener = new QuicChannelListener();
    }

    /**
     * A null value deletes the option. Access is locked because SparseArray is not thread-safe.
     */
    public <T> QuicChannelBuilder setOption(int tag, T value) {
        if (value == null) {
            synchronized (options) {
                options.remove(tag);
            }
        } else {
            synchronized (options) {
                options.put(tag, value);
            }
        }
        return this;
    }

    public QuicChannelBuilder setHandler(ChannelHandler handler) {
        this.handler = handler;
        return this;
    }

    public QuicChannelBuilder setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public ChannelCallback connect(LbsAddress address, QuicEventSink sink) {
        QuicConnectionConfig connectionConfig = new QuicConnectionConfig(listener, sink);
        return connectionConfig.create().connect(address, options, handler, timeout);
    }

    public void release() {
        if (listener != null) {
            listener.release();
        }
    }

}
