/*
 * Collects connection attributes, a handler and a timeout through chained setters, then build()
 * opens a connection to an LbsAddress. It does this by creating a DefaultChannelFactory, taking a
 * channel from it and connecting with the collected values. Setters should run before build(),
 * since build passes their current values and the same attributes array.
 */
package com.netease.nimlib.net.channel;

import android.util.SparseArray;

import com.netease.nimlib.net.channel.core.DefaultChannelFactory;
import com.netease.nimlib.net.channel.core.ChannelCallback;
import com.netease.nimlib.net.channel.core.ChannelHandler;
import com.netease.nimlib.net.channel.core.ChannelFactory;
import com.netease.nimlib.push.net.lbs.LbsAddress;

/***
 * 用于创建连接
 */
public final class ChannelBuilder {

    private final SparseArray<Object> attributes = new SparseArray<>();

    private ChannelHandler handler;

    private long timeout;

    public ChannelBuilder() {
    }

    /**
     * A null value removes the tag instead of storing null. Both branches lock the array because
     * SparseArray has no synchronization of its own.
     */
    public <T> ChannelBuilder setAttribute(int tag, T value) {
        if (value == null) {
            synchronized (attributes) {
                attributes.remove(tag);
            }
        } else {
            synchronized (attributes) {
                attributes.put(tag, value);
            }
        }
        return this;
    }

    public ChannelBuilder setHandler(ChannelHandler handler) {
        this.handler = handler;
        return this;
    }

    public ChannelBuilder setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public ChannelCallback build(LbsAddress address) {
        ChannelFactory factory = createChannelFactory();
        return factory.create().connect(address, attributes, handler, timeout);
    }

    private ChannelFactory createChannelFactory() {
        return new DefaultChannelFactory();
    }

    public void reset() {

    }
}
