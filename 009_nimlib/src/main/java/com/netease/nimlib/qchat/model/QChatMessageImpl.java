/*
 * A QChat message that adds, on top of the inherited fields, a direction, a local extension held
 * as a JSON string, and a checked flag. Static factories build it from a send parameter, from a
 * server property map, from a cached local record, or by copying another message.
 * fromLocalMsgProperty runs fromProperty first and then lays the cache's local tags over its
 * result, so cached values replace the defaults fromProperty sets. Status get and set go straight
 * to the inherited send status.
 */
package com.netease.nimlib.qchat.model;

import android.text.TextUtils;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.cache.QChatLocalMessageCacheDBHelper.QChatMsgLocalTag;
import com.netease.nimlib.qchat.QChatLoginState;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.param.QChatSendMessageParam;
import com.netease.nimlib.session.ExtensionSerializer;

import java.util.Map;

/**
 * 圈组消息实体
 *
 */

public class QChatMessageImpl extends QChatMessageImplInternal implements QChatMessage {

    private MsgDirectionEnum direct;

    private String localExtension; // 本地拓展
    /**
     * Boxed so it can stay null, meaning never set, which is distinct from false; it starts as
     * null.
     */
    private Boolean isChecked = null; //是否被选中

    @Override
    public boolean isTheSame(QChatMessage message) {
        if (!(message instanceof QChatMessageImpl)) {
            return false;
        }
        // Needs a positive server id and a non-empty uuid, each equal on both sides; a message
        // whose server id is still 0 matches nothing, not even itself.
        return getMsgIdServer() > 0
                && message.getMsgIdServer() == getMsgIdServer()
                && !TextUtils.isEmpty(getUuid())
                && TextUtils.equals(message.getUuid(), getUuid());
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return direct;
    }

    @Override
    public void setDirect(MsgDirectionEnum direction) {
        this.direct = direction;
    }

    @Override
    public Map<String, Object> getLocalExtension() {
        // The extension is kept only as a JSON string; this parses it on each call, and
        // setLocalExtension serializes a map back into the string.
        return ExtensionSerializer.jsonToMap(localExtension);
    }

    @Override
    public void setLocalExtension(Map<String, Object> localExtension) {
        this.localExtension = ExtensionSerializer.mapToJson(localExtension);
    }

    public String getLocalExtensionStr() {
        return localExtension;
    }

    public void setLocalExtensionStr(String localExtension) {
        this.localExtension = localExtension;
    }

    @Override
    public void setChecked(Boolean checked) {
        isChecked = checked;
    }

    @Override
    public Boolean isChecked() {
        return isChecked;
    }

    @Override
    public boolean isDeleted() {
        return getServerStatus() == 2;
    }

    @Override
    public void setStatus(MsgStatusEnum mse) {
        setSendMsgStatus(mse);
    }

    @Override
    public MsgStatusEnum getStatus() {
        return getSendMsgStatus();
    }

    public static QChatMessageImpl fromMessage(QChatMessageImpl target, QChatMessageImpl src) {
        // Inherited fields are copied first by the base helper, which takes source before target,
        // the reverse of this method's argument order.
        QChatMessageImplInternal.fromMessage(src, target);
        target.localExtension = src.localExtension;
        target.isChecked = src.isChecked;
        target.direct = src.direct;
        target.setStatus(src.getStatus());
        return target;
    }

    public static QChatMessageImpl fromParam(QChatSendMessageParam param) {
        QChatMessageImpl target = new QChatMessageImpl();
        QChatMessageImplInternal.fromParam(param, target);
        return target;
    }

    public static void fromParam(QChatSendMessageParam param, QChatMessageImpl target) {
        QChatMessageImplInternal.fromParam(param, target);
    }

    public static QChatMessageImpl fromProperty(SparseValueMap property) {
        QChatMessageImpl target = new QChatMessageImpl();
        QChatMessageImplInternal.fromProperty(property, target);
        // Compares the sender with the current login account: an equal account gives Out, and any
        // other sender gives In.
        target.direct = QChatLoginState.getInstance().getAccount().equals(target.getFromAccount()) ? MsgDirectionEnum.Out : MsgDirectionEnum.In;
        // Every message built here starts as success; fromLocalMsgProperty may replace this with
        // the cached send status.
        target.setStatus(MsgStatusEnum.success);
        return target;
    }

    /**
     * A message the local cache kept: the tags fromProperty reads, then the local ones the cache
     * adds (QChatLocalMessageCacheDBHelper.QChatMsgLocalTag), each only when present.
     */
    public static QChatMessageImpl fromLocalMsgProperty(SparseValueMap property) {
        QChatMessageImpl target = fromProperty(property);
        if (property.has(QChatMsgLocalTag.sendMsgStatus)) {
            target.setSendMsgStatus(MsgStatusEnum.statusOfValue(property.getInteger(QChatMsgLocalTag.sendMsgStatus)));
        }
        if (property.has(QChatMsgLocalTag.serverStatus)) {
            target.setServerStatus(property.getInteger(QChatMsgLocalTag.serverStatus));
        }
        // Unlike the other local tags, this one is read without a has check, so the stored string
        // always takes whatever getString gives, even when the tag is absent.
        target.setLocalExtensionStr(property.getString(QChatMsgLocalTag.localExtensionStr));
        if (property.has(QChatMsgLocalTag.attachStatus)) {
            target.setAttachStatus(AttachStatusEnum.statusOfValue(property.getInteger(QChatMsgLocalTag.attachStatus)));
        }
        return target;
    }
}
