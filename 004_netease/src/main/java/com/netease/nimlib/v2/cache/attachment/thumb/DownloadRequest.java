/*
 * Wraps the parameters for downloading a message attachment and derives what a downloader needs
 * from them: the attachment, the download kind (source when unset), the thumbnail size, the remote
 * URL and the local target path. The target path is picked in order: the caller's save-as path,
 * then an existing local file for source downloads, then a name built from the attachment's md5 in
 * the storage area for its media kind. isDownloadable ties these together and rejects a request
 * whose kind does not fit the attachment or whose path or URL comes out empty.
 */
package com.netease.nimlib.v2.cache.attachment.thumb;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.log.writer.file.FileNames;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAudioAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageFileAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageImageAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageVideoAttachment;
import com.netease.nimlib.sdk.v2.storage.enums.V2NIMDownloadAttachmentType;
import com.netease.nimlib.sdk.v2.storage.model.V2NIMSize;
import com.netease.nimlib.sdk.v2.storage.params.V2NIMDownloadMessageAttachmentParams;
import com.netease.nimlib.util.StringUtils;
import com.netease.nimlib.util.storage.StoragePathBuilder;
import com.netease.nimlib.util.storage.StorageType;
import com.netease.nimlib.v2.message.impl.attachment.VideoAttachmentImpl;
import com.netease.nimlib.v2.message.impl.attachment.FileAttachmentImpl;

/**
 * 下载请求
 */
public class DownloadRequest {

    private final V2NIMDownloadMessageAttachmentParams params;

    public DownloadRequest(V2NIMDownloadMessageAttachmentParams params) {
        this.params = params;
    }

    public V2NIMDownloadMessageAttachmentParams getParams() {
        return params;
    }

    @Nullable
    public V2NIMMessageAttachment getAttachment() {
        // With null params every getter returns null or its default, so such a request is never
        // downloadable.
        if (params == null) return null;
        return params.getAttachment();
    }

    @Nullable
    public V2NIMDownloadAttachmentType getDownloadType() {
        if (params == null) return null;
        return params.getType();
    }

    @Nullable
    public V2NIMSize getThumbSize() {
        if (params == null) return null;
        return params.getThumbSize();
    }

    @Nullable
    public String getMessageClientId() {
        if (params == null) return null;
        return params.getMessageClientId();
    }

    @Nullable
    public String getFileUrl() {
        if (params == null) return null;
        V2NIMMessageAttachment attachment = params.getAttachment();
        if (attachment instanceof V2NIMMessageFileAttachment) {
            V2NIMMessageFileAttachment fileAttachment = (V2NIMMessageFileAttachment) attachment;
            return fileAttachment.getUrl();
        }
        return null;
    }

    /**
     * Treats a missing type as a source download; the extension, path and download checks all go
     * through this, so they agree on the default.
     */
    @NonNull
    public V2NIMDownloadAttachmentType getDownloadTypeOrSource() {
        V2NIMDownloadAttachmentType type = getDownloadType();
        return type == null ? V2NIMDownloadAttachmentType.V2NIM_DOWNLOAD_ATTACHMENT_TYPE_SOURCE : type;
    }

    /**
     * With no size the width is 150. When height is positive the width is returned as given, even
     * 0; otherwise a non-positive width falls back to 150, e.g. 0x200 gives 0, 0x0 gives 150,
     * 300x0 gives 300.
     */
    public int getThumbWidth() {
        V2NIMSize size = getThumbSize();
        if (size == null) return 150;
        int width = size.getWidth();
        int height = size.getHeight();
        return height > 0 ? width : (width > 0 ? width : 150);
    }

    public int getThumbHeight() {
        V2NIMSize size = getThumbSize();
        if (size == null) return 0;
        return size.getHeight();
    }

    /**
     * Only the concrete FileAttachmentImpl type counts here, so other attachment implementations
     * get no extension and no generated file name.
     */
    @Nullable
    private FileAttachmentImpl getMediaAttachment() {
        V2NIMMessageAttachment attachment = getAttachment();
        if (attachment instanceof FileAttachmentImpl) return (FileAttachmentImpl) attachment;
        return null;
    }

    private String getFileExtension() {
        V2NIMDownloadAttachmentType type = getDownloadTypeOrSource();

        String fileExtension = "";
        // Thumbnails and video covers are always saved as png; other kinds take the attachment's
        // own extension, or none.
        switch (type) {
            case V2NIM_DOWNLOAD_ATTACHMENT_TYPE_THUMBNAIL:
            case V2NIM_DOWNLOAD_ATTACHMENT_TYPE_VIDEO_COVER:
                fileExtension = "png";
                break;
            default:
                V2NIMMessageFileAttachment attachment = getMediaAttachment();
                fileExtension = attachment == null ? "" : attachment.getExt();
                break;
        }
        if (StringUtils.isEmpty(fileExtension)) return "";

        //有时候扩展名携带了字符 "."。需要去掉
        return fileExtension.startsWith(".") ? fileExtension.substring(1) : fileExtension;
    }

    @Nullable
    public String getTargetPath() {
        if (params == null) return null;
        //用户指定的路径
        String saveAs = params.getSaveAs();
        // A non-empty save-as path wins without any check of the kind or the attachment.
        if (StringUtils.isNotEmpty(saveAs)) return saveAs;

        V2NIMMessageFileAttachment attachment = getMediaAttachment();
        // For a source download an existing local file is reused rather than naming a new one.
        if (getDownloadTypeOrSource() == V2NIMDownloadAttachmentType.V2NIM_DOWNLOAD_ATTACHMENT_TYPE_SOURCE) {
            String path = attachment == null ? "" : attachment.getPath();
            if (FileNames.exists(path)) {
                return path;
            }
        }
        return buildFileName(attachment, getFileExtension());
    }

    @NonNull
    private String buildFileName(V2NIMMessageFileAttachment attachment, String fileExtension) {
        if (attachment == null) return "";
        String md5 = attachment.getMd5();
        // Without an md5 no name can be built, and the empty result makes isDownloadable reject
        // the request.
        if (StringUtils.isEmpty(md5)) return "";

        // With md5 abc and extension jpg, a source download becomes abc.jpg and a thumbnail
        // becomes thumb_abc.png; the prefix keeps thumbnail and source names apart even when
        // extensions match.
        String targetFileName = String.format("%s.%s", md5, fileExtension);
        if (getDownloadTypeOrSource() != V2NIMDownloadAttachmentType.V2NIM_DOWNLOAD_ATTACHMENT_TYPE_SOURCE) {
            targetFileName = String.format("thumb_%s", targetFileName);
        }
        return StoragePathBuilder.buildPath(targetFileName, getStorageType(attachment));
    }

    @NonNull
    private StorageType getStorageType(V2NIMMessageFileAttachment attachment) {
        // Checked from the specific media kinds down; anything else, null included, goes to the
        // general file storage type.
        if (attachment instanceof V2NIMMessageAudioAttachment) {
            return StorageType.TYPE_AUDIO;
        } else if (attachment instanceof V2NIMMessageImageAttachment) {
            return StorageType.TYPE_IMAGE;
        } else if (attachment instanceof V2NIMMessageVideoAttachment) {
            return StorageType.TYPE_VIDEO;
        } else {
            return StorageType.TYPE_FILE;
        }
    }

    public boolean isDownloadable() {
        if (getParams() == null) return false;

        V2NIMMessageAttachment attachment = getAttachment();
        if (!(attachment instanceof V2NIMMessageFileAttachment)) return false;

        // Thumbnails are offered only for images, and covers only for videos.
        if (getDownloadTypeOrSource() == V2NIMDownloadAttachmentType.V2NIM_DOWNLOAD_ATTACHMENT_TYPE_THUMBNAIL
                && !(attachment instanceof V2NIMMessageImageAttachment)) return false;

        if (getDownloadTypeOrSource() == V2NIMDownloadAttachmentType.V2NIM_DOWNLOAD_ATTACHMENT_TYPE_VIDEO_COVER
                && !(attachment instanceof VideoAttachmentImpl)) return false;

        // Reached only after the kind checks; a request passes only with both a non-empty target
        // path and a non-empty URL.
        if (StringUtils.isEmpty(getTargetPath())) return false;

        if (StringUtils.isEmpty(getFileUrl())) return false;

        return true;
    }
}
