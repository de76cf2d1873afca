package com.netease.nimlib.coexist.v2.message;

import com.netease.nimlib.v2.message.impl.attachment.FileAttachmentImpl;

import java.io.File;

/**
 * Readies a file attachment for its upload: a size not given is taken from the file.
 */
public final class AttachmentUtil {

    private AttachmentUtil() {
    }

    public static void prepareUpload(FileAttachmentImpl attachment) {
        if (attachment.getSize() == 0) {
            attachment.setSize(new File(attachment.getPath()).length());
        }
    }
}
