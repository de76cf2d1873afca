package com.netease.nimlib.biz.response.friend;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * An account answered this account's friend request, or added it (command 101): the account, the verify type (1 added directly, 3 accepted, 4 refused), the message fields (0: 1 when 1 holds a message) and the postscript.
 */
@ResponseId(service = 12, command = "101")
public class FriendAddResultNotify extends Response {

    private String account;

    private byte verifyType;

    private SparseValueMap property;

    private String postscript;

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        account = reader.popString();
        verifyType = reader.popByte();
        property = (SparseValueMap) reader.readInto(new SparseValueMap());
        postscript = reader.popString();
        return null;
    }

    public String getAccount() {
        return account;
    }

    public byte getVerifyType() {
        return verifyType;
    }

    public SparseValueMap getProperty() {
        return property;
    }

    public String getPostscript() {
        return postscript;
    }
}
