/*
 * Attachment for a file message, holding local path, size, MD5, URL, extension, display name,
 * storage scene and upload state. The constructor fills gaps from the local file: a non-positive
 * size becomes the file length, and a missing MD5 is computed from the file. A missing name
 * becomes the file name, and the extension is taken from the path or given a leading dot. An empty
 * scene name and a null upload state get defaults. Path, size, URL and upload state can change
 * later, and getRaw delegates serialization to MessageConverter.fileToRaw.
 */
package com.netease.nimlib.v2.message.impl.attachment;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.FileUtils;
import com.netease.nimlib.util.StringUtils;
import com.netease.nimlib.util.TextMasker;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageFileAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;
import com.netease.nimlib.sdk.v2.storage.V2NIMStorageSceneConfig;
import com.netease.nimlib.v2.impl.message.MessageConverter;

import java.io.File;

/**
 * 文件类消息
 * {@link com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageFileAttachment}
 */
public class FileAttachmentImpl implements V2NIMMessageFileAttachment {
    private String path;
    private long size;
    private String md5;
    private String url;
    private final String ext;
    private final String name;
    private final String sceneName;
    private V2NIMMessageAttachmentUploadState uploadState;

    public FileAttachmentImpl(String path,
                              long size,
                              String md5,
                              String url,
                              String ext,
                              String fileName,
                              String sceneName,
                              V2NIMMessageAttachmentUploadState uploadState) {
        this.path = path;
        // getPath() already returns the new path because path is assigned first, so this line must
        // stay after it. Example: size 0 with path "/a/b.txt" reads the file length, which Java
        // reports as 0 for a missing file. Size 0 with an empty path keeps 0.
        this.size = (size > 0 || TextUtils.isEmpty(getPath())) ? size : new File(path).length();
        // MD5 is computed from the file only when none is given and a path exists. Otherwise the
        // given value is kept, even if it is null or empty.
        this.md5 = TextUtils.isEmpty(md5) && !TextUtils.isEmpty(getPath()) ? FileUtils.getFileMd5(path) : md5;
        this.url = url;
        this.ext = resolveExt(path, ext);
        // Example: an empty fileName with path "/sdcard/doc/report.pdf" gives "report.pdf". With
        // an empty path, the given name is kept as is.
        this.name = TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(getPath()) ? new File(path).getName() : fileName;
        // An empty or null scene name falls back to the default IM scene's name.
        this.sceneName = TextUtils.isEmpty(sceneName) ? V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName() : sceneName;
        this.uploadState = uploadState == null ? V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UNKNOWN : uploadState;
    }

    // 未指定扩展名时从路径获取, 否则补全开头的'.'
    private String resolveExt(String path, String ext) {
        // Examples: ext "txt" gives ".txt" and ".txt" stays unchanged. An empty ext with an empty
        // path is returned as is, whether null or empty. An empty ext with a non-empty path falls
        // through to StringUtils.getExtension on that path.
        if (!TextUtils.isEmpty(ext) || TextUtils.isEmpty(path)) {
            return ext != null && !ext.startsWith(".") ? "." + ext : ext;
        } else {
            return StringUtils.getExtension(path);
        }
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public String getMd5() {
        return md5;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getExt() {
        return ext;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    @NonNull
    public String getSceneName() {
        return sceneName;
    }

    @Override
    public V2NIMMessageAttachmentUploadState getUploadState() {
        return uploadState;
    }

    public void setUploadState(V2NIMMessageAttachmentUploadState uploadState) {
        this.uploadState = uploadState;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Setters do not recompute derived values, so setPath leaves size, md5, name and ext as they
     * were computed from the old path.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public String getRaw() {
        return MessageConverter.fileToRaw(this, false);
    }

    /**
     * initial is passed straight to fileToRaw; getRaw is this same call with false.
     */
    public String getRawOptional(boolean initial) {
        return MessageConverter.fileToRaw(this, initial);
    }

    @Override
    public String toString() {
        // The full raw attachment is printed only when debug logging is enabled; otherwise it goes
        // through TextMasker.mask.
        if (NimLog.isDebugEnabled()) {
            return "V2NIMMessageFileAttachment{" +
                    "getAttachment=" + getRaw() +
                    '}';
        } else {
            return "V2NIMMessageFileAttachment{" +
                    "getAttachment=" + TextMasker.mask(getRaw()) +
                    '}';
        }
    }

    /**
     * Collects values for the constructor, so build applies the same defaulting and file lookups.
     * There is no setter for uploadState, so built attachments always start in the unknown upload
     * state. An unset size stays 0, which makes build read the file length whenever a path is set.
     */
    public static final class Builder {
        private String path;
        private long size;
        private String md5;
        private String url;
        private String ext;
        private String name;
        private String sceneName;
        private V2NIMMessageAttachmentUploadState uploadState;

        private Builder() {
        }

        public static Builder create() {
            return new Builder();
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setSize(long size) {
            this.size = size;
            return this;
        }

        public Builder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setExt(String ext) {
            this.ext = ext;
            return this;
        }

        public Builder setSceneName(String sceneName) {
            this.sceneName = sceneName;
            return this;
        }

        public FileAttachmentImpl build() {
            return new FileAttachmentImpl(this.path, this.size, this.md5, this.url, this.ext, this.name, this.sceneName, this.uploadState);
        }
    }

}
