/*
 * Base for chat room requests; the service id is chosen by the protocol mapper from the request's
 * V2 flag.
 */
package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.coexist.v2.protocol.ProtocolTypeMapper;

public abstract class BaseRequest extends com.netease.nimlib.coexist.biz.request.Request {

    @Override
    public byte getServiceId() {
        return ProtocolTypeMapper.chatroomServiceId(isV2());
    }
}
