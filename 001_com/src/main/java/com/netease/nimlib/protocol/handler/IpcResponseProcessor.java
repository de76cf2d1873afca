/*
 * Processes responses with the push-side factory and forwards raw packets to another process over
 * IPC. createResponse builds the response object and, unless shouldSendToUi rules the packet out,
 * hands the header and reader to IpcSender. dispatch drops packets whose key has no handler before
 * the base processing runs, and accept takes every response.
 */
package com.netease.nimlib.protocol.handler;

import com.netease.nimlib.SdkState;
import com.netease.nimlib.concurrent.executor.TaskExecutor;
import com.netease.nimlib.ipc.IpcSender;
import com.netease.nimlib.ipc.chunk.ChunkHelper;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * IPC通信
 */
public class IpcResponseProcessor extends ResponseProcessor {

    public IpcResponseProcessor(TaskExecutor executor, ResponseFilter filter) {
        super(ResponseFactory.getInstance(true), executor, filter);
    }

    private void sendToIpc(PacketHeader packet, PackReader reader) {
        // 数据发给UI进程
        Response.Payload payload = new Response.Payload();
        payload.packet = packet;
        payload.reader = reader;
        if (ChunkHelper.shouldChunk(packet, reader)) {
            payload.attachment = ChunkHelper.getInstance().getAttachment(packet);
        }
        IpcSender.send(payload);
    }

    @Override
    protected Response createResponse(PacketHeader packet, PackReader reader) {
        // The response is built first either way, but the forwarding check below is skipped once
        // kicked out, so every packet is forwarded then. The cast in that check holds because the
        // constructor passes getInstance(true).
        Response response = responseFactory.newResponse(packet);

        // 判断下是否需要传递给UI进程
        if (!SdkState.isKickedOut()) {
            if (!((PushResponseFactory) responseFactory).shouldSendToUi(packet)) {
                return response;
            }
        }

        // Runs even when newResponse returned null, so packets with no response class are still
        // forwarded.
        sendToIpc(packet, reader);

        return response;
    }

    @Override
    protected void dispatch(PacketHeader packet, PackReader reader, int subtype) {
        if (responseFactory.getHandler(packet) == null) {
            return;
        }
        super.dispatch(packet, reader, subtype);
    }

    @Override
    protected boolean accept(Response response) {
        return true;
    }
}
