package com.netease.nimlib.coexist.sdk.v2.message.attachment.builder;

import com.netease.nimlib.coexist.sdk.v2.message.attachment.V2NIMMessageImageAttachment;
import com.netease.nimlib.sdk.v2.storage.V2NIMStorageSceneConfig;
import com.netease.nimlib.coexist.v2.message.model.attachment.ImageAttachmentImpl;

/**
 * 图片消息附件构造器
 */
public final class V2NIMMessageImageAttachmentBuilder {

    /**
     * Fluent builder for image attachments. Unset numeric fields stay 0 and unset strings stay
     * null.
     */
    private String path;

    private String name;

    private long size;

    /**
     * Defaults to the default IM scene. withSceneName replaces it without validation.
     */
    private String sceneName = V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName();

    private String md5;

    private String url;

    private String ext;

    private int width;

    private int height;

    private V2NIMMessageImageAttachmentBuilder() {
    }

    public static V2NIMMessageImageAttachmentBuilder builder() {
        return new V2NIMMessageImageAttachmentBuilder();
    }

    /**
     * see: {@link V2NIMMessageFileAttachment#getPath()}
     *
     * @param path 待上传图片文件路径
     * @return 图片消息附件构造器
     */
    public V2NIMMessageImageAttachmentBuilder withPath(String path) {
        this.path = path;
        return this;
    }

    /**
     * see: {@link V2NIMMessageFileAttachment#getName()}
     *
     * @param name 待上传图片文件名称
     * @return 图片消息附件构造器
     */
    public V2NIMMessageImageAttachmentBuilder withName(String name) {
        this.name = name;
        return this;
    }

    /**
     * see: {@link V2NIMMessageFileAttachment#getSize()}
     *
     * @param size 待上传图片文件大小，必须大于等于 0
     * @return 图片消息附件构造器
     */
    public V2NIMMessageImageAttachmentBuilder withSize(long size) {
        // A negative size is ignored and the earlier value is kept, while 0 is accepted.
        if (size >= 0) {
            this.size = size;
        }
        return this;
    }

    /**
     * see: {@link V2NIMMessageFileAttachment#getSceneName()}
     *
     * @param sceneName 待上传图片文件存储区
     * @return 图片消息附件构造器
     */
    public V2NIMMessageImageAttachmentBuilder withSceneName(String sceneName) {
        this.sceneName = sceneName;
        return this;
    }

    /**
     * see: {@link V2NIMMessageFileAttachment#getMd5()}
     *
     * @param md5 待上传图片文件对应Md5值
     * @return 图片消息附件构造器
     */
    public V2NIMMessageImageAttachmentBuilder withMd5(String md5) {
        this.md5 = md5;
        return this;
    }

    /**
     * see: {@link V2NIMMessageFileAttachment#getUrl()}
     *
     * @param url 待上传文件对应下载地址
     * @return 图片消息附件构造器
     */
    public V2NIMMessageImageAttachmentBuilder withUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * see: {@link V2NIMMessageFileAttachment#getExt()}
     *
     * @param ext 待上传文件后缀名
     * @return 图片消息附件构造器
     */
    public V2NIMMessageImageAttachmentBuilder withExt(String ext) {
        this.ext = ext;
        return this;
    }

    /**
     * see: {@link V2NIMMessageImageAttachment#getWidth()}
     *
     * @param width 图片宽度，不能为负数
     * @return 图片消息附件构造器
     */
    public V2NIMMessageImageAttachmentBuilder withWidth(int width) {
        // A negative width is ignored and 0 is allowed. For example, withWidth(640) followed by
        // withWidth(-1) leaves 640.
        if (width >= 0) {
            this.width = width;
        }
        return this;
    }

    /**
     * see: {@link V2NIMMessageImageAttachment#getHeight()}
     *
     * @param height 图片高度，不能为负数
     * @return 图片消息附件构造器
     */
    public V2NIMMessageImageAttachmentBuilder withHeight(int height) {
        // A negative height is ignored like width, so an image with no height set reports 0.
        if (height >= 0) {
            this.height = height;
        }
        return this;
    }

    public V2NIMMessageImageAttachment build() {
        // Width comes before height here. Both are int, so swapping them compiles but transposes
        // the image size.
        return new ImageAttachmentImpl(
                path,
                size,
                md5,
                url,
                ext,
                name,
                sceneName,
                null,
                width,
                height
        );
    }

}
