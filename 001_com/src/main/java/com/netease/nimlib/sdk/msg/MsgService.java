package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;

import java.util.List;

/**
 * Messages: sending, the local history on this device, custom notifications, and the app's
 * attachment parser, message filter and sensitive-word check.
 */
public interface MsgService {

    InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend);

    InvocationFuture<Void> sendCustomNotification(CustomNotification notification);

    /**
     * Stores a message that is not sent, such as a tip; with notify, the recent contacts are told.
     */
    InvocationFuture<Void> saveMessageToLocal(IMMessage msg, boolean notify);

    void updateIMMessage(IMMessage msg);

    void deleteChattingHistory(IMMessage msg);

    void clearChattingHistory(String account, SessionTypeEnum sessionType);

    InvocationFuture<Void> revokeMessage(IMMessage msg);

    List<IMMessage> queryMessageListByUuidBlock(List<String> uuids);

    /**
     * Up to limit messages of the anchor's conversation, older or newer than the anchor's time,
     * oldest first when asc. MessageBuilder.createEmptyMessage makes an anchor at a given time.
     */
    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc);

    /**
     * The conversation's messages count as read and its recent contact's unread count drops to 0.
     */
    void clearUnreadCount(String account, SessionTypeEnum sessionType);

    /**
     * The conversation leaves the recent contacts; its messages stay.
     */
    void deleteRecentContact2(String account, SessionTypeEnum sessionType);

    List<RecentContact> queryRecentContactsBlock();

    InvocationFuture<List<RecentContact>> queryRecentContacts();

    void registerCustomAttachmentParser(MsgAttachmentParser parser);

    void registerIMMessageFilter(IMMessageFilter filter);

    LocalAntiSpamResult checkLocalAntiSpam(String content, String replacement);
}
