package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.coexist.biz.request.ProtocolEvent;
import com.netease.nimlib.coexist.v2.protocol.ProtocolTypeMapper;

public abstract class BaseRequest extends ProtocolEvent {

    /**
     * The service id depends on the request's V2 flag, so each request class serves both flows.
     */
    @Override
    public byte getProtocolType() {
        return ProtocolTypeMapper.chatroomServiceId(isV2());
    }
}
