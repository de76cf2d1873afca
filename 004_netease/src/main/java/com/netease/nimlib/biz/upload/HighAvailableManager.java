package com.netease.nimlib.biz.upload;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.invoke.Transaction;
import com.netease.nimlib.net.download.cache.DownloadTask;
import com.netease.nimlib.net.download.cache.DownloadTaskListener;
import com.netease.nimlib.net.download.cache.DownloadTaskManager;
import com.netease.nimlib.net.nos.url.PathResolver;
import com.netease.nimlib.net.nos.url.ResolveMode;
import com.netease.nimlib.v2.cache.attachment.resource.MediaResourceInfoImpl;

import java.util.HashMap;

/**
 * The file storage's side of the high-availability layer: downloads and the URLs of resized
 * pictures and video covers, answered on the caller's transaction. It is enabled when the options
 * turn file storage on and the library is loaded; it is not loaded in this build, so the URLs are
 * the file server's own (PathResolver), with no extra headers, fetched through the download queue.
 */
public class HighAvailableManager {

    private static final HighAvailableManager instance = new HighAvailableManager();

    public static HighAvailableManager getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return NimConfig.isEnableFcs() && com.netease.nimlib.highavailable.HighAvailableManager.getInstance().isInitialized();
    }

    public DownloadTask download(String url, String filePath, DownloadTaskListener listener) {
        DownloadTask task = new DownloadTask(url, filePath, listener);
        DownloadTaskManager.getInstance().download(task);
        return task;
    }

    public DownloadTask downloadThumbnail(String url, String filePath, int width, int height, DownloadTaskListener listener) {
        DownloadTask task = new DownloadTask(url, filePath, listener);
        DownloadTaskManager.getInstance().download(task, width, height);
        return task;
    }

    public DownloadTask downloadVideoCover(String url, String filePath, int width, int height, DownloadTaskListener listener) {
        DownloadTask task = new DownloadTask(url, filePath, listener);
        DownloadTaskManager.getInstance().downloadCover(task, width, height);
        return task;
    }

    public void abort(DownloadTask task) {
        DownloadTaskManager.getInstance().abort(task);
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
