/*
 * Per-connection state: ties a pipeline, transport and event loop together, is initialized with
 * the bootstrap's attributes and timeout, and exposes write, flush, close and future registration.
 */
package com.netease.nimlib.net.channel.pipeline;

import android.util.SparseArray;

import com.netease.nimlib.net.channel.EventLoop;
import com.netease.nimlib.net.channel.Transport;

import java.nio.channels.SelectionKey;

/**
 * 管道上下文的接口
 */
public interface ChannelContext {

	ChannelPipeline getPipeline();

	Transport getTransport();

	EventLoop getEventLoop();

	void init(SparseArray<Object> attrs, long timeout) throws Exception;

	boolean isActive();

	void close();

	void flush();

	ChannelFuture write(Object message);

	SelectionKey getSelectionKey();

	void register(ChannelFuture channelFuture);
}
