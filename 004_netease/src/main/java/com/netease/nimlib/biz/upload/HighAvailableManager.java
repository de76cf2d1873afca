package com.netease.nimlib.biz.upload;

import com.netease.nimlib.invoke.Transaction;
import com.netease.nimlib.net.nos.url.PathResolver;
import com.netease.nimlib.net.nos.url.ResolveMode;
import com.netease.nimlib.v2.cache.attachment.resource.MediaResourceInfoImpl;

import java.util.HashMap;

/**
 * The file storage's side of the high-availability layer: the URLs of resized pictures and video
 * covers, answered on the caller's transaction. The library's file storage is not loaded in this
 * build, so the URLs are the file server's own (PathResolver), with no extra headers.
 */
public class HighAvailableManager {

    private static final HighAvailableManager instance = new HighAvailableManager();

    public static HighAvailableManager getInstance() {
        return instance;
    }

    public void getThumbUrl(Transaction transaction, String url, int width, int height) {
        String thumbUrl = PathResolver.resolveThumbUrl(url, ResolveMode.Internal, width, height);
        transaction.withSuccessReply(new MediaResourceInfoImpl(thumbUrl, new HashMap<>(0))).dispatch();
    }

    public void getVideoCoverUrl(Transaction transaction, String url, int width, int height) {
        String coverUrl = PathResolver.resolveVideoCoverUrl(url, width, height);
        transaction.withSuccessReply(new MediaResourceInfoImpl(coverUrl, new HashMap<>(0))).dispatch();
    }
}
