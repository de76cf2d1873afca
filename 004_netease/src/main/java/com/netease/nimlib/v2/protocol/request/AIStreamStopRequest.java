package com.netease.nimlib.v2.protocol.request;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * Stops an AI reply that is streaming (service 7, command 103, a number of this project's own):
 * the message's ids, conversation type, sender, receiver, AI account, the operation and the
 * content it ends with.
 */
public class AIStreamStopRequest extends RequestContext {

    public AIStreamStopRequest(SparseValueMap property) {
        super(7, 103, property);
    }
}
