package com.netease.nimlib.coexist.biz.dispatch;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.coexist.biz.callback.ResponseHandler;
import com.netease.nimlib.coexist.biz.response.error.ErrorResponse;
import com.netease.nimlib.coexist.chatroom.callback.BaseChatRoomHandler;
import com.netease.nimlib.coexist.chatroom.callback.ChatRoomResponseRegistry;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

import java.util.concurrent.Executor;

/**
 * Turns a client's packets into responses on its executor: the class the registry names reads the
 * body; the command's handler takes the response, else it goes to the request waiting for it, or
 * as a notification.
 */
public class ResponseDispatcher {

    private final ChatRoomResponseRegistry registry;

    private final Executor executor;

    private final ResponseHandler observer;

    public ResponseDispatcher(ChatRoomResponseRegistry registry, Executor executor, ResponseHandler observer) {
        this.registry = registry;
        this.executor = executor;
        this.observer = observer;
    }

    public void dispatch(final Response.Packet packet) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                handle(packet);
            }
        });
    }

    private void handle(Response.Packet packet) {
        Response response = packet instanceof ErrorResponse ? ((ErrorResponse) packet).response : createResponse(packet.header, packet.body);
        if (response == null) {
            return;
        }
        NimLog.logResponse("ResponseDispatcher", "receive " + response);
        try {
            BaseChatRoomHandler handler = registry.getHandler(packet.header.getServiceId(), packet.header.getCommandId());
            if (handler != null) {
                handler.handle(response);
                // a handled response that answers a request still ends the request's task
                if (packet.header.getSerialId() != 0) {
                    observer.handleResponse(response);
                }
            } else if (packet.header.getSerialId() == 0 || !observer.handleResponse(response)) {
                observer.handleNotification(response);
            }
        } catch (RuntimeException e) {
            NimLog.error("ResponseDispatcher", "handle " + response + " error", e);
        }
    }

    protected Response createResponse(PacketHeader header, PackReader body) {
        Class<? extends Response> clazz = registry.getResponseClass(header.getServiceId(), header.getCommandId());
        try {
            Response response = clazz == null ? new Response() : clazz.newInstance();
            response.setHeader(header);
            // a reply whose success its body tells (a code of its own) is read on the header's 200
            if (clazz != null && (response.getResCode() == 200 || response.isSuccess()) && body != null) {
                response.unpackBody(body);
            }
            return response;
        } catch (Exception e) {
            NimLog.error("ResponseDispatcher", "unpack " + header + " error", e);
            return null;
        }
    }
}
