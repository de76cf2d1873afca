/*
 * The chain of handlers of one channel. Nodes run from a front sentinel, through the handlers in the
 * order they were added, to the head, which hands outbound calls to the channel context's transport.
 * Outbound calls (connect, write, close) start at the front and walk towards the head; inbound events
 * (active, read, inactive, errors) start at the head and walk back towards the front.
 */
package com.netease.nimlib.net.channel.pipeline;

import android.util.SparseArray;

import com.netease.nimlib.net.channel.EventLoop;
import com.netease.nimlib.net.channel.executor.ExecutorHelper;
import com.netease.nimlib.net.channel.handler.ChannelHandler;
import com.netease.nimlib.net.channel.handler.InboundHandler;
import com.netease.nimlib.net.channel.handler.OutboundHandler;
import com.netease.nimlib.push.net.lbs.LbsLink;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

public class ChannelPipeline {

    private final ChannelContext channelContext;

    private final EventLoop eventLoop;

    private final HandlerContext front;

    private final HeadContext head;

    private volatile ChannelFuture connectFuture;

    public ChannelPipeline(ChannelContext channelContext, EventLoop eventLoop) {
        this.channelContext = channelContext;
        this.eventLoop = eventLoop;
        this.head = new HeadContext(this);
        this.front = new HandlerNode(this, "FrontContext", null);
        front.next = head;
        head.prev = front;
    }

    public ChannelContext getChannelContext() {
        return channelContext;
    }

    public EventLoop getEventLoop() {
        return eventLoop;
    }

    public EventLoop eventLoop() {
        return eventLoop;
    }

    /**
     * The future of the last connect, which the channel context completes once the link is up.
     */
    public ChannelFuture getConnectFuture() {
        return connectFuture;
    }

    /**
     * Puts the handler just before the head and tells it so.
     */
    public synchronized void addLast(ChannelHandler handler) {
        HandlerNode node = new HandlerNode(this, handler.getClass().getSimpleName(), handler);
        HandlerContext prev = head.prev;
        node.prev = prev;
        node.next = head;
        prev.next = node;
        head.prev = node;
        handler.handlerAdded(node);
    }

    /**
     * Adds the handler, initializes the channel context with the attributes, then connects it to the
     * link on the event loop; the future fails when the link is not up within the timeout.
     */
    public ChannelFuture connect(final LbsLink link, SparseArray<Object> attributes, ChannelHandler handler, long timeout) {
        final ChannelFuture future = new ChannelFuture(channelContext);
        connectFuture = future;
        if (handler != null) {
            addLast(handler);
        }
        try {
            channelContext.init(attributes, timeout);
        } catch (Throwable e) {
            future.setFailure(e);
            close();
            return future;
        }
        ExecutorHelper.execute(eventLoop, new Runnable() {
            @Override
            public void run() {
                try {
                    SocketAddress remote = new InetSocketAddress(link.getIp(), link.getPort());
                    if (!front.findNextOutboundHandler().connect(remote)) {
                        future.setFailure(new ChannelException("connect refused: " + link));
                    }
                } catch (Throwable e) {
                    future.setFailure(e);
                    fireExceptionCaught(e);
                    close();
                }
            }
        });
        if (timeout > 0) {
            eventLoop.schedule(new ScheduledTask(timeout) {
                @Override
                public void run() {
                    if (!future.isDone()) {
                        future.setFailure(new ChannelException("connect timeout: " + link));
                        close();
                    }
                }
            });
        }
        return future;
    }

    public ChannelFuture write(final Object message) {
        final ChannelFuture future = new ChannelFuture(channelContext);
        ExecutorHelper.execute(eventLoop, new Runnable() {
            @Override
            public void run() {
                front.findNextOutboundHandler().write(message, future);
            }
        });
        return future;
    }

    /**
     * Closes the channel: the head registers the future with the channel context, which closes it.
     */
    public ChannelFuture close() {
        final ChannelFuture future = new ChannelFuture(channelContext);
        ExecutorHelper.execute(eventLoop, new Runnable() {
            @Override
            public void run() {
                front.findNextOutboundHandler().register(future);
            }
        });
        return future;
    }

    public void fireChannelActive() {
        InboundHandler handler = head.findPrevInboundHandler();
        if (handler != null) {
            handler.channelActive();
        }
    }

    public void fireChannelRead(Object message) {
        InboundHandler handler = head.findPrevInboundHandler();
        if (handler != null) {
            handler.channelRead(message);
        }
    }

    public void fireChannelReadComplete() {
        InboundHandler handler = head.findPrevInboundHandler();
        if (handler != null) {
            handler.channelReadComplete();
        }
    }

    public void fireChannelInactive() {
        InboundHandler handler = head.findPrevInboundHandler();
        if (handler != null) {
            handler.channelInactive();
        }
    }

    public void fireExceptionCaught(Throwable cause) {
        head.exceptionCaught(cause);
    }

    /**
     * A node that holds an added handler (or none, for the front sentinel).
     */
    private static final class HandlerNode extends HandlerContext {

        private final ChannelHandler handler;

        HandlerNode(ChannelPipeline pipeline, String label, ChannelHandler handler) {
            super(pipeline, label, handler instanceof InboundHandler, handler instanceof OutboundHandler);
            this.handler = handler;
        }

        @Override
        public ChannelHandler getHandler() {
            return handler;
        }
    }
}
