package com.netease.nimlib.v2.messageget;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.params.V2NIMModifyMessageParams;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.util.StringUtils;

/**
 * The body of a message's change: the message's keys as a message carries them (0 session type,
 * 1 receiver, 2 sender, 7 time, 11 client id, 12 server id) and the fields that change (41
 * subtype, 9 text, 10 attachment, 15 extension), with 16 set when the client's check passed the
 * text to the server.
 */
public final class MessageModifyHelper {

    private MessageModifyHelper() {
    }

    public static SparseValueMap buildModifyProperty(V2NIMMessage message, V2NIMModifyMessageParams params, LocalAntiSpamResult localAntiSpamResult) {
        SparseValueMap property = new SparseValueMap();
        property.putInt(IMMessageImpl.TAG_SESSION_TYPE, V2NIMConversationIdUtil.sessionTypeV1(message.getConversationType()).getValue());
        property.putString(IMMessageImpl.TAG_TO, V2NIMConversationIdUtil.conversationTargetId(message.getConversationId()));
        property.putString(IMMessageImpl.TAG_FROM, message.getSenderId());
        property.putLong(IMMessageImpl.TAG_TIME, message.getCreateTime());
        property.putString(IMMessageImpl.TAG_UUID, message.getMessageClientId());
        property.putLong(IMMessageImpl.TAG_SERVER_ID, StringUtils.parseLong(message.getMessageServerId(), 0L));
        if (params.getSubType() != null) {
            property.putInt(IMMessageImpl.TAG_SUBTYPE, params.getSubType());
        }
        if (params.getText() != null) {
            property.putString(IMMessageImpl.TAG_BODY, params.getText());
        }
        if (params.getAttachment() != null) {
            property.putString(IMMessageImpl.TAG_ATTACH, params.getAttachment().getRaw());
        }
        if (params.getServerExtension() != null) {
            property.putString(IMMessageImpl.TAG_REMOTE_EXT, params.getServerExtension());
        }
        if (localAntiSpamResult != null && localAntiSpamResult.getOperator() == 3) {
            property.putInt(IMMessageImpl.TAG_ANTISPAM, 1);
        }
        return property;
    }
}
