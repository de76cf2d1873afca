/*
 * Join-and-accept request for service 0x0f, command 0x11, filled from a JoinAndAcceptParam into a
 * SparseValueMap in the constructor. Channel, account and request ids under tags 3, 11 and 12 are
 * always set. Custom info, the offline flag, self uid, the nertc channel name, the token TTL and
 * the query parameter map (tags 20, 21, 23, 25, 26 and 28) are each added only when their getter
 * returns non-null. packRequest wraps the map in a new PackWriter.
 */
package com.netease.nimlib.avsignalling.request;

import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.sdk.avsignalling.model.JoinAndAcceptParam;

public class JoinAndAcceptRequest extends BaseRequest {

    private SparseValueMap packet;

    public JoinAndAcceptRequest(JoinAndAcceptParam para) {
        packet = new SparseValueMap();
        packet.put(3, para.getChannelId());
        packet.put(11, para.getAccountId());
        packet.put(12, para.getRequestId());
        // 用户自定义
        if (para.getCustomInfo() != null) {
            packet.put(20, para.getCustomInfo());
        }
        // offline
        if (para.getOfflineEnable() != null) {
            // A null offline flag leaves tag 21 out entirely instead of sending 0.
            packet.put(21, para.getOfflineEnable() ? 1 : 0);
        }

        if (para.getSelfUid() != null) {
            packet.put(23, para.getSelfUid().longValue());
        }

        if (para.getNertcChannelName() != null) {
            packet.put(25, para.getNertcChannelName());
        }

        if (para.getNertcTokenTtl() != null) {
            packet.put(26, para.getNertcTokenTtl().longValue());
        }

        if (para.getNertcJoinRoomQueryParamMap() != null) {
            packet.put(28, para.getNertcJoinRoomQueryParamMap());
        }
    }

    @Override
    public PackWriter packRequest() {
        PackWriter packer = new PackWriter();
        packer.put(packet);
        return packer;
    }

    @Override
    public byte getServiceId() {
        return 0x0f;
    }

    @Override
    public byte getCommandId() {
        return 0x11;
    }
}
