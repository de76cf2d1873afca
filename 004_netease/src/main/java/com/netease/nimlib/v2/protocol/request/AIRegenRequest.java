package com.netease.nimlib.v2.protocol.request;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * Asks the AI account for a new reply to a message (service 7, command 102, a number of this
 * project's own): sender, receiver, AI account, the message's ids, time, conversation type, the
 * operation and the thread reply's ids.
 */
public class AIRegenRequest extends RequestContext {

    public AIRegenRequest(SparseValueMap property) {
        super(7, 102, property);
    }
}
