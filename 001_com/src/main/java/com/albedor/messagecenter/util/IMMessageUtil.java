/*
 * Wraps the MsgService calls that delete or count a single P2P chat, and turns a message into the
 * short preview text used by banners and chat rows. getContent first checks the SDK message type,
 * then checks the attachment's class for the remaining types, and finally falls back to the
 * message's own text.
 */
package com.albedor.messagecenter.util;

import com.albedor.messagecenter.session.attachment.BoySendGiftAttachment;
import com.albedor.messagecenter.session.attachment.GoddessInvitationAttachment;
import com.albedor.messagecenter.session.attachment.ReceiveGiftAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * The IM SDK's messages and recent contacts as the message center uses them.
 */
public class IMMessageUtil {

    /**
     * The P2P chat leaves the recent contacts.
     */
    public static void deleteRecentContract(String contactId) {
        NIMClient.getService(MsgService.class).deleteRecentContact2(contactId, SessionTypeEnum.P2P);
    }

    /**
     * The P2P chat's unread count; 0 when it is not among the recent contacts.
     */
    public static int getRecentContactUnReadMsgCount(String contactId) {
        // queryRecentContactsBlock returns the whole list synchronously on the calling thread. The
        // scan stops at the first P2P contact whose id matches.
        for (RecentContact contact : NIMClient.getService(MsgService.class).queryRecentContactsBlock()) {
            // equals is called on the contact's id, so passing a null contactId never matches and
            // the method returns 0.
            if (contact.getContactId().equals(contactId) && contact.getSessionType() == SessionTypeEnum.P2P) {
                return contact.getUnreadCount();
            }
        }
        return 0;
    }

    /**
     * What a banner or a chat row says of the message.
     */
    public static String getContentByIM(IMMessage message) {
        return getContent(message.getMsgType(), message.getContent(), message.getAttachment());
    }

    public static String getContent(MsgTypeEnum type, String content, MsgAttachment attachment) {
        // Switching on a null type throws NullPointerException.
        switch (type) {
            case image:
                return "[图片]";
            case video:
                return "[视频]";
            case audio:
                return "[语音]";
            case file:
                return "[文件]";
            case avchat:
                return "[通话]";
            default:
                break;
        }
        // Types not handled by the switch, such as text and custom, fall through to these
        // attachment checks. The checks run in order, so a call attachment is matched before the
        // gift attachments.
        if (attachment instanceof AVChatAttachment) {
            return "[通话]";
        } else if (attachment instanceof GoddessInvitationAttachment) {
            return "[通话邀请]";
        } else if (attachment instanceof ReceiveGiftAttachment || attachment instanceof BoySendGiftAttachment) {
            return "[礼物]";
        } else if (attachment != null && type == MsgTypeEnum.custom) {
            return "[消息]";
        }
        return content;
    }
}
