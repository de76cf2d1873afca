/*
 * Collects the requested profiles: unpackBody reads a var-int count, then that many sparse maps,
 * and appends each to one list that getUsers returns in arrival order.
 */
package com.netease.nimlib.biz.response.user;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;

import java.util.ArrayList;
import java.util.List;

/**
 * The profiles asked for, each a property map (see NimUserInfoImpl).
 */
@ResponseId(service = 3, command = "7")
public class GetUserInfoResponse extends Response {

    /**
     * The list is created with the object, so getUsers never returns null, even before unpacking
     * or when the count is 0.
     */
    private final List<SparseValueMap> users = new ArrayList<>();

    @Override
    public PackReader unpackBody(PackReader reader) {
        int count = reader.readVarIntLength();
        for (int i = 0; i < count; i++) {
            users.add((SparseValueMap) reader.readInto(new SparseValueMap()));
        }
        return null;
    }

    public List<SparseValueMap> getUsers() {
        return users;
    }
}
