package com.netease.nimlib.biz.response.auth;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * The login reply: on success, the account as the server knows it and the server's time.
 */
@ResponseId(service = 2, command = "2")
public class LoginResponse extends Response {

    private final SparseValueMap property = new SparseValueMap();

    @Override
    public PackReader unpackBody(PackReader reader) {
        reader.readInto(property);
        return null;
    }

    public String getAccount() {
        return property.getString(1);
    }

    public long getServerTime() {
        return property.getLong(2);
    }
}
