/*
 * Turns a message type, subtype and raw attachment string into an attachment object through one
 * shared instance. The private constructor maps built-in type values to parsers, while custom-type
 * messages go through a deque of caller-registered parsers that addCustomParser and
 * removeCustomParser change at any time. createAttachment picks the custom chain, a mapped parser
 * or a raw fallback according to the type.
 */
package com.netease.nimlib.v2.message;

import android.text.TextUtils;
import android.util.SparseArray;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageCustomAttachmentParser;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageCustomAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.v2.attachment.parser.CallAttachmentParser;
import com.netease.nimlib.v2.attachment.parser.FileAttachmentParser;
import com.netease.nimlib.v2.attachment.parser.LocationAttachmentParser;
import com.netease.nimlib.v2.attachment.parser.NotificationAttachmentParser;
import com.netease.nimlib.v2.message.impl.attachment.DefaultCustomAttachment;
import com.netease.nimlib.v2.message.model.attachment.RawAttachment;

import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * 附件创建者
 */
public class AttachmentCreator {

    /**
     * Filled only in the constructor and read afterwards; one FileAttachmentParser instance
     * serves the file, image, audio and video types.
     */
    private final SparseArray<AttachmentParser> creatorsByType = new SparseArray<>();
    // 消息附件解析器
    private final Deque<V2NIMMessageCustomAttachmentParser> customParsers = new ConcurrentLinkedDeque<>();

    /**
     * The nested holder is initialized by the JVM only on first access, so the single instance is
     * created lazily and exactly once even with concurrent callers.
     */
    private static class InstanceHolder {
        private static final AttachmentCreator INSTANCE = new AttachmentCreator();
    }

    public static AttachmentCreator getInstance() {
        return AttachmentCreator.InstanceHolder.INSTANCE;
    }

    private AttachmentCreator() {
        // One instance is shared across four types, so its parse call receives the type to tell
        // them apart.
        FileAttachmentParser attachmentCreator = new FileAttachmentParser();
        registerCreator(V2NIMMessageType.V2NIM_MESSAGE_TYPE_FILE.getValue(), attachmentCreator);
        registerCreator(V2NIMMessageType.V2NIM_MESSAGE_TYPE_IMAGE.getValue(), attachmentCreator);
        registerCreator(V2NIMMessageType.V2NIM_MESSAGE_TYPE_AUDIO.getValue(), attachmentCreator);
        registerCreator(V2NIMMessageType.V2NIM_MESSAGE_TYPE_VIDEO.getValue(), attachmentCreator);
        registerCreator(V2NIMMessageType.V2NIM_MESSAGE_TYPE_LOCATION.getValue(), new LocationAttachmentParser());
        registerCreator(V2NIMMessageType.V2NIM_MESSAGE_TYPE_NOTIFICATION.getValue(), new NotificationAttachmentParser());
        registerCreator(V2NIMMessageType.V2NIM_MESSAGE_TYPE_CALL.getValue(), new CallAttachmentParser());
    }

    /**
     * Returns null for empty data, or when anything is thrown, which is logged rather than
     * rethrown. A null type, or a type with no registered parser, yields a RawAttachment.
     */
    public V2NIMMessageAttachment createAttachment(V2NIMMessageType type, int subType, String dataExtension) {
        try {
            if (TextUtils.isEmpty(dataExtension)) {
                return null;
            }
            if (type == null) {
                return new RawAttachment(dataExtension);
            }

            // Custom messages never consult creatorsByType, and the constructor registers no
            // custom entry there.
            if (type == V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM) { // 自定义类型进行特殊处理
                V2NIMMessageCustomAttachment attachment = null;
                // The deque iterator is weakly consistent: it does not throw if parsers are added
                // or removed meanwhile, though this pass may miss such changes.
                for (V2NIMMessageCustomAttachmentParser customParser : customParsers) {
                    // A null result means the parser declines. For example, with parsers B (added
                    // last) and A, if B returns null for subType 5 and A returns an attachment,
                    // A's attachment is used.
                    attachment = customParser.parse(subType, dataExtension);
                    if (attachment != null) {
                        break;
                    }
                }
                // With no parser or no match, the raw data is still wrapped, so a custom type
                // yields null only through an exception.
                if (attachment == null) {
                    attachment = new DefaultCustomAttachment(dataExtension);
                }
                return attachment;
            } else {
                // SparseArray.get returns null for an unmapped key; a text type, for instance, has
                // no entry and falls through to RawAttachment.
                AttachmentParser creator = creatorsByType.get(type.getValue());
                if (creator != null) {
                    return creator.parse(type, dataExtension);
                }
            }

            // 返回基础实现
            return new RawAttachment(dataExtension);
        } catch (Throwable throwable) {
            // Catching Throwable also covers errors raised inside caller-supplied parsers, and the
            // raw data is logged with the type.
            NimLog.e("V2MessageAttachmentCreator", "parse attachment error, type=" + type +
                    ", attachment=" + dataExtension, throwable);
        }
        return null;
    }

    public void addCustomParser(V2NIMMessageCustomAttachmentParser customParser) {
        if (customParser == null) {
            return;
        }
        // Duplicates, judged by equals, are ignored, so repeated calls do not list a parser twice.
        if (customParsers.contains(customParser)) {
            return;
        }
        // Adding at the front makes the newest parser run first, so it takes precedence over
        // earlier ones for the same subType.
        customParsers.addFirst(customParser);
    }

    public void removeCustomParser(V2NIMMessageCustomAttachmentParser customParser) {
        if (customParser == null) {
            return;
        }
        // Removing a parser that was never added has no effect.
        customParsers.remove(customParser);
    }

    private void registerCreator(int type, AttachmentParser creator) {
        creatorsByType.put(type, creator);
    }
}
