package com.netease.nimlib.coexist.sdk.v2.storage;

import com.netease.nimlib.net.nos.url.PathResolver;
import com.netease.nimlib.net.nos.url.ResolveMode;

/**
 * 文件存储工具类。包含获取文件缩略图URL、获取视频封面URL等工具方法。
 */

public class V2NIMStorageUtil {

    /**
     * 生成一个获取缩略图的地址
     *
     * @param url    要进行缩略的文件地址
     * @param shortSise 缩略值（正方形）
     */
    public static String imageThumbUrl(String url, int shortSise) {
        // The same size is passed for width and height, so the thumbnail is square; for example,
        // 200 requests 200x200.
        return PathResolver.resolveThumbUrl(url, ResolveMode.External, shortSise, shortSise);
    }


    /**
     * 生成一个获取视频文件截图的地址
     *
     * @param url 要进行缩略的文件地址
     * @param shortSise 缩略值（正方形）
     */

    public static String videoCoverUrl(String url, int shortSise) {
        return PathResolver.resolveVideoCoverUrl(url, shortSise, shortSise);
    }
}
