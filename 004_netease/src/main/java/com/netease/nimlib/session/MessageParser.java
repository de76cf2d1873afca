package com.netease.nimlib.session;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageKey;
import com.netease.nimlib.v2.impl.message.MessageInfo;

/**
 * Reads messages the server sends, and whom a message is between from the point of view of an
 * account: in a P2P conversation the session is the other party, in a team the team.
 */
public final class MessageParser {

    private MessageParser() {
    }

    private static String otherParty(SessionTypeEnum type, String from, String to, String account) {
        if (type == SessionTypeEnum.P2P && !TextUtils.equals(from, account)) {
            return from;
        }
        return to;
    }

    /**
     * The session of the message as the account sees it.
     */
    public static String resolveSessionId(MessageInfo message, String account) {
        return otherParty(message.getConversationTypeV1(), message.getSenderId(), message.getReceiverId(), account);
    }

    public static String getSessionId(MessageKey key, String account) {
        return otherParty(key.getSessionType(), key.getFromAccount(), key.getToAccount(), account);
    }

    /**
     * Who received the message: in a P2P conversation the account itself when it did not send
     * it; else the message's receiver.
     */
    public static String getReceiverId(MessageInfo message, String account) {
        if (message.getConversationTypeV1() == SessionTypeEnum.P2P && !TextUtils.equals(message.getSenderId(), account)) {
            return account;
        }
        return message.getReceiverId();
    }

    /**
     * The same for a V1 message, whose session is the other party in a P2P conversation.
     */
    public static String getReceiverId(IMMessage message, String account) {
        if (message.getSessionType() == SessionTypeEnum.P2P && !TextUtils.equals(message.getFromAccount(), account)) {
            return account;
        }
        return message.getSessionId();
    }

    /** A message the server sent, as a field map, seen from this account. */
    public static IMMessageImpl parseMessage(SparseValueMap property, boolean roaming, boolean offline, Context context) {
        return property == null ? null : IMMessageImpl.fromProperty(property, NimConfig.getAccount());
    }

    /**
     * The fields a message carries beside its body: 61 the AI reply's error code, 62 the time of
     * its last change and 63 who changed it.
     */
    public static void parseMessageExtras(SparseValueMap property, IMMessageImpl message) {
        if (property.has(61)) {
            message.setAIErrorCode(property.getInt(61));
        }
        if (property.has(62)) {
            message.setModifyTime(property.getLong(62));
        }
        if (property.has(63)) {
            message.setModifyAccountId(property.getString(63));
        }
    }
}
