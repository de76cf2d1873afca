package com.netease.nimlib.coexist.sdk.v2.message.attachment.builder;

import com.netease.nimlib.sdk.v2.storage.V2NIMStorageSceneConfig;
import com.netease.nimlib.coexist.v2.message.model.attachment.FileAttachmentImpl;

/**
 * 文件消息附件构造器
 */
public final class V2NIMMessageFileAttachmentBuilder {

    /**
     * Fluent builder for file attachments. Unset strings stay null and the size stays 0.
     */
    private String path;

    private String name;

    private long size;

    /**
     * Defaults to the default IM scene. A later withSceneName call replaces it with any value,
     * null included.
     */
    private String sceneName = V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName();

    private String md5;

    private String url;

    private String ext;

    /**
     * Instances are created only through builder().
     */
    private V2NIMMessageFileAttachmentBuilder() {
    }

    public static V2NIMMessageFileAttachmentBuilder builder() {
        return new V2NIMMessageFileAttachmentBuilder();
    }

    /**
     * see: {@link V2NIMMessageFileAttachment#getPath()}
     *
     * @param path 待上传文件路径
     * @return 文件消息附件构造器
     */
    public V2NIMMessageFileAttachmentBuilder withPath(String path) {
        this.path = path;
        return this;
    }

    /**
     * see: {@link V2NIMMessageFileAttachment#getName()}
     *
     * @param name 待上传文件名称
     * @return 文件消息附件构造器
     */
    public V2NIMMessageFileAttachmentBuilder withName(String name) {
        this.name = name;
        return this;
    }

    /**
     * see: {@link V2NIMMessageFileAttachment#getSize()}
     *
     * @param size 待上传文件大小，必须大于等于 0
     * @return 文件消息附件构造器
     */
    public V2NIMMessageFileAttachmentBuilder withSize(long size) {
        // A negative size is ignored and the previous value is kept. For example, withSize(2048)
        // followed by withSize(-5) still leaves 2048.
        if (size >= 0) {
            this.size = size;
        }
        return this;
    }

    /**
     * see: {@link V2NIMMessageFileAttachment#getSceneName()}
     *
     * @param sceneName 待上传文件存储区
     * @return 文件消息附件构造器
     */
    public V2NIMMessageFileAttachmentBuilder withSceneName(String sceneName) {
        this.sceneName = sceneName;
        return this;
    }

    /**
     * see: {@link V2NIMMessageFileAttachment#getMd5()}
     *
     * @param md5 待上传文件对应md5值
     * @return 文件消息附件构造器
     */
    public V2NIMMessageFileAttachmentBuilder withMd5(String md5) {
        this.md5 = md5;
        return this;
    }

    /**
     * see: {@link V2NIMMessageFileAttachment#getUrl()}
     *
     * @param url 待上传文件对应下载地址
     * @return 文件消息附件构造器
     */
    public V2NIMMessageFileAttachmentBuilder withUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * see: {@link V2NIMMessageFileAttachment#getExt()}
     *
     * @param ext 待上传文件后缀名
     * @return 文件消息附件构造器
     */
    public V2NIMMessageFileAttachmentBuilder withExt(String ext) {
        this.ext = ext;
        return this;
    }

    /**
     * This build returns the concrete FileAttachmentImpl, whereas the other builders return their
     * interface type. The String arguments are positional, so swapping two of them compiles but
     * mislabels the fields.
     */
    public FileAttachmentImpl build() {
        return new FileAttachmentImpl(
                path,
                size,
                md5,
                url,
                ext,
                name,
                sceneName,
                null
        );
    }
}
