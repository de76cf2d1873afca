/*
 * Chat-room file storage manager that forwards uploads, downloads and thumbnail-URL lookups to the
 * FCSPlugin obtained from PluginHub. Each public call first checks that the plugin exists. It then
 * checks, through ensureStorageUsable, that the plugin reports itself usable for this app key,
 * re-initialising it once if not. Failures are reported through the task callback, the upload
 * callback or the Transaction reply. Started downloads are recorded per room client id in
 * downloadTasks so that cancelAllDownload can stop them, and release undoes the constructor's
 * init.
 */
package com.netease.nimlib.v2.highavailable;

import android.text.TextUtils;

import com.netease.nim.highavailable.FCSUploadCallback;
import com.netease.nim.highavailable.enums.HAvailableFCSDownloadType;
import com.netease.nim.highavailable.enums.HAvailableFCSErrorCode;
import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.fcs.DownloadInfo;
import com.netease.nimlib.biz.fcs.FCSManager;
import com.netease.nimlib.biz.fcs.FCSPlugin;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.log.desensitize.LogConfig;
import com.netease.nimlib.net.transfer.callback.TransferCallback;
import com.netease.nimlib.plugin.PluginHub;
import com.netease.nimlib.plugin.interact.IV2ChatRoomInteract;
import com.netease.nimlib.plugin.interact.InteractPluginRegistry;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.transaction.Transaction;
import com.netease.nimlib.v2.storage.model.result.UrlResult;
import com.netease.nimlib.v2.transfer.task.TransferTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FCSNextManager extends FCSManager {

    private final String appKey;
    private final int chatroomClientId;
    private final FCSPlugin fcsPlugin;
    /**
     * Maps a room client id to the downloads started for it. Entries are added only after the
     * plugin accepted a download, and cancelAllDownload clears them but does not remove them.
     */
    private final Map<Integer, List<DownloadTask>> downloadTasks = new ConcurrentHashMap<>();

    /**
     * With no plugin the fields stay set but init is skipped, and every later method then takes
     * its plugin-null branch.
     */
    public FCSNextManager(String appKey, int chatroomClientId) {
        this.appKey = appKey;
        this.chatroomClientId = chatroomClientId;
        this.fcsPlugin = PluginHub.getInstance().getFCSPlugin();
        if (fcsPlugin == null) {
            NimLog.error("V2FCSNextManager", "init without fcsPlugin: appKey=" + appKey + ", chatroomClientId=" + chatroomClientId);
            return;
        }
        this.fcsPlugin.init(null, appKey, true, chatroomClientId);
    }

    /**
     * Uses the appKey argument, not the field, when un-initialising the plugin.
     */
    public void release(String appKey) {
        if (fcsPlugin == null) {
            return;
        }
        fcsPlugin.unInit(appKey, true);
    }

    private void logMissingPlugin(String method) {
        NimLog.error("V2FCSNextManager", method + " without fcsPlugin: appKey=" + appKey + ", chatroomClientId=" + chatroomClientId);
    }

    /**
     * Returns true when the plugin is already usable. Otherwise it calls init again with the given
     * room id, or with the constructor's chatroomClientId when the given id is 0 or negative, and
     * returns the plugin's answer after that single retry. Example: roomClientId 0 with
     * chatroomClientId 7 re-inits with 7. A missing plugin gives false without logging.
     */
    private boolean ensureStorageUsable(String method, int roomClientId) {
        if (fcsPlugin == null) {
            return false;
        }
        if (fcsPlugin.isUsable(appKey, true)) {
            return true;
        }
        int actualRoomClientId = roomClientId > 0 ? roomClientId : chatroomClientId;
        NimLog.error("V2FCSNextManager", method + " StorageManager unusable, reinit: appKey=" + appKey + ", chatroomClientId=" + actualRoomClientId);
        fcsPlugin.init(null, appKey, true, actualRoomClientId);
        boolean usable = fcsPlugin.isUsable(appKey, true);
        if (!usable) {
            NimLog.error("V2FCSNextManager", method + " StorageManager still unusable after reinit: appKey=" + appKey + ", chatroomClientId=" + actualRoomClientId);
        }
        return usable;
    }

    /**
     * Uses the logDesensitizationConfig from the SDK options when options are set, otherwise
     * LogConfig's overload without a config. It is used only to mask URLs in log lines.
     */
    private String desensitizeUrl(String url) {
        if (NimConfig.hasSdkOptions()) {
            return LogConfig.desensitize(url, NimConfig.getSdkOptions().logDesensitizationConfig);
        }
        return LogConfig.desensitize(url);
    }

    /**
     * A null task has no room or URL to print, so only the generic missing-plugin line is logged.
     */
    private void logDownloadWithoutPlugin(String method, DownloadTask downloadTask) {
        if (downloadTask == null) {
            logMissingPlugin(method);
            return;
        }
        NimLog.error("V2FCSNextManager", method + " without fcsPlugin: appKey=" + appKey
                + ", chatroomClientId=" + chatroomClientId
                + ", roomClientId=" + downloadTask.getRoomClientId()
                + ", downloadTaskId=" + downloadTask.getDownloadTaskId()
                + ", url=" + desensitizeUrl(downloadTask.getUrl()));
    }

    private void failDownloadWithoutPlugin(String method, DownloadTask downloadTask) {
        logDownloadWithoutPlugin(method, downloadTask);
        failTask(downloadTask, "fcsPlugin null");
    }

    @Override
    public TransferTask upload(int roomClientId, String filePath, String mimeType, String bizKey, String md5, Object finishExtData, boolean isBackgroundUpload, TransferCallback<Object> callback) {
        // The task is created before any check so the upload callback can be bound to it, even on
        // the failure paths below.
        FCSTransferTask task = new FCSTransferTask(this, finishExtData, callback);
        int timeOut = 30;
        FCSUploadCallback fcsCallback = createUploadCallback(md5, bizKey, finishExtData, callback, task);
        // Without a plugin, the callback receives kError, the task id is set to -1 and null is
        // returned. When only the usability check fails, the same error is reported but the task
        // itself is returned.
        if (fcsPlugin == null) {
            NimLog.error("V2FCSNextManager", "upload without fcsPlugin: filePath " + filePath +
                    ", mimeType " + mimeType +
                    ", sceneKey " + bizKey +
                    ", timeOut " + timeOut +
                    ", md5 " + md5 +
                    ", forceUpload " + isBackgroundUpload +
                    ", callback " + fcsCallback);
            fcsCallback.onUploadResult(HAvailableFCSErrorCode.kError, 0, "");
            task.setTaskId(-1);
            return null;
        }
        if (!ensureStorageUsable("upload", roomClientId)) {
            NimLog.error("V2FCSNextManager", "upload without usable StorageManager: filePath " + filePath +
                    ", mimeType " + mimeType +
                    ", sceneKey " + bizKey +
                    ", timeOut " + timeOut +
                    ", md5 " + md5 +
                    ", forceUpload " + isBackgroundUpload +
                    ", callback " + fcsCallback);
            fcsCallback.onUploadResult(HAvailableFCSErrorCode.kError, 0, "");
            task.setTaskId(-1);
            return task;
        }

        // The account stays empty unless roomClientId is positive, the chat-room interact plugin
        // is registered, and it returns a non-empty account for that id.
        String account = "";
        if (roomClientId > 0) {
            IV2ChatRoomInteract metadataInteract = (IV2ChatRoomInteract) InteractPluginRegistry.getInstance().get(IV2ChatRoomInteract.class);
            String roomAccount = metadataInteract != null ? metadataInteract.getAccountByRoomClientId(roomClientId) : "";
            if (!TextUtils.isEmpty(roomAccount)) {
                account = roomAccount;
            }
        }

        // The request details are stored on the task before the upload starts, so they can be read
        // back through the task's getters. The second argument makes the task report
        // useAccountStorage as true.
        task.bindRequest(appKey, true, account, roomClientId);
        fcsPlugin.upload(appKey, true, filePath, mimeType, bizKey, timeOut, md5, isBackgroundUpload, fcsCallback, task);
        return task;
    }

    @Override
    public void cancelUpload(FCSTransferTask task) {
        if (fcsPlugin == null) {
            return;
        }
        fcsPlugin.cancelUpload(task);
    }

    /**
     * Reports failure only through the task's own callback. It does nothing for a null task, a
     * task already finished, or a task without a callback.
     */
    private void failTask(DownloadInfo task, String reason) {
        if (task == null || task.isFinished() || task.getCallback() == null) {
            return;
        }
        task.getCallback().onFail(task, reason);
    }

    /**
     * Creates the room's list on first use. A CopyOnWriteArrayList lets cancelAllDownload iterate
     * a snapshot while other tasks are added.
     */
    private synchronized void addDownloadTask(DownloadTask task) {
        List<DownloadTask> list = downloadTasks.get(task.getRoomClientId());
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            downloadTasks.put(task.getRoomClientId(), list);
        }
        list.add(task);
    }

    /**
     * Returns true only when the download was handed to the plugin. Callers register the task in
     * downloadTasks only on true, so failed downloads are never tracked. The usability retry uses
     * the task's own room client id when it is a DownloadTask, otherwise the manager's
     * chatroomClientId.
     */
    protected boolean startDownload(HAvailableFCSDownloadType downloadType, final int uploadThumbWidthOrVideoCoverWidth, final int uploadThumbHeightOrVideoCoverHeight, DownloadInfo downloadTask) {
        if (fcsPlugin == null) {
            NimLog.error("V2FCSNextManager", "downloadPri without fcsPlugin: appKey=" + appKey +
                    ", chatroomClientId=" + chatroomClientId +
                    ", type=" + downloadType +
                    ", width=" + uploadThumbWidthOrVideoCoverWidth +
                    ", height=" + uploadThumbHeightOrVideoCoverHeight +
                    ", downloadInfo=" + (downloadTask == null ? "null" : downloadTask.getClass().getSimpleName()));
            failTask(downloadTask, "fcsPlugin null");
            return false;
        }
        if (!ensureStorageUsable("downloadPri", downloadTask instanceof DownloadTask ? ((DownloadTask) downloadTask).getRoomClientId() : chatroomClientId)) {
            NimLog.error("V2FCSNextManager", "downloadPri without usable StorageManager: appKey=" + appKey +
                    ", chatroomClientId=" + chatroomClientId +
                    ", type=" + downloadType +
                    ", width=" + uploadThumbWidthOrVideoCoverWidth +
                    ", height=" + uploadThumbHeightOrVideoCoverHeight +
                    ", downloadInfo=" + (downloadTask == null ? "null" : downloadTask.getClass().getSimpleName()));
            failTask(downloadTask, "StorageManager unusable");
            return false;
        }
        fcsPlugin.download(appKey, true, downloadType, uploadThumbWidthOrVideoCoverWidth, uploadThumbHeightOrVideoCoverHeight, downloadTask);
        return true;
    }

    @Override
    public void downloadSource(final DownloadTask downloadTask) {
        // Repeats startDownload's plugin check, but logs the task's room, id and masked URL before
        // failing it.
        if (fcsPlugin == null) {
            failDownloadWithoutPlugin("downloadSource", downloadTask);
            return;
        }
        // Source downloads pass 0 for both width and height.
        if (startDownload(HAvailableFCSDownloadType.kSource, 0, 0, downloadTask)) {
            addDownloadTask(downloadTask);
        }
    }

    @Override
    public void downloadThumbnail(final DownloadTask downloadTask, int imgWidth, int imgHeight) {
        if (fcsPlugin == null) {
            failDownloadWithoutPlugin("downloadThumbnail", downloadTask);
            return;
        }
        NimLog.debug("V2FCSNextManager", "V2_FCS_DOWNLOAD downloadThumbnail");
        if (startDownload(HAvailableFCSDownloadType.kThumbnail, imgWidth, imgHeight, downloadTask)) {
            addDownloadTask(downloadTask);
        }
    }

    @Override
    public void downloadVideoCover(final DownloadTask downloadTask, int imgWidth, int imgHeight) {
        if (fcsPlugin == null) {
            failDownloadWithoutPlugin("downloadVideoCover", downloadTask);
            return;
        }
        NimLog.debug("V2FCSNextManager", "V2_FCS_DOWNLOAD downloadVideoCover");
        if (startDownload(HAvailableFCSDownloadType.kVideoCover, imgWidth, imgHeight, downloadTask)) {
            addDownloadTask(downloadTask);
        }
    }

    @Override
    public void cancelAllDownload(int roomClientId) {
        if (fcsPlugin == null) {
            return;
        }
        // Nothing is cancelled if the room has no list, or an empty one.
        List<DownloadTask> tasks = downloadTasks.get(roomClientId);

        if (tasks == null) {
            NimLog.debug("V2FCSNextManager", "V2_FCS_DOWNLOAD cancelAllDownload downloadInfoList is null");
            return;
        }
        if (tasks.isEmpty()) {
            NimLog.debug("V2FCSNextManager", "V2_FCS_DOWNLOAD cancelAllDownload downloadInfoList is empty");
            return;
        }

        // Iterates a snapshot so the list can change while cancelling. Each task is stopped in the
        // plugin and then aborted, and afterwards the list is emptied but stays in the map.
        for (DownloadTask task : new ArrayList<>(tasks)) {
            if (task != null) {
                long downloadTaskId = task.getDownloadTaskId();
                NimLog.debug("V2FCSNextManager", "V2_FCS_DOWNLOAD cancelAllDownload stopDownload downloadTaskId = " + downloadTaskId);
                fcsPlugin.stopDownload(task);
                task.abort();
            }
        }
        tasks.clear();
    }

    @Override
    public void getImageThumbUrl(Transaction transaction, String imageUrl, int imageWidth, int imageHeight) {
        // Without a plugin this logs and replies with V2NIM_ERROR_CODE_INTERNAL.
        if (fcsPlugin == null) {
            NimLog.error("V2FCSNextManager", "getImageThumbUrl without fcsPlugin: appKey=" + appKey +
                    ", chatroomClientId=" + chatroomClientId +
                    ", url=" + desensitizeUrl(imageUrl) +
                    ", width=" + imageWidth +
                    ", height=" + imageHeight);
            transaction.setResultCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INTERNAL).reply();
            return;
        }
        // An unusable plugin is answered with V2NIM_ERROR_CODE_INTERNAL.
        if (!ensureStorageUsable("getImageThumbUrl", chatroomClientId)) {
            transaction.setResultCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INTERNAL).reply();
            return;
        }
        fetchThumbUrl(transaction, fcsPlugin, appKey, chatroomClientId, imageUrl, HAvailableFCSDownloadType.kThumbnail, imageWidth, imageHeight);
    }

    @Override
    public void getVideoCoverUrl(Transaction transaction, String videoUrl, int videoWidth, int videoHeight) {
        if (fcsPlugin == null) {
            NimLog.error("V2FCSNextManager", "getVideoCoverUrl without fcsPlugin: appKey=" + appKey +
                    ", chatroomClientId=" + chatroomClientId +
                    ", url=" + desensitizeUrl(videoUrl) +
                    ", width=" + videoWidth +
                    ", height=" + videoHeight);
            transaction.setResultCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INTERNAL).reply();
            return;
        }
        if (!ensureStorageUsable("getVideoCoverUrl", chatroomClientId)) {
            transaction.setResultCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INTERNAL).reply();
            return;
        }
        fetchThumbUrl(transaction, fcsPlugin, appKey, chatroomClientId, videoUrl, HAvailableFCSDownloadType.kVideoCover, videoWidth, videoHeight);
    }

    /**
     * Asks the plugin for a derived URL and replies on the transaction exactly once. An empty or
     * null URL gives V2NIM_ERROR_CODE_INTERNAL; otherwise the reply is SUCCESS with a UrlResult
     * holding the URL and an empty map.
     */
    private static void fetchThumbUrl(Transaction transaction, FCSPlugin fcsPlugin, String key, int clientId,
                                      String originUrl, HAvailableFCSDownloadType type, int w, int h) {
        String thumbUrl = fcsPlugin.getThumbUrl(key, true, originUrl, type, w, h);
        if (TextUtils.isEmpty(thumbUrl)) {
            transaction.setResultCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INTERNAL).reply();
            return;
        }
        transaction.setResult(new UrlResult(thumbUrl, new HashMap<>(0))).setResultCode(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS).reply();
    }

    @Override
    public void setAppInfo(int roomClientId, String appKey, String account) {
        if (fcsPlugin == null) {
            NimLog.error("V2FCSNextManager", "setAppInfo without fcsPlugin: appKey=" + appKey +
                    ", chatroomClientId=" + roomClientId +
                    ", account=" + account);
            return;
        }
        // An unusable plugin makes this return silently, so the app info is not passed on.
        if (!ensureStorageUsable("setAppInfo", roomClientId)) {
            return;
        }
        fcsPlugin.setAppInfo(appKey, true, roomClientId, account);
    }

    @Override
    public void removeRoomClientId(int roomClientId, String appKey) {
        if (fcsPlugin == null) {
            NimLog.error("V2FCSNextManager", "removeRoomClientId without fcsPlugin: appKey=" + appKey +
                    ", chatroomClientId=" + roomClientId);
            return;
        }
        // Unlike the other calls, no usability check is made before removing the room id.
        fcsPlugin.removeRoomClientId(appKey, true, roomClientId);
    }
}
