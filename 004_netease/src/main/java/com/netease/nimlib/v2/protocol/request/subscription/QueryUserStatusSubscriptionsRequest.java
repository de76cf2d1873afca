package com.netease.nimlib.v2.protocol.request.subscription;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.List;

/**
 * Asks for the account's status subscriptions, of the accounts given or all (service 19, command 6; all of them, command 7): the options, then the accounts.
 */
public class QueryUserStatusSubscriptionsRequest extends BaseRequest {

    private final List<String> accountIds;
    private final SparseValueMap params;

    public QueryUserStatusSubscriptionsRequest(List<String> accountIds, SparseValueMap params) {
        this.accountIds = accountIds;
        this.params = params;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = new PackWriter().writeMarshallable(params);
        VarIntCodec.writeCollection(writer, accountIds);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 19;
    }

    @Override
    public byte getCommandId() {
        return (byte) (accountIds == null || accountIds.isEmpty() ? 7 : 6);
    }
}
