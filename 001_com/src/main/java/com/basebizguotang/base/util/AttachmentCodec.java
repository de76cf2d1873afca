package com.basebizguotang.base.util;

/**
 * The attachment text of a chat-room message as the receivers read it. The room messages carry
 * their attachment as the JSON the server sent, so it is handed on as it is.
 */
public class AttachmentCodec {
    private static final AttachmentCodec INSTANCE = new AttachmentCodec();

    public static AttachmentCodec getInstance() {
        return INSTANCE;
    }

    public String decode(String attach) {
        return attach;
    }
}
