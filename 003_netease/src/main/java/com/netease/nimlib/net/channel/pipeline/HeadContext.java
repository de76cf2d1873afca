/*
 * Outbound-only pipeline node that is its own handler. It forwards connect and write to the
 * channel context's transport and register to the channel context. Writes accept only ByteBuffer,
 * and anything else fails the future with UnsupportedOperationException. Errors pass back to the
 * previous node's handler, and nothing happens when there is none.
 */
package com.netease.nimlib.net.channel.pipeline;

import com.netease.nimlib.net.channel.Transport;
import com.netease.nimlib.net.channel.handler.ChannelHandler;
import com.netease.nimlib.net.channel.handler.OutboundHandler;

import java.net.SocketAddress;
import java.nio.ByteBuffer;

final class HeadContext extends HandlerContext implements OutboundHandler {

	HeadContext(ChannelPipeline context) {
		super(context, "HeadContext", false, true);
	}

	@Override
	public ChannelHandler getHandler() {
		return this;
	}

	@Override
	public boolean connect(SocketAddress localAddress) throws Exception {
		return getTransport().connect(localAddress);
	}

	/**
	 * 注册
	 */
    @Override
    public void register(ChannelFuture future) {
        context.getChannelContext().register(future);
    }

    @Override
    public void write(Object message, ChannelFuture future) {
    	if (message instanceof ByteBuffer) {
			getTransport().write((ByteBuffer) message, future);
		} else {
			future.setFailure(new UnsupportedOperationException("Only ByteBuffer is supported"));
		}
    }

	@Override
	public void exceptionCaught(Throwable cause) {
		if (getPrev() != null && getPrev().getHandler() != null) {
			getPrev().getHandler().exceptionCaught(cause);
		}
	}

	@Override
	public void handlerAdded(HandlerContext context) { }

	private Transport getTransport() {
		// Looked up on each call rather than cached, so it always uses the context's current
		// transport.
		return context.getChannelContext().getTransport();
	}

}
