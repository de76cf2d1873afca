/*
 * A timed request tagged with a route id, so that QChatHandlerRouter queues it on that id's child
 * dispatcher. Running it records the send with QChatLinkMonitor and hands it to QChatManager.
 */
package com.netease.nimlib.qchat.core;

import com.netease.nimlib.net.dispatch.TimedRequest;
import com.netease.nimlib.net.dispatch.TimeoutArgs;
import com.netease.nimlib.net.packet.Packet;
import com.netease.nimlib.net.packet.command.CommandPacket;
import com.netease.nimlib.net.request.BaseRequest;
import com.netease.nimlib.qchat.QChatManager;

public class QChatRouteRequest extends TimedRequest {

    private final String routeId;

    /**
     * Requests built without an id all share the "Default_QChat_Id" route, and so the same child
     * dispatcher.
     */
    public QChatRouteRequest(BaseRequest request) {
        this("Default_QChat_Id", request);
    }

    public QChatRouteRequest(String routeId, BaseRequest request) {
        this(routeId, request, TimeoutArgs.DEFAULT);
    }

    public QChatRouteRequest(String routeId, BaseRequest request, TimeoutArgs timeoutArgs) {
        super(request, timeoutArgs);
        this.routeId = routeId;
    }

    public String getRouteId() {
        return routeId;
    }

    /**
     * Always reports true once handed to QChatManager, whatever the send's later outcome.
     */
    protected boolean execute() {
        QChatLinkMonitor.getInstance().onRequestSend();

        // send
        QChatManager.getInstance().sendRequest(this);

        return true;
    }

    /**
     * Builds a command packet from the wrapped request's header plus the given status and sends it
     * with sendPacket instead of going through execute.
     */
    public final void sendCommand(short status) {
        Packet packet = CommandPacket.create(getRequest().getHeader(), status);
        QChatManager.getInstance().sendPacket(packet);
    }
}
