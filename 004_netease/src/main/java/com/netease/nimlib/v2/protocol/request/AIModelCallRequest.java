package com.netease.nimlib.v2.protocol.request;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * Asks an AI account's model to answer (service 29, command 35): the AI account, the request id,
 * the content, the context messages, the prompt variables, the model settings, the antispam
 * settings and whether the reply is streamed (AiProtocolTransfer.buildRequest). The server
 * answers at once; the model's reply comes in its own notification.
 */
public class AIModelCallRequest extends RequestContext {

    public AIModelCallRequest(SparseValueMap property) {
        super(29, 35, property);
    }
}
