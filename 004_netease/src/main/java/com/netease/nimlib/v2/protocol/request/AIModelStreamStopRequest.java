package com.netease.nimlib.v2.protocol.request;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * Stops the streamed reply of an AI model call (service 29, command 37, a number of this
 * project's own): 2 the request id, 3 the stream's type, 4 the caller, 6 the AI account.
 */
public class AIModelStreamStopRequest extends RequestContext {

    public AIModelStreamStopRequest(SparseValueMap property) {
        super(29, 37, property);
    }
}
