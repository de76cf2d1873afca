package com.netease.nimlib.net.download.cache;

import android.net.Uri;
import android.text.TextUtils;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.net.nos.url.PathResolver;
import com.netease.nimlib.net.nos.url.ResolveMode;
import com.netease.nimlib.threading.TaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the downloads of DownloadTasks. Tasks with one task key (the file they write) share one
 * download: the first starts it on the download threads through HttpDownloader, later ones join
 * it, and its DownloadDispatcher tells every task of the key on the main thread. A cancelled task
 * leaves; the download stops when none is left.
 */
public class DownloadTaskManager {

    private static final DownloadTaskManager instance = new DownloadTaskManager();

    private final TaskExecutor executor = new TaskExecutor("NIM-Download", TaskExecutor.defaultConfig, true);

    private final Map<String, List<DownloadTask>> tasks = new HashMap<>();

    private final Map<String, HttpDownloader> downloaders = new HashMap<>();

    private final Map<String, ProgressHandler> progress = new HashMap<>();

    public static DownloadTaskManager getInstance() {
        return instance;
    }

    public void enqueue(final DownloadTask task) {
        final String key = task.getTaskKey();
        synchronized (this) {
            List<DownloadTask> list = tasks.get(key);
            if (list != null) {
                list.add(task);
                ProgressHandler handler = progress.get(key);
                if (handler != null && task.getListener() != null && handler.getProgress() > 0) {
                    task.getListener().onProgress(task, handler.getProgress());
                }
                return;
            }
            list = new ArrayList<>();
            list.add(task);
            tasks.put(key, list);
            progress.put(key, new ProgressHandler());
            downloaders.put(key, HttpDownloader.create());
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpDownloader downloader;
                synchronized (DownloadTaskManager.this) {
                    downloader = downloaders.get(key);
                }
                HttpDownloader.DownloadRequest request = new HttpDownloader.DownloadRequest.Builder(task.getUrl(), key)
                        .setFileName(key)
                        .setHashed(false)
                        .setCallback(new DownloadDispatcher(key, key))
                        .setHeaders(task.getHeaders())
                        .setRetryCount(task.getRetryCount())
                        .setTimeout(task.getTimeout())
                        .setSource(task.getSource())
                        .build();
                if (downloader != null) {
                    downloader.download(request);
                }
                synchronized (DownloadTaskManager.this) {
                    if (downloaders.get(key) == downloader) {
                        remove(key);
                    }
                }
            }
        });
    }

    /**
     * The tasks still waiting on the key's download, or null when there are none.
     */
    public synchronized List<DownloadTask> getTasks(String key) {
        List<DownloadTask> list = tasks.get(key);
        if (list == null) {
            return null;
        }
        List<DownloadTask> live = new ArrayList<>();
        for (DownloadTask task : list) {
            if (!task.isCancelled()) {
                live.add(task);
            }
        }
        if (live.isEmpty()) {
            HttpDownloader downloader = downloaders.get(key);
            if (downloader != null) {
                downloader.cancel();
            }
            return null;
        }
        return live;
    }

    public synchronized ProgressHandler getProgressHandler(String key) {
        return progress.get(key);
    }

    /**
     * The task leaves its download, which stops once no task is left on it.
     */
    public void abort(DownloadTask task) {
        task.cancel();
    }

    /** Stops every download and forgets its tasks (at logout). */
    public synchronized void clear() {
        for (HttpDownloader downloader : downloaders.values()) {
            downloader.cancel();
        }
        tasks.clear();
        downloaders.clear();
        progress.clear();
    }

    private synchronized void remove(String key) {
        tasks.remove(key);
        downloaders.remove(key);
        progress.remove(key);
    }

    public void download(DownloadTask task) {
        enqueue(task);
    }

    /**
     * A picture cut to fit inside width x height (its thumbnail).
     */
    public void download(DownloadTask task, int width, int height) {
        task.setUrl(PathResolver.resolveThumbUrl(task.getUrl(), ResolveMode.Internal, width, height));
        enqueue(task);
    }

    /**
     * A video's cover frame of width x height.
     */
    public void downloadCover(DownloadTask task, int width, int height) {
        task.setUrl(PathResolver.resolveVideoCoverUrl(task.getUrl(), width, height));
        enqueue(task);
    }

    /**
     * A short link: an HTTP URL whose path is one name without an extension, which the server
     * resolves to the file's long URL.
     */
    public static boolean isShortUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        return ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) && TextUtils.isEmpty(uri.getQuery())
                && path != null && path.matches("/[A-Za-z0-9_-]+/?");
    }

    /**
     * A URL that carries its expiry time (the query parameter "expire", seconds) has expired once
     * that time is past.
     */
    public static boolean isExpired(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            String expire = Uri.parse(url).getQueryParameter("expire");
            return expire != null && Long.parseLong(expire) * 1000L < System.currentTimeMillis();
        } catch (Exception e) {
            NimLog.w("HTTPDownload", "bad expire in url: " + e);
            return false;
        }
    }

    /**
     * The URL as it is fetched: spaces encoded.
     */
    public static String prepareUrl(String url) {
        return url == null ? null : url.replace(" ", "%20");
    }
}
