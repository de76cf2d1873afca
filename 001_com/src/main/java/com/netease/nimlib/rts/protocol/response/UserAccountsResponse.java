package com.netease.nimlib.rts.protocol.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.PacketInfo;
import com.netease.nimlib.push.packet.field.StringLongMap;
import com.netease.nimlib.push.packet.stream.PackReader;

import java.util.Map;

/**
 * 查询uid对应account响应
 */
@PacketInfo(type = 11, version = "15")
public class UserAccountsResponse extends Response {
    private long timestamp;
    private Map<String, Long> userAccounts;

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public PackReader read(PackReader input) throws Exception {
        //ts
        timestamp = input.readLong();
        //用户信息
        StringLongMap result = new StringLongMap();
        input.readInto(result);
        // The field holds the same map object that the reader filled; getUserAccounts hands out
        // that map.
        userAccounts = result.values;
        return null;
    }

    public Map<String, Long> getUserAccounts() {
        return userAccounts;
    }
}
