/*
 * Builds a request for service 0x15, command 0x20 whose body is a list of member maps, one per
 * account. The constructor passes each account and the shared timetag through buildMember.
 * packRequest then writes a varint count followed by each map in list order.
 */
package com.netease.nimlib.superteam.request;

import android.text.TextUtils;

import java.util.List;

public class BatchMemberRequest extends com.netease.nimlib.biz.request.BaseRequest {

    private List<com.netease.nimlib.push.packet.field.SparseValueMap> members;

    public BatchMemberRequest(List<String> accounts, long timetag) {
        // Each account yields exactly one map, so an empty account still takes a slot as an empty
        // map and is counted in the size written later.
        this.members = com.netease.nimlib.util.CollectionUtils.map(accounts, account -> buildMember(account, timetag));
    }

    @Override
    public com.netease.nimlib.push.packet.stream.PackWriter packRequest() {
        com.netease.nimlib.push.packet.stream.PackWriter requestPacket = new com.netease.nimlib.push.packet.stream.PackWriter();
        // A null or empty list leaves the body empty instead of writing a zero count.
        if (members != null && !members.isEmpty()) {
            requestPacket.writeVarInt(members.size());
            for (com.netease.nimlib.push.packet.field.SparseValueMap member : members) {
                requestPacket.putProperty(member);
            }
        }
        return requestPacket;
    }

    @Override
    public byte getServiceId() {
        return 0x15;
    }

    @Override
    public byte getCommandId() {
        return 0x20;
    }

    private com.netease.nimlib.push.packet.field.SparseValueMap buildMember(String account, long timetag) {
        com.netease.nimlib.push.packet.field.SparseValueMap tuple = new com.netease.nimlib.push.packet.field.SparseValueMap();
        // A null or empty account returns a map with no keys at all and skips the timetag clamp.
        if (TextUtils.isEmpty(account)) {
            return tuple;
        }
        // 负时间戳按 0 处理
        if (timetag < 0) {
            timetag = 0;
        }
        // Key 1 always holds the fixed value 2, key 2 the account and key 3 the timetag; for
        // example, a timetag of -5 is stored as 0.
        tuple.put(1, 2);
        tuple.put(2, account);
        tuple.put(3, timetag);

        return tuple;
    }

    public List<com.netease.nimlib.push.packet.field.SparseValueMap> getMembers() {
        return members;
    }
}
