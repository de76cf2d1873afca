/*
 * Collects connection settings (socket attributes, a codec and a timeout) through chained setters
 * and starts WebSocket connections with them. The constructor creates a single QuicEventLoop. Each
 * connect builds a new WebSocketChannel on that shared loop and starts the connection through its
 * pipeline. shutdown stops the shared loop for every channel this bootstrap created.
 */
package com.netease.nimlib.net.websocket;

import android.util.SparseArray;

import com.netease.nimlib.net.channel.handler.ChannelHandler;
import com.netease.nimlib.net.channel.pipeline.ChannelFuture;
import com.netease.nimlib.net.quic.QuicEventLoop;
import com.netease.nimlib.push.net.lbs.LbsLink;

/**
 * WebSocket连接引导类
 */
public final class WebSocketBootstrap {
    /*Socket参数*/
    private final SparseArray<Object> attributes = new SparseArray<Object>();

    /* 数据编解码器 */
    private ChannelHandler codec;

    private long timeout = 0;

    private final QuicEventLoop executor;

    public WebSocketBootstrap() {
        executor = new QuicEventLoop();
    }

    /**
     * <p>
     * 通过该方法设置Socket参数
     *
     * @param key   attribute key
     * @param value attribute value
     */
    public <T> WebSocketBootstrap setAttribute(int key, T value) {
        // A null value removes the key instead of storing null. Both paths lock the SparseArray
        // because it is not thread-safe.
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

    /**
     * 设置链路控制器
     */
    public WebSocketBootstrap setCodec(ChannelHandler codec) {
        this.codec = codec;
        return this;
    }

    /**
     * 设置超时时间
     */
    public WebSocketBootstrap setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * 发起链路连接，发起连接之前需要设置链路参数、解码器
     *
     * @param address 服务器地址
     * @return 连接操作异步接口
     */
    public ChannelFuture connect(LbsLink address, WebSocketConnectListener listener) {
        // The same attributes map, codec and timeout are passed to every connection, so changes
        // made after one connect affect the next connect.
        return new WebSocketChannel(executor, listener)
                .getPipeline()
                .connect(address, attributes, codec, timeout);
    }

    /**
     * 关闭连接执行器
     */
    public void shutdown() {
        if (executor != null) {
            executor.shutdown();
        }
    }
}
