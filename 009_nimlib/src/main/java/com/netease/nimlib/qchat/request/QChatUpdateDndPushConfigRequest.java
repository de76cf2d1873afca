/*
 * Encodes a do-not-disturb push configuration into a map once, in the constructor. packRequest
 * wraps and logs that map, sent as service 24, command 29. The original config object is kept so
 * that getConfig can return it.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.model.QChatPushSettings;
import com.netease.nimlib.sdk.qchat.enums.QChatPushMsgType;

/**
 * 设置免打扰配置
 */
public class QChatUpdateDndPushConfigRequest extends BaseRequest {

    private QChatPushSettings config;
    private SparseValueMap properties;

    public QChatUpdateDndPushConfigRequest(QChatPushSettings config) {
        this.config = config;
        properties = new SparseValueMap();
        // The two flags use opposite encodings. Hiding detail maps true to 2 and false to 1, while
        // the no-disturb switch maps true to 1 and false to 2. A null config throws here.
        properties.put(1, config.isPushShowNoDetail() ? 2 : 1);
        properties.put(2, config.isNoDisturbOpen() ? 1 : 2);
        // Start and end times are sent as separate hour and minute integers in tags 3 to 6, copied
        // without any range checks.
        properties.put(3, config.getNoDisturbStartHour());
        properties.put(4, config.getNoDisturbStartMinute());
        properties.put(5, config.getNoDisturbEndHour());
        properties.put(6, config.getNoDisturbEndMinute());
        QChatPushMsgType pushMsgType = config.getPushMsgType();
        // When there is no push message type, tag 7 is left out entirely rather than sent with a
        // default.
        if (pushMsgType != null) {
            properties.put(7, pushMsgType.getValue());
        }
    }

    @Override
    public PackWriter packRequest() {
        PackWriter request = new PackWriter();
        request.putProperty(properties);
        NimLog.log("************ QChatUpdateDndPushConfigRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", properties);
        NimLog.log("************ QChatUpdateDndPushConfigRequest end ****************");
        return request;
    }

    @Override
    public byte getServiceId() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 29;
    }

    public QChatPushSettings getConfig() {
        return config;
    }
}
