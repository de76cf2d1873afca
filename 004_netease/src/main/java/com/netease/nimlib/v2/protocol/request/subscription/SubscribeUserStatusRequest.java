/*
 * Builds the subscribe request from an options map and a list of account ids. packRequest writes
 * the map first and the accounts after it. That order is the packet layout, so swapping the two
 * writes changes what goes on the wire.
 */
package com.netease.nimlib.v2.protocol.request.subscription;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.List;

/**
 * Subscribes to the status of accounts (service 19, command 3): the options, then the accounts.
 */
public class SubscribeUserStatusRequest extends BaseRequest {

    private final List<String> accountIds;
    private final SparseValueMap params;

    public SubscribeUserStatusRequest(List<String> accountIds, SparseValueMap params) {
        this.accountIds = accountIds;
        this.params = params;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = new PackWriter().writeMarshallable(params);
        // The account list is the reference passed to the constructor and is read only here, at
        // pack time. Changes made to it before packing are therefore sent.
        VarIntCodec.writeCollection(writer, accountIds);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 19;
    }

    @Override
    public byte getCommandId() {
        // Fixed at 3, whatever the list holds.
        return 3;
    }
}
