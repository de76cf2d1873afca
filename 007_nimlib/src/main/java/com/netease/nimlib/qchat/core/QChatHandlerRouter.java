/*
 * Routes requests to one child RequestDispatcher per route id, creating each child the first time
 * a QChatRouteRequest with that id is submitted. Incoming packets go through findRequest,
 * handlePacket and filterPacket, which ask each child in turn and stop at the first one that
 * claims the packet. The map is created lazily. Creation, handlePacket and the lifecycle calls
 * hold this object's monitor. startAll, stopAll and releaseAll pass a lifecycle call on to every
 * child, and release/releaseAll also empty the map, so later submits build fresh children.
 */
package com.netease.nimlib.qchat.core;

import com.netease.nimlib.net.dispatch.DispatchRequest;
import com.netease.nimlib.net.dispatch.RequestDispatcher;
import com.netease.nimlib.net.packet.Packet;
import com.netease.nimlib.net.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

public class QChatHandlerRouter extends RequestDispatcher {

    /**
     * Keyed by route id and null until the first submit, so every reader checks for null and
     * treats that as having no children; volatile so the lazily created map is visible to readers
     * that take no lock.
     */
    private volatile Map<String, RequestDispatcher> handlers;

    /**
     * Children are not set up here; each one gets its own init() when getOrCreateHandler creates
     * it.
     */
    @Override
    public void init() {
        // NOOP
    }

    @Override
    public void release() {
        if (handlers != null) {
            synchronized (this) {
                for (RequestDispatcher h : handlers.values()) {
                    h.release();
                }
                handlers.clear();
            }
        }
    }

    /**
     * Returns the first non-null match in HashMap iteration order, which is unspecified, so with
     * several children the one asked first is not fixed.
     */
    @Override
    public BaseRequest findRequest(Packet pkt) {
        if (handlers != null) {
            for (RequestDispatcher h : handlers.values()) {
                BaseRequest r = h.findRequest(pkt);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /**
     * Any request that is not a QChatRouteRequest returns false without being queued; route ids
     * are compared with the map's equals, so equal strings share one child.
     */
    @Override
    public boolean submit(DispatchRequest req) {
        if (req instanceof QChatRouteRequest) {
            return getOrCreateHandler(((QChatRouteRequest) req).getRouteId()).submit(req);
        }
        return false;
    }

    @Override
    public synchronized boolean handlePacket(Packet pkt) {
        if (handlers != null) {
            for (RequestDispatcher h : handlers.values()) {
                if (h.handlePacket(pkt)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean filterPacket(Packet pkt) {
        if (handlers != null) {
            for (RequestDispatcher h : handlers.values()) {
                if (h.filterPacket(pkt)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Does nothing while the map has never been created.
     */
    public synchronized void startAll() {
        if (handlers == null) {
            return;
        }

        for (RequestDispatcher h : handlers.values()) {
            h.start();
        }
    }

    public synchronized void stopAll() {
        if (handlers == null) {
            return;
        }

        for (RequestDispatcher h : handlers.values()) {
            h.stop();
        }
    }

    public synchronized void releaseAll() {
        if (handlers == null) {
            return;
        }

        for (RequestDispatcher h : handlers.values()) {
            h.release();
        }
        handlers.clear();
    }

    /**
     * Double-checked creation: only the thread that finds the map still null inside the lock
     * allocates it.
     */
    private Map<String, RequestDispatcher> getHandlers() {
        if (handlers == null) {
            synchronized (this) {
                if (handlers == null) {
                    handlers = new HashMap<>(1);
                }
            }
        }
        return handlers;
    }

    /**
     * The whole lookup runs under the monitor, so two submits with the same id always get the same
     * child; a new child is init()ed before it is stored and returned.
     */
    private synchronized RequestDispatcher getOrCreateHandler(String id) {
        RequestDispatcher h = getHandlers().get(id);
        if (h == null && handlers != null) {
            synchronized (this) {
                h = handlers.get(id);
                if (h == null) {
                    h = new RequestDispatcher();
                    h.init();
                    handlers.put(id, h);
                }
            }
        }
        return h;
    }
}
