/*
 * Describes one message attachment download: the attachment, the download kind, an optional
 * thumbnail size, the message's client id and a local save path. Instances cannot be changed after
 * they are made, and they come only from the nested builder. The builder collects values through
 * chained setters, and build() passes them to the private constructor.
 */
package com.netease.nimlib.coexist.sdk.v2.storage.params;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.storage.enums.V2NIMDownloadAttachmentType;
import com.netease.nimlib.coexist.sdk.v2.storage.model.V2NIMSize;

/**
 * 文件下载任务参数实例。
 * @see V2NIMDownloadAttachmentType
 */
public class V2NIMDownloadMessageAttachmentParams {
    private final V2NIMMessageAttachment attachment;

    private final V2NIMDownloadAttachmentType type;

    private final V2NIMSize thumbSize;

    private final String messageClientId;

    private final String saveAs;


    /**
     * This constructor is private, so build() is the only way to create an instance. The
     * attachment is marked non-null, while the other four values may be null.
     */
    private V2NIMDownloadMessageAttachmentParams(
            @NonNull V2NIMMessageAttachment attachment,
            @Nullable V2NIMDownloadAttachmentType type,
            @Nullable V2NIMSize thumbSize,
            @Nullable String messageClientId,
            @Nullable String saveAs) {
        this.attachment = attachment;
        // A null type becomes SOURCE here, so getType never returns null. For example, a builder
        // with no type() call produces SOURCE.
        this.type = type != null ? type : V2NIMDownloadAttachmentType.V2NIM_DOWNLOAD_ATTACHMENT_TYPE_SOURCE;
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
        return "V2NIMDownloadMessageAttachmentParams{" +
                "attachment=" + attachment +
                ", type=" + type +
                ", thumbSize=" + thumbSize +
                ", messageClientId='" + messageClientId + '\'' +
                ", saveAs='" + saveAs + '\'' +
                '}';
    }

    /**
     * The attachment is the only required value, and it is given through the constructor. Each
     * setter overwrites any earlier value and returns the builder so calls can be chained. Passing
     * null to a setter clears that value.
     */
    public static final class V2NIMDownloadMessageAttachmentParamsBuilder {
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
         * Each call creates a new params object from the builder's current fields, so one builder
         * can produce several objects. The default type is applied by the constructor, not here.
         */
        public V2NIMDownloadMessageAttachmentParams build() {
            return new V2NIMDownloadMessageAttachmentParams(
                    attachment,
                    type,
                    thumbSize,
                    messageClientId,
                    saveAs
            );
        }
    }
}
