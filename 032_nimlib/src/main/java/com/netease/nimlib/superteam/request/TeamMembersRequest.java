/*
 * Packs an account id, a collection of account ids and an enabled flag, in that order, for service
 * 0x15, command 29.
 */
package com.netease.nimlib.superteam.request;

import java.util.ArrayList;

public class TeamMembersRequest extends com.netease.nimlib.biz.request.BaseRequest {

    private String accountId;

    private ArrayList<String> accountIds;

    private boolean enabled;

    public TeamMembersRequest(String accountId, ArrayList<String> accountIds, boolean enabled) {
        this.accountId = accountId;
        // A null list is replaced by an empty one, so writeCollection and getAccountIds never see
        // null.
        this.accountIds = accountIds == null ? new ArrayList<String>(0) : accountIds;
        this.enabled = enabled;
    }

    @Override
    public com.netease.nimlib.push.packet.stream.PackWriter packRequest() {
        com.netease.nimlib.push.packet.stream.PackWriter requestPacket = new com.netease.nimlib.push.packet.stream.PackWriter();
        requestPacket.putString(accountId);
        com.netease.nimlib.push.packet.stream.VarIntCodec.writeCollection(requestPacket, accountIds);
        // The flag goes out as a full int, 1 for true and 0 for false, rather than as a boolean.
        requestPacket.putInt(enabled ? 1 : 0);
        return requestPacket;
    }

    @Override
    public byte getServiceId() {
        return 0x15;
    }

    @Override
    public byte getCommandId() {
        return 29;
    }

    public String getAccountId() {
        return accountId;
    }

    public ArrayList<String> getAccountIds() {
        return accountIds;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
