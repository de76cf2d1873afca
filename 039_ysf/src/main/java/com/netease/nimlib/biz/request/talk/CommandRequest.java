package com.netease.nimlib.biz.request.talk;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * A command from one account to another that is not stored as a message (a custom
 * notification): its kind and the field map the sender fills.
 */
public abstract class CommandRequest extends BaseRequest {

    private final int msgType;

    private SparseValueMap msg;

    public CommandRequest(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsg(SparseValueMap msg) {
        this.msg = msg;
    }

    @Override
    public PackWriter packRequest() {
        return new PackWriter().put(msg);
    }
}
