/*
 * A node in the pipeline's doubly linked list of handlers, flagged as inbound, outbound or both.
 * Outbound lookups walk forward through next and inbound lookups walk backward through prev,
 * skipping nodes of the other kind. The node found has its handler cast to the matching interface.
 */
package com.netease.nimlib.net.channel.pipeline;

import com.netease.nimlib.net.channel.handler.ChannelHandler;
import com.netease.nimlib.net.channel.handler.InboundHandler;
import com.netease.nimlib.net.channel.handler.OutboundHandler;

/**
 * 管道处理器上下文
 */
public abstract class HandlerContext {

    protected ChannelPipeline context;

    private boolean inbound;

    private boolean outbound;

    /**
     * Volatile so links set by one thread are seen by lookups running on another.
     */
    volatile HandlerContext next;

    volatile HandlerContext prev;

    /**
     * The label argument is not stored.
     */
    public HandlerContext(ChannelPipeline context, String label, boolean inbound, boolean outbound) {
        this.context = context;
        this.inbound = inbound;
        this.outbound = outbound;
    }

    public HandlerContext getNext() {
        return next;
    }

    public HandlerContext getPrev() {
        return prev;
    }

	public HandlerContext findPrevInbound() {
		// Starts at the previous node, so this node itself is never returned.
		for (HandlerContext ctx = getPrev(); ctx != null; ctx = ctx.getPrev()) {
			if (ctx.isInbound()) {
				return ctx;
			}
		}
		return null;
	}

	public HandlerContext findNextOutbound() {
		for (HandlerContext ctx = getNext(); ctx != null; ctx = ctx.getNext()) {
			if (ctx.isOutbound()) {
				return ctx;
			}
		}
		return null;
	}

	public InboundHandler findPrevInboundHandler() {
		HandlerContext ctx = findPrevInbound();
		// Null when no inbound node lies before this one; the cast requires inbound nodes to hold
		// an InboundHandler.
		return ctx == null ? null : (InboundHandler) ctx.getHandler();
	}

	public OutboundHandler findNextOutboundHandler() {
		HandlerContext ctx = findNextOutbound();
		// Null when no outbound node follows; the cast requires outbound nodes to hold an
		// OutboundHandler.
		return ctx == null ? null : (OutboundHandler) ctx.getHandler();
	}

    public abstract ChannelHandler getHandler();

    public boolean isInbound() {
        return inbound;
    }

    public boolean isOutbound() {
        return outbound;
    }

	/**
	 * 获取关联的管道上下文
	 */
	public ChannelContext getChannelContext() {
		return context.getChannelContext();
	}

}
