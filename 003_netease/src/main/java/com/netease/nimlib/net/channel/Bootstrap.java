/*
 * Configures a client connection: chained setters collect attributes, a pipeline initializer and a
 * timeout, and connect hands all three, with the target link, to the pipeline of a newly created
 * channel context, returning that pipeline's asynchronous result.
 */
package com.netease.nimlib.net.channel;

import android.util.SparseArray;

import com.netease.nimlib.net.channel.pipeline.ChannelContext;
import com.netease.nimlib.net.channel.pipeline.ChannelFuture;
import com.netease.nimlib.net.channel.pipeline.DefaultChannelContext;
import com.netease.nimlib.net.channel.pipeline.PipelineInitializer;
import com.netease.nimlib.push.net.lbs.LbsLink;

/**
 * 客户端启动器
 */
public final class Bootstrap {

    private final SparseArray<Object> attributes = new SparseArray<>();

    private PipelineInitializer handler;

    private long timeout;

    /**
     * A null value removes the key instead of storing null; both paths lock the map so concurrent
     * setters do not corrupt it.
     */
    public <T> Bootstrap setAttribute(int key, T value) {
        if (value == null) {
            synchronized (attributes) {
                attributes.remove(key);
            }
        } else {
            synchronized (attributes) {
                attributes.put(key, value);
            }
        }
        return this;
    }

    public Bootstrap setHandler(PipelineInitializer handler) {
        this.handler = handler;
        return this;
    }

    public Bootstrap setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * Each call builds a new context, so repeated connects never share a pipeline, but they all
     * receive this builder's attribute map itself.
     */
    public ChannelFuture connect(LbsLink link) {
        return createContext()
                .getPipeline()
                .connect(link, attributes, handler, timeout);
    }

    public void release() {

    }

    private ChannelContext createContext() {
        return new DefaultChannelContext();
    }

}
