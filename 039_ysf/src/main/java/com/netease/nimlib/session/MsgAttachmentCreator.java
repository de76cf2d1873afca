package com.netease.nimlib.session;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The attachment parsers a service registers for its own message types.
 */
public final class MsgAttachmentCreator {

    private static final MsgAttachmentCreator INSTANCE = new MsgAttachmentCreator();

    private final Map<Integer, MsgAttachmentParser> parsers = new ConcurrentHashMap<>();

    public static MsgAttachmentCreator getInstance() {
        return INSTANCE;
    }

    public void registerParser(int type, MsgAttachmentParser parser) {
        parsers.put(type, parser);
    }

    /**
     * The attachment from its JSON text by the parser registered for the type, or null when none
     * is.
     */
    public MsgAttachment create(int type, String attach) {
        MsgAttachmentParser parser = parsers.get(type);
        return parser == null || attach == null ? null : parser.parse(attach);
    }
}
