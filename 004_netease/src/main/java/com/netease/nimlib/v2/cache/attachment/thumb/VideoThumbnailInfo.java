/*
 * Describes a requested thumbnail of a video attachment: the video URL, the wanted size with
 * defaults, and whether the request can be served.
 */
package com.netease.nimlib.v2.cache.attachment.thumb;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageVideoAttachment;
import com.netease.nimlib.sdk.v2.storage.model.V2NIMSize;
import com.netease.nimlib.util.StringUtils;

public class VideoThumbnailInfo {
    private final V2NIMMessageAttachment attachment;
    private final V2NIMSize size;

    public VideoThumbnailInfo(V2NIMMessageAttachment attachment, V2NIMSize size) {
        this.attachment = attachment;
        this.size = size;
    }

    public String getVideoUrl() {
        if (!(attachment instanceof V2NIMMessageVideoAttachment)) return null;
        return ((V2NIMMessageVideoAttachment) attachment).getUrl();
    }

    /**
     * No size gives width 150; a positive height keeps the width as given, otherwise a
     * non-positive width becomes 150, e.g. 0x0 gives 150.
     */
    public int getWidth() {
        if (size == null) return 150;
        int width = size.getWidth();
        int height = size.getHeight();
        return height > 0 ? width : (width > 0 ? width : 150);

    }

    /**
     * A missing size gives height 150, so no size at all means a 150x150 default.
     */
    public int getHeight() {
        return size == null ? 150 : size.getHeight();
    }

    /**
     * Valid only for a video attachment with a non-empty URL; a given size fails only when a side
     * is negative.
     */
    public boolean isValid() {
        if (!(attachment instanceof V2NIMMessageVideoAttachment)) return false;
        if(StringUtils.isEmpty(getVideoUrl())) return false;
        // 指定了尺寸时，宽或高为负数则无效
        if (size != null) {
            int width = size.getWidth();
            int height = getHeight();
            if(width < 0 || height < 0) {
                return false;
            }
        }
        return true;
    }
}
