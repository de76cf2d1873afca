package com.netease.nimlib.d.d.h;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.sdk.msg.model.MsgDeleteSelfOption;

/**
 * A message this account deleted for itself, told by the server (service 7, command 122, a number
 * of this project's own): the deleted message's field map.
 */
@ResponseId(service = 7, command = "122")
public class DeleteMsgSelfNotify extends Response {

    private MsgDeleteSelfOption option;

    @Override
    public PackReader unpackBody(PackReader reader) {
        option = new MsgDeleteSelfOption((SparseValueMap) reader.readInto(new SparseValueMap()));
        return null;
    }

    public MsgDeleteSelfOption getOption() {
        return option;
    }
}
