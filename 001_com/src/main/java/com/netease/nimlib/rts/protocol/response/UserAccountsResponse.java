/*
 * Decodes the service 11, command 15 reply that maps account strings to uids. It keeps the
 * timestamp and the map for callers to read through the getters.
 */
package com.netease.nimlib.rts.protocol.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.StringLongMap;
import com.netease.nimlib.push.packet.stream.PackReader;

import java.util.Map;

/**
 * 查询uid对应account响应
 */
@ResponseId(serviceId = 11, commandIds = "15")
public class UserAccountsResponse extends Response {
    private long timestamp;
    private Map<String, Long> userAccounts;

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Reads the timestamp first and the string-to-long map second, and this order has to match the
     * body layout. The map comes from the helper's values field, and the method returns null.
     */
    @Override
    public PackReader unpackBody(PackReader input) throws Exception {
        //ts
        timestamp = input.readLong();
        //用户信息
        StringLongMap result = new StringLongMap();
        input.readInto(result);
        userAccounts = result.values;
        return null;
    }

    public Map<String, Long> getUserAccounts() {
        return userAccounts;
    }
}
