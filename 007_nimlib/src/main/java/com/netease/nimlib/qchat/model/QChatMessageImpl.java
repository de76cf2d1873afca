/*
 * Adds client-side state to the shared message fields of QChatMessageBase: a direction, a local
 * extension stored as a JSON string, and a checked flag. A message is built either from a send
 * parameter, where applySendParam fills the base fields, or from a received packet. In the packet
 * case, applyPacket fills the base fields and then direction and status are set.
 */
package com.netease.nimlib.qchat.model;

import android.text.TextUtils;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.QChatLoginState;
import com.netease.nimlib.session.ExtensionSerializer;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.param.QChatSendMessageParam;

import java.util.Map;

/**
 * 消息基本类型
 */

public class QChatMessageImpl extends QChatMessageBase implements QChatMessage {
    private MsgDirectionEnum direct;
    private String extensionJson;
    /**
     * The flag has three states: null means never set, which is distinct from true and false.
     */
    private Boolean checked = null;

    @Override
    public boolean isTheSame(QChatMessage message) {
        // Two messages match only when both server ids equal the same positive value and both
        // uuids equal the same non-empty string; for example, server ids 0 and 0 never match, even
        // with equal uuids.
        if (!(message instanceof QChatMessageImpl)){ //非qchat子类消息，直接返回false
            return false;
        }

        // 服务端ID与UUID都需一致
        return getMsgIdServer() > 0L && message.getMsgIdServer() == getMsgIdServer()
                && !TextUtils.isEmpty(getUuid()) && TextUtils.equals(message.getUuid(), getUuid());
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return direct;
    }

    @Override
    public void setDirect(MsgDirectionEnum direct) {
        this.direct = direct;
    }

    @Override
    public Map<String, Object> getLocalExtension() {
        // The extension is held only as JSON and is rebuilt into a map through ExtensionSerializer
        // on each call.
        return ExtensionSerializer.jsonToMap(extensionJson);
    }


    @Override
    public void setLocalExtension(Map<String, Object> localExtension) {
        extensionJson = ExtensionSerializer.mapToJson(localExtension);
    }

    public String getExtensionJson() {
        return extensionJson;
    }

    public void setExtensionJson(String extensionJson) {
        this.extensionJson = extensionJson;
    }

    @Override
    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    @Override
    public Boolean isChecked() {
        return checked;
    }

    @Override
    public boolean isDeleted() {
        // A server status of exactly 2 marks the message as deleted.
        return getServerStatus() == 2;
    }

    @Override
    public void setStatus(MsgStatusEnum status) {
        // Status is delegated to the base class's send status, so setStatus and getStatus share
        // that single field.
        setSendMsgStatus(status);
    }

    @Override
    public MsgStatusEnum getStatus() {
        return getSendMsgStatus();
    }

    /**
     * 从发送参数构造消息
     */
    public static QChatMessageImpl fromSendParam(QChatSendMessageParam param){
        QChatMessageImpl message = new QChatMessageImpl();
        applySendParam(param, message);
        return message;
    }

    /**
     * 填充发送参数信息
     */
    public static void fillFromSendParam(QChatSendMessageParam param, QChatMessageImpl message){
        applySendParam(param, message);
    }

    /**
     * 从消息包构造消息
     */
    public static QChatMessageImpl fromProperty(SparseValueMap packet){
        QChatMessageImpl message = new QChatMessageImpl();
        applyPacket(packet, message);
        // The direction is Out when the sender equals the logged-in account and In otherwise. This
        // needs a non-null logged-in account, since getAccount() is dereferenced here.
        if (QChatLoginState.getInstance().getAccount().equals(message.getFromAccount())) {
            message.direct = MsgDirectionEnum.Out;
        }else {
            message.direct = MsgDirectionEnum.In;
        }
        // A message parsed from a packet is always marked successful, whatever status the base
        // fields had.
        message.setStatus(MsgStatusEnum.success);
        return message;
    }
}
