package com.netease.nimlib.biz.request.message;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.v2.message.impl2.ClientAntispamResultImpl;

/**
 * Changes a sent message (service 7, command 101, a number of this project's own): the fields
 * the modify property holds, under the message's own keys (11 its client id); the client's
 * antispam result stays with the request for its reply.
 */
public class MessageRequestContext extends RequestContext {

    private boolean v2Api;

    private ClientAntispamResultImpl antispamResult;

    public MessageRequestContext() {
        super(7, 101, null);
    }

    public void setV2Api(boolean v2Api) {
        this.v2Api = v2Api;
        setV2(v2Api);
    }

    public boolean isV2Api() {
        return v2Api;
    }

    public void setModifyProperty(SparseValueMap property) {
        setRequestReader(property);
    }

    public void setClientAntispamResult(ClientAntispamResultImpl result) {
        this.antispamResult = result;
    }

    public ClientAntispamResultImpl getAntispamResult() {
        return antispamResult;
    }
}
