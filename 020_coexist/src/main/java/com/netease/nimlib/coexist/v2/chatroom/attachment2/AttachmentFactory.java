/*
 * Turns a message type, subtype and attachment JSON into an attachment object. Notification
 * messages go to one shared NotificationAttachmentParser, which is the only branch that uses
 * serverKey. Custom messages are wrapped in DefaultCustomAttachment. Every other type goes to the
 * AttachmentCreator singleton, which is the only branch that uses subType.
 */
package com.netease.nimlib.coexist.v2.chatroom.attachment2;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.coexist.v2.chatroom.attachment.NotificationAttachmentParser;
import com.netease.nimlib.v2.message.AttachmentCreator;
import com.netease.nimlib.v2.message.impl.attachment.DefaultCustomAttachment;

/**
 * 消息附件解析工厂
 */
public class AttachmentFactory {

    /**
     * Created on the first notification parse by getFactory and reused after that.
     */
    private static NotificationAttachmentParser factory;

    /**
     * 获取消息附件解析实例.
     *
     * @param type       消息类型
     * @param subType    消息子类型
     * @param attachJson 消息内容json串
     * @return 具体的消息附件类
     */
    public static V2NIMMessageAttachment createAttachment(String serverKey, V2NIMMessageType type, int subType, String attachJson) {
        if (type == V2NIMMessageType.V2NIM_MESSAGE_TYPE_NOTIFICATION) { // 系统通知类消息
            return getFactory().parseAttachment(serverKey, type, attachJson);
        }
        if (type == V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM) { // 自定义消息
            return new DefaultCustomAttachment(attachJson);
        }
        return AttachmentCreator.getInstance().createAttachment(type, subType, attachJson);
    }

    private static NotificationAttachmentParser getFactory() {
        // The check-then-assign has no locking, so callers on two threads at once may each build a
        // parser, and the last assignment is kept.
        if (factory == null) {
            factory = new NotificationAttachmentParser();
        }
        return factory;
    }

}
