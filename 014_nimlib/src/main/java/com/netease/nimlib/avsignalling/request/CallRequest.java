/*
 * Builds the call request for service 0x0f, command 0x10 by filling a SparseValueMap from a
 * CallExParam in the constructor; packRequest only wraps that map in a new PackWriter. Channel
 * type, account id and request id are always written under tags 1, 11 and 12. Every other field,
 * or the push config as a group, is written only when its getter returns non-null, so absent
 * values are left out of the packet.
 */
package com.netease.nimlib.avsignalling.request;

import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.sdk.avsignalling.model.CallExParam;
import com.netease.nimlib.sdk.avsignalling.model.SignallingPushConfig;

public class CallRequest extends BaseRequest {

    private SparseValueMap packet;

    public CallRequest(CallExParam para) {
        packet = new SparseValueMap();
        packet.put(1, para.getChannelType().getValue());
        // 自己的 accountID
        packet.put(11, para.getAccountId());
        // 请求 ID
        packet.put(12, para.getRequestId());
        // 频道名称
        if (para.getChannelName() != null) {
            packet.put(2, para.getChannelName());
        }
        // 频道扩展字段
        if (para.getChannelExt() != null) {
            packet.put(7, para.getChannelExt());
        }
        // 用户自定义
        if (para.getCustomInfo() != null) {
            packet.put(20, para.getCustomInfo());
        }
        // offline
        if (para.getOfflineEnable() != null) {
            // The offline flag goes on the wire as 1 or 0 under tag 21; when it is null the tag is
            // omitted.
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
        // 推送配置
        SignallingPushConfig config = para.getPushConfig();
        // With a config present, tags 13 to 17 are all written: the two flags as 1 or 0, and
        // title, content and payload as returned, even when those are null.
        if (config != null) {
            packet.put(13, config.needPush() ? 1 : 0);
            packet.put(17, config.needBadge() ? 1 : 0);
            packet.put(14, config.getPushTitle());
            packet.put(15, config.getPushContent());
            packet.put(16, config.getPushPayload());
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
        return 0x10;
    }
}
