/*
 * Routes uploads, downloads and download-URL lookups for one app key to the shared FcsPlugin,
 * which the constructor initialises and release uninitialises. Uploads wrap the caller's listener
 * in an FcsUploadTask that the plugin receives. Downloads go through startDownload as source,
 * thumbnail or video cover and are then recorded by task id in downloadTasks, so cancelUpload(id)
 * can stop them together. URL lookups answer a Transaction directly with a media resource or an
 * internal error. Every overriding entry returns without effect while the plugin field is null.
 */
package com.netease.nimlib.v2.highavailable;

import android.text.TextUtils;

import com.netease.nim.highavailable.FCSUploadCallback;
import com.netease.nim.highavailable.enums.HAvailableFCSDownloadType;
import com.netease.nim.highavailable.enums.HAvailableFCSErrorCode;
import com.netease.nimlib.biz.upload.AbstractV2FCSManager;
import com.netease.nimlib.biz.upload.DownloadTask;
import com.netease.nimlib.biz.upload.FcsPlugin;
import com.netease.nimlib.invoke.Transaction;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.net.upload.UploadListener;
import com.netease.nimlib.plugin.PluginManager;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.v2.cache.attachment.resource.MediaResourceInfoImpl;
import com.netease.nimlib.v2.upload.UploadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FcsNextManager extends AbstractV2FCSManager {

    private final FcsPlugin plugin;

    private final String appKey;

    private final int clientId;

    /**
     * key: taskId; value: DownloadInfoList
     */
    private final Map<Integer, List<FcsDownloadTask>> downloadTasks = new ConcurrentHashMap<>();

    public FcsNextManager(String appKey, int clientId) {
        this.appKey = appKey;
        this.clientId = clientId;
        // The plugin is fetched once and initialised with the same app key and client id that
        // later calls pass to it.
        plugin = PluginManager.getInstance().getFcsPlugin();
        plugin.init(null, appKey, true, clientId);
    }

    public void release(String appKey) {
        if (plugin == null) {
            return;
        }
        plugin.unInit(appKey, true);
    }

    /**
     * 上传文件
     * @param filePath 文件路径
     * @param mimeType 文件类型
     * @param sceneKey 场景Key
     * @param md5 文件md5
     * @param userObject 用户参数
     * @param forcePicUpload 是否强制上传
     * @param callback 上传文件回调
     */
    @Override
    public UploadTask uploadFile(final String filePath, final String mimeType, final String sceneKey, String md5, Object userObject, boolean forcePicUpload, final UploadListener<Object> callback) {
        final FcsUploadTask fcsUploadTask = new FcsUploadTask(this, userObject, callback);
        // The plugin's result callback comes from the inherited buildUploadCallback, which
        // receives the md5, scene key, user object and the caller's listener.
        FCSUploadCallback fcsUploadCallback = buildUploadCallback(md5, sceneKey, userObject, callback);
        final int timeOut = 30;
        // Without a plugin the upload fails at once: the callback gets kError, the task is given
        // id -1, and the caller receives null rather than the task.
        if (plugin == null) {
            NimLog.e("V2FCSNextManager", String.format("upload without fcsPlugin: filePath %s, mimeType %s, sceneKey %s, timeOut %s, md5 %s, forceUpload %s, callback %s",
                filePath, mimeType, sceneKey, timeOut, md5, forcePicUpload, fcsUploadCallback));
            fcsUploadCallback.onUploadResult(HAvailableFCSErrorCode.kError, 0, "");
            fcsUploadTask.setTaskId(-1);
            return null;
        }
        plugin.upload(appKey, true, filePath, mimeType, sceneKey, timeOut, md5, forcePicUpload, fcsUploadCallback, fcsUploadTask);
        return fcsUploadTask;
    }

    /**
     * 取消上传
     * @param fcsUploadTask 取消的上传任务
     */
    @Override
    public void setConnectionState(FcsUploadTask fcsUploadTask) {
        if (plugin == null) {
            return;
        }
        // FcsUploadTask.cancel reaches here, so a cancelled task is handed back to the plugin to
        // stop its upload.
        plugin.cancelUpload(fcsUploadTask);
    }

    /**
     * 下载文件
     *
     * @param type 下载类型
     * @param width 宽
     * @param height 高
     * @param downloadTask fcs下载任务
     */
    protected void startDownload(HAvailableFCSDownloadType type, int width, int height, DownloadTask downloadTask) {
        if (plugin == null) {
            return;
        }
        plugin.download(appKey, true,  type, width, height, downloadTask);
    }

    @Override
    public void handleTask(FcsDownloadTask downloadInfo) {
        if (plugin == null) {
            return;
        }
        // Source downloads pass 0 for width and height; the task is recorded only after the plugin
        // has been asked to start it.
        startDownload(HAvailableFCSDownloadType.kSource, 0, 0,  downloadInfo);
        addDownloadTask(downloadInfo);
    }

    @Override
    public void notifyTaskStatus(FcsDownloadTask downloadInfo, int width, int height) {
        if (plugin == null) {
            return;
        }

        NimLog.d("V2FCSNextManager", "V2_FCS_DOWNLOAD downloadThumbnail");
        // Same flow as handleTask but requesting a thumbnail at the given size; notifyTaskError
        // below does the same for a video cover.
        startDownload(HAvailableFCSDownloadType.kThumbnail, width, height, downloadInfo);

        addDownloadTask(downloadInfo);
    }

    @Override
    public void notifyTaskError(FcsDownloadTask downloadInfo, int width, int height) {
        if (plugin == null) {
            return;
        }

        NimLog.d("V2FCSNextManager", "V2_FCS_DOWNLOAD downloadVideoCover");
        startDownload(HAvailableFCSDownloadType.kVideoCover, width, height, downloadInfo);

        addDownloadTask(downloadInfo);
    }

    /**
     * Records a started download under its taskId; two downloads of a new taskId on different
     * threads end in one list.
     */
    private void addDownloadTask(FcsDownloadTask downloadInfo) {
        List<FcsDownloadTask> downloadInfoList;
        synchronized (downloadTasks) {
            // A task whose id was never set is stored under key 0, together with every other such
            // task.
            downloadInfoList =  downloadTasks.get(downloadInfo.getTaskId());
            if (downloadInfoList == null) {
                downloadInfoList = new CopyOnWriteArrayList<>();
                downloadTasks.put(downloadInfo.getTaskId(), downloadInfoList);
            }
        }
        downloadInfoList.add(downloadInfo);
    }

    @Override
    public void cancelUpload(int id) {
        if (plugin == null) {
            return;
        }

        // Cancels every download recorded under this id, not uploads: each task is stopped in the
        // plugin and then cancelled locally.
        List<FcsDownloadTask> downloadInfoList =  downloadTasks.get(id);
        if (downloadInfoList == null) {
            NimLog.d("V2FCSNextManager", "V2_FCS_DOWNLOAD cancelAllDownload downloadInfoList is null");
            return;
        }
        if (downloadInfoList.isEmpty()) {
            NimLog.d("V2FCSNextManager", "V2_FCS_DOWNLOAD cancelAllDownload downloadInfoList is empty");
            return;
        }

        // Iterates over a snapshot; the list is cleared afterwards, but its map entry stays, so a
        // repeat call logs the empty case and returns.
        List<FcsDownloadTask> downloadInfoListTemp = new ArrayList<>(downloadInfoList);
        for (FcsDownloadTask downloadInfoTemp : downloadInfoListTemp) {
            if (downloadInfoTemp == null) {
                continue;
            }

            long downloadTaskId = downloadInfoTemp.getDownloadId();
            NimLog.d("V2FCSNextManager", "V2_FCS_DOWNLOAD cancelAllDownload stopDownload downloadTaskId = " + downloadTaskId);
            plugin.stopDownload(downloadInfoTemp);
            downloadInfoTemp.cancel();
        }

        downloadInfoList.clear();
    }

    @Override
    public void sendFile(Transaction transaction, String filePath, int width, int height) {
        if (plugin == null) {
            return;
        }

        // Thumbnail URL for the given size, answered on the transaction; downloadFile below does
        // the same for a video cover.
        resolveUrl(transaction, plugin, this.appKey, this.clientId, filePath, HAvailableFCSDownloadType.kThumbnail, width, height);
    }

    @Override
    public void downloadFile(Transaction transaction, String filePath, int width, int height) {
        if (plugin == null) {
            return;
        }

        resolveUrl(transaction, plugin, this.appKey, this.clientId, filePath, HAvailableFCSDownloadType.kVideoCover, width, height);
    }

    /**
     * Asks the plugin for the URL within this call and dispatches the transaction in both
     * branches.
     */
    private static void resolveUrl(Transaction transaction, FcsPlugin plugin, String appKey, int clientId, String filePath, HAvailableFCSDownloadType type, int width, int height) {
        String url = plugin.getDownloadUrl(appKey, true, filePath, type, width, height);
        // An empty or null URL dispatches V2NIM_ERROR_CODE_INTERNAL with no reply.
        if (TextUtils.isEmpty(url)) {
            transaction.withErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INTERNAL).dispatch();
            return;
        }
        // On success the reply is a MediaResourceInfoImpl holding only the URL and an empty map.
        MediaResourceInfoImpl info = new MediaResourceInfoImpl(url, new HashMap<>(0));
        transaction.withReply(info).withErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS).dispatch();
    }

    @Override
    public void onUploadFinished(int taskId, String ossPath, String url) {
        if (plugin == null) {
            return;
        }
        // Only the task id and URL reach the plugin; ossPath is not forwarded.
        plugin.notifyUploadFinished(appKey, true, taskId, url);
    }

    @Override
    public void onUploadFailed(int taskId, String ossPath) {
        if (plugin == null) {
            return;
        }
    }
}
