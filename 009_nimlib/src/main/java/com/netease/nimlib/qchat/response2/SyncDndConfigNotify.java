/*
 * Turns one property bundle into a QChatDndConfig, then reads a trailing long timestamp from the
 * packet, and exposes both through getters. Keys 1 to 7 of the bundle map onto the config's
 * fields. The timestamp sits after the bundle in the packet, so it can only be popped once the
 * bundle has been unpacked.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.model.QChatPushSettings;
import com.netease.nimlib.sdk.qchat.enums.QChatPushMsgType;

/**
 * 同步免打扰配置通知
 */
@ResponseId(sid = 24, cid = "30")
public class SyncDndConfigNotify extends Response {

    private QChatPushSettings syncConfig;

    private long timestamp;

    @Override
    public PackReader unpackBody(PackReader pkt) throws Exception {
        // The config is created before unpacking, so if unpacking throws, the getter returns a
        // default-constructed config rather than null.
        this.syncConfig = new QChatPushSettings();

        SparseValueMap property = VarIntCodec.readIntStringMap(pkt);

        PacketHeader head = getHead();
        if (head != null) {
            NimLog.logLine("************ QChatSyncDndConfigNotify begin ****************");
            NimLog.logPacket(head.getServiceId(), head.getCommandId(), "code = " + getResultCode());
            NimLog.logPacketField(head.getServiceId(), head.getCommandId(), "property", property);
            NimLog.logLine("************ QChatSyncDndConfigNotify end ****************");
        }

        // 推送通知详情配置
        this.syncConfig.setPushShowNoDetail(property.getInteger(1) == 2);
        // 免打扰开关
        this.syncConfig.setNoDisturbOpen(property.getInteger(2) == 1);
        // Keys 3 to 6 are copied as plain integers with no range check here, so 22, 0, 8, 30 sets
        // a start of 22:00 and an end of 08:30. The two flags above are true only for exactly 2
        // and exactly 1 respectively; any other value, including 0, gives false.
        this.syncConfig.setStartHour(property.getInteger(3));
        this.syncConfig.setStartMinute(property.getInteger(4));
        this.syncConfig.setEndHour(property.getInteger(5));
        this.syncConfig.setEndMinute(property.getInteger(6));
        // 推送消息类型
        this.syncConfig.setPushMsgType(QChatPushMsgType.typeOfValue(property.getInteger(7)));

        // The timestamp follows the bundle on the wire, so moving this pop above the unpack would
        // misread both.
        this.timestamp = pkt.popLong();

        return null;
    }

    public QChatPushSettings getSyncConfig() {
        return syncConfig;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
