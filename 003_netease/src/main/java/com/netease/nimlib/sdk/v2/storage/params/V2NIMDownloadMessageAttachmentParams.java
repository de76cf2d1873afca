/*
 * Carries the fixed parameters for downloading a message attachment. Because the constructor is
 * private, these objects are created only through the nested builder. The builder starts with the
 * attachment and accepts an optional type, thumbnail size, client message id and save-as path in
 * any order. build passes these values unchanged to the constructor, which replaces a missing type
 * with the source-file type. Any other field left unset on the builder stays null in the result.
 */
package com.netease.nimlib.sdk.v2.storage.params;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.storage.enums.V2NIMDownloadAttachmentType;
import com.netease.nimlib.sdk.v2.storage.model.V2NIMSize;

public class V2NIMDownloadMessageAttachmentParams {

    private final V2NIMMessageAttachment attachment;

    private final V2NIMDownloadAttachmentType type;

    private final V2NIMSize thumbSize;

    private final String messageClientId;

    private final String saveAs;

    private V2NIMDownloadMessageAttachmentParams(@NonNull V2NIMMessageAttachment attachment,
                                                 @Nullable V2NIMDownloadAttachmentType type,
                                                 @Nullable V2NIMSize thumbSize,
                                                 @Nullable String messageClientId,
                                                 @Nullable String saveAs) {
        this.attachment = attachment;
        // If type was never set on the builder, or was set to null, this yields the source type,
        // so getType never returns null.
        this.type = type == null ? V2NIMDownloadAttachmentType.V2NIM_DOWNLOAD_ATTACHMENT_TYPE_SOURCE : type;
        this.thumbSize = thumbSize;
        this.messageClientId = messageClientId;
        this.saveAs = saveAs;
    }

    public V2NIMMessageAttachment getAttachment() {
        return attachment;
    }

    public V2NIMDownloadAttachmentType getType() {
        return type;
    }

    public V2NIMSize getThumbSize() {
        return thumbSize;
    }

    public String getMessageClientId() {
        return messageClientId;
    }

    public String getSaveAs() {
        return saveAs;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, while attachment, type and thumbSize use their own
        // toString output; null fields print as null.
        return "V2NIMDownloadMessageAttachmentParams{" +
                "attachment=" + attachment +
                ", type=" + type +
                ", thumbSize=" + thumbSize +
                ", messageClientId='" + messageClientId + '\'' +
                ", saveAs='" + saveAs + '\'' +
                '}';
    }

    public final static class V2NIMDownloadMessageAttachmentParamsBuilder {
        private V2NIMMessageAttachment attachment;
        private V2NIMDownloadAttachmentType type;
        private V2NIMSize thumbSize;
        private String messageClientId;
        private String saveAs;

        public V2NIMDownloadMessageAttachmentParamsBuilder(@NonNull V2NIMMessageAttachment attachment) {
            this.attachment = attachment;
        }

        public V2NIMDownloadMessageAttachmentParamsBuilder type(V2NIMDownloadAttachmentType type) {
            this.type = type;
            return this;
        }

        public V2NIMDownloadMessageAttachmentParamsBuilder thumbSize(V2NIMSize thumbSize) {
            this.thumbSize = thumbSize;
            return this;
        }

        public V2NIMDownloadMessageAttachmentParamsBuilder messageClientId(String messageClientId) {
            this.messageClientId = messageClientId;
            return this;
        }

        public V2NIMDownloadMessageAttachmentParamsBuilder saveAs(String saveAs) {
            this.saveAs = saveAs;
            return this;
        }

        /**
         * Each call creates a new params object from the builder's current values, so one builder
         * can produce several params objects, and later setter calls do not change objects already
         * built.
         */
        public V2NIMDownloadMessageAttachmentParams build() {
            return new V2NIMDownloadMessageAttachmentParams(attachment, type, thumbSize, messageClientId, saveAs);
        }
    }
}
