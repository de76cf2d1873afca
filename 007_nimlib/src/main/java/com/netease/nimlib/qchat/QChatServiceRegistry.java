/*
 * Creates one response thread and one ResponseService per server address on first use, while the
 * registry is enabled. start enables creation. shutdown disables it, quits every thread and clears
 * both maps, so the next use after start builds fresh ones. All services share one PacketHandler
 * that hands packets to QChatManager.
 */
package com.netease.nimlib.qchat;

import com.netease.nimlib.executor.thread.ResponseThread;
import com.netease.nimlib.qchat.protocol.ResponseService;
import com.netease.nimlib.transport.handler.PacketHandler;
import com.netease.nimlib.biz.response.Response;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class QChatServiceRegistry {
    private boolean enabled;
    private final ConcurrentMap<String, ResponseThread> responseChannels = new ConcurrentHashMap<>();

    /**
     * Returns null while disabled; otherwise the thread named "QChat-Response-" plus the address
     * is started before it is stored.
     */
    private synchronized ResponseThread getResponseChannel(String address) {
        if (!enabled) {
            return null;
        }

        ResponseThread channel = responseChannels.get(address);
        if (channel == null) {
            channel = new ResponseThread("QChat-Response-" + address, ResponseThread.PRIORITY, false);
            channel.startThread();
            responseChannels.put(address, channel);
        }
        return channel;
    }

    private final ConcurrentMap<String, ResponseService> services = new ConcurrentHashMap<>();

    /**
     * Returns null before start, after shutdown, or if no channel could be made; callers must
     * handle null.
     */
    public synchronized ResponseService getService(String address) {
        if (!enabled) {
            return null;
        }
        ResponseService service = services.get(address);
        if (service == null) {
            ResponseThread channel = getResponseChannel(address);
            if (channel == null) {
                return null;
            }
            service = new ResponseService(channel, callback);
            services.put(address, service);
        }
        return service;
    }

    /**
     * The same handler instance is given to every service.
     */
    private PacketHandler callback = new PacketHandler() {
        @Override
        public boolean hasPendingResponse(Response packet) {
            return QChatManager.getInstance().hasPendingResponse(packet);
        }

        @Override
        public boolean dispatchRequest(Response packet) {
            return QChatManager.getInstance().dispatchRequest(packet);
        }
    };

    synchronized void start() {
        enabled = true;
    }

    synchronized void shutdown() {
        enabled = false;
        // Threads are quit before the maps are cleared, so no cleared service is left with a
        // running thread.
        for (ResponseThread channel : responseChannels.values()) {
            channel.quitThread();
        }
        responseChannels.clear();
        services.clear();
    }
}
