package com.netease.nimlib.biz.response.notify;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * A user's status changed, told to its subscribers (service 19, command 2): 103 the account, 2 the
 * status type, 3 its extension, 10 the time, 12 the client type (UserStatusCodec.toUserStatus).
 */
@ResponseId(service = 19, command = "2")
public class MessageNotifyPacket extends Response {

    private SparseValueMap property;

    @Override
    public PackReader unpackBody(PackReader reader) {
        property = (SparseValueMap) reader.readInto(new SparseValueMap());
        return null;
    }

    public SparseValueMap getProperty() {
        return property;
    }
}
