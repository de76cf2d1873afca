/*
 * Turns a push settings object into the property map for updating do-not-disturb push config. The
 * constructor encodes every field up front and keeps the settings object so getSetting can hand it
 * back later. packRequest only writes the map and logs it between begin and end lines.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.model.QChatPushSettings;
import com.netease.nimlib.sdk.qchat.enums.QChatPushMsgType;

/**
 * 更新免打扰推送配置
 */
public class QChatUpdateDndPushConfigRequest extends BaseRequest {

    private QChatPushSettings setting;
    private SparseValueMap property;

    public QChatUpdateDndPushConfigRequest(QChatPushSettings setting) {
        this.setting = setting;
        property = new SparseValueMap();
        // The two flags are encoded in opposite senses: here show-no-detail true gives 2 and false
        // gives 1, while at key 2 no-disturb open true gives 1 and false gives 2.
        property.put(1, setting.isPushShowNoDetail() ? 2 : 1);
        property.put(2, setting.isNoDisturbOpen() ? 1 : 2);
        // Keys 3 to 6 hold the begin hour, begin minute, end hour and end minute, put as the
        // settings return them.
        property.put(3, setting.getNoDisturbBeginHour());
        property.put(4, setting.getNoDisturbBeginMinute());
        property.put(5, setting.getNoDisturbEndHour());
        property.put(6, setting.getNoDisturbEndMinute());
        QChatPushMsgType msgType = setting.getPushMsgType();
        // Key 7 is written only when a message type is set; a null type leaves that key out of the
        // map.
        if (msgType != null) {
            property.put(7, msgType.getValue());
        }
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 29;
    }

    public PackWriter packRequest() {
        PackWriter packet = new PackWriter();
        packet.putProperty(property);
        NimLog.logLine("************ QChatUpdateDndPushConfigRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", property);
        NimLog.logLine("************ QChatUpdateDndPushConfigRequest end ****************");
        return packet;
    }

    public QChatPushSettings getSetting() {
        return setting;
    }
}
