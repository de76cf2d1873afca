/*
 * Base class for requests whose body may be followed by an optional anti-spam property map. The
 * constructor converts the config once. packRequest asks the subclass to write its body through
 * fillPacket and then appends the anti-spam map, so in this method the anti-spam part always comes
 * after the body.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.QChatMessageConverter;
import com.netease.nimlib.sdk.qchat.model.QChatAntiSpamConfig;

/**
 * 支持反垃圾检测的请求父类
 */
public abstract class QChatAntiSpamRequest extends BaseRequest {

    /**
     * 反垃圾检测属性的packet
     */
    private SparseValueMap antiSpamProperty;

    public QChatAntiSpamRequest(QChatAntiSpamConfig antiSpamConfig) {
        // A null config leaves the property null, and packRequest then writes only the subclass
        // body.
        if (antiSpamConfig != null) {
            antiSpamProperty = QChatMessageConverter.convertAntiSpamConfig(antiSpamConfig);
        }
    }

    public PackWriter packRequest() {
        // 先由子类写入请求体，再追加反垃圾属性
        PackWriter packet = fillPacket(new PackWriter());
        if (antiSpamProperty != null) {
            packet.putProperty(antiSpamProperty);
            NimLog.logProperty(getServiceId(), getCommandId(), "antiSpamProperty", getAntiSpamProperty());
        }
        return packet;
    }

    public byte getServiceId() {
        return 24;
    }

    /**
     * Subclasses write their own fields into the given writer and return a writer; packRequest
     * appends the anti-spam map to whatever is returned.
     */
    public abstract PackWriter fillPacket(PackWriter packetWriter);

    protected SparseValueMap getAntiSpamProperty() {
        return antiSpamProperty;
    }
}
