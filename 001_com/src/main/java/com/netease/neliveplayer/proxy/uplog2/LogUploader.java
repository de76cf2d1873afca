/*
 * Sets up file logging and sends log files to an upload endpoint. Construction starts the logger,
 * writes device details into logJson and posts two tasks to the "NELogUtils" handler: one trims
 * the log directory, the other re-sends each log recorded in UploadLogStore. upload turns a JSON
 * object into form fields and posts the transfer to the "NELogUpload" handler. There, a successful
 * transfer removes the file and its store record. The store is closed after every transfer
 * attempt, whether it succeeded or not.
 */
package com.netease.neliveplayer.proxy.uplog2;

import android.os.Build;

import com.netease.neliveplayer.DynamicLibLoader;
import com.netease.neliveplayer.proxy.config.NEPlayerConfig;
import com.netease.neliveplayer.proxy.device.info.DeviceInfo;
import com.netease.neliveplayer.proxy.uplog.UploadLogEntry;
import com.netease.neliveplayer.proxy.uplog.UploadLogStore;
import com.netease.neliveplayer.util.file.FileUtil;
import com.netease.neliveplayer.util.log.Logger2;
import com.netease.neliveplayer.util.storage.StorageDirs;
import com.netease.neliveplayer.util.storage.StorageType;
import com.netease.neliveplayer.util.handler.HandlerManager;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogUploader {
    private int logLevel;

    private String logDir;
    public String sessionId;
    /**
     * Copied from NEPlayerConfig.isUploadLog once, at construction; later changes to the config
     * flag do not reach it.
     */
    public boolean uploadEnabled;
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss:SSS", Locale.CHINA);
    /**
     * Starts with url set to a placeholder, then buildDeviceInfo adds device fields; when it is
     * passed to upload, its keys become form fields.
     */
    public JSONObject logJson = new JSONObject();
    public int logIndex = -1;
    /**
     * Target of the multipart path in upload; the listener path uses NEPlayerConfig.UPLOAD_LOG_URL
     * instead.
     */
    public static String uploadUrl = "http://sdkstats.live.example/sdklog/uploadsdklog";

    public LogUploader(int logLvl) {
        this.logLevel = logLvl;
        this.logDir = StorageDirs.getDir(StorageType.TYPE_LOG);
        uploadEnabled = NEPlayerConfig.isUploadLog;
        //
        // Release disk space
        //
        {
            // The trim is queued on the NELogUtils handler rather than done inline; a null logDir
            // counts as size 0 and skips it.
            HandlerManager.getInstance().getHandler("NELogUtils")
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            long size = logDir == null ? 0 :FileUtil.getSize(new File(logDir));
                            // The threshold is 50 MiB / 5 = 10,485,760 bytes (10 MiB).
                            if (size > 50 * 1024 * 1024 / 5) {
                                File[] files = new File(logDir).listFiles();
                                // Keyed by lastModified, so pollFirstEntry yields the oldest path;
                                // files with the same timestamp share one key, and only the last
                                // one listed is kept.
                                TreeMap<Long, String> map = new TreeMap<>();
                                {
                                    for (int i = 0; i < files.length; ++i) {
                                        map.put(files[i].lastModified(), files[i].getAbsolutePath());
                                    }
                                }
                                {
                                    // Delete the oldest fifth of the log files
                                    for (int i = 0, sz = map.entrySet().size() / 5; i < sz; ++i) {
                                        new File(map.pollFirstEntry().getValue()).delete();
                                    }
                                }
                            }
                        }
                    });
        }
        {
            Logger2.init(logDir, logLevel);
            this.sessionId = Logger2.getSessionId();
            {
                try {
                    logJson.put("url", "no_pull_url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            //
            // Device info
            //
            {
                Logger2.log("NELogUtils", buildDeviceInfo());
            }
        }
        // The store is queried on the constructing thread; only the uploads run on the handler.
        final List<UploadLogEntry> entries = UploadLogStore.getInstance().queryLogs();

        HandlerManager.getInstance().getHandler("NELogUtils").post(new Runnable() {
            @Override
            public void run() {
                try {
                    for (UploadLogEntry elem : entries) {
                        // Per-entry catch: a bad sdkInfo string or a failed upload call skips that
                        // entry, and the loop continues with the next.
                        try {
                            JSONObject logJson = new JSONObject(elem.sdkInfo);
                            // A record whose log file no longer exists is dropped from the store
                            // instead of being uploaded.
                            if (new File(elem.sdkLog).exists()) {
                                upload(logJson, elem.sdkLog, elem.id);
                            } else {
                                UploadLogStore.getInstance().deleteLog(elem.id);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the store's lastInsertId as is; no rows are counted here.
     */
    public static int getPendingCount() {
        return UploadLogStore.getInstance().lastInsertId();
    }
    /**
     * Fills logJson and returns a readable multi-line summary for the log. Any exception ends the
     * filling early, and the text gathered so far is returned.
     */
    private String buildDeviceInfo() {
        StringBuilder deviceInfo = new StringBuilder();
        try {
            logJson.put("type", 1);
            {
                logJson.put("platform", 0);
            }

            // The text line uses the formatted local time, while the JSON field holds epoch
            // milliseconds.
            String create_time = dateFormat.format(new Date());
            deviceInfo.append("create_time = " + create_time + "\n");
            logJson.put("create_time", System.currentTimeMillis());
            {
                String vendor = Build.MANUFACTURER;
                deviceInfo.append("vendor = " + vendor + "\n");
                logJson.put("manufacturer", Build.MODEL);
            }
            {
                String model = Build.MODEL;
                deviceInfo.append("model = " + model + "\n");
            }
            {
                String cpuABI = Build.CPU_ABI;
                deviceInfo.append("cpuABI = " + cpuABI + "\n");
            }
            {
                String osVersion = Build.VERSION.RELEASE;
                deviceInfo.append("osVersion = " + osVersion + "\n");
            }
            {
                String deviceId = DeviceInfo.instance.getDeviceId();
                deviceInfo.append("device_id = " + deviceId + "\n");
                logJson.put("device_id", deviceId);
            }
            {
                String network = DeviceInfo.instance.getNetworkType();
                deviceInfo.append("network = " + network + "\n");
                logJson.put("network", network);
            }
            {
                String isp = DeviceInfo.instance.getIsp();
                deviceInfo.append("isp = " + isp + "\n");
                // isp is left out of the JSON when it is null or the literal string "null", but it
                // still appears in the text.
                if (null != isp && !"null".equals(isp)) {
                    logJson.put("isp", isp);
                }
            }
            {
                deviceInfo.append("sdk_version = v2.1.1-and\n");
                logJson.put("sdk_version", "v2.1.1-and");
            }
            deviceInfo.append("\r\n");
        } catch (Exception e) {
        }

        return deviceInfo.toString();

    }

    /**
     * Builds the form on the calling thread, so later changes to logJson do not affect this
     * transfer. An id of -1 means the file has no store record to delete.
     */
    public final void upload(final JSONObject logJson, final String path, int id) {
        /**
         * success-> delete log file
         */
        final String url = LogUploader.uploadUrl;
        final Map<String, String> formFields = new HashMap<>();
        final Map<String, String> files = new HashMap<>();
        {
            Iterator<String> itr = logJson.keys();
            while (itr.hasNext()) {
                String key = itr.next();
                // Each value is sent in its toString form; nested objects become JSON text.
                String value = logJson.opt(key).toString();
                formFields.put(key, value);
            }
        }

        // files always holds this one entry, so the multipart branch below always calls send.
        files.put("sdkLog", path);
        final int finalId = id;
        HandlerManager.getInstance().getHandler("NELogUpload").post(new Runnable() {
            @Override
            public void run() {
                boolean uploadResult = false;
                // With the loader enabled, the file goes out through MultipartUploader; otherwise
                // the registered data upload listener does the transfer, and with no listener the
                // result stays false.
                if(DynamicLibLoader.isEnabled()) {
                    MultipartUploader uploader = new MultipartUploader(url,formFields, files);
                    if (uploader.hasFormFields()|| uploader.files.size() > 0) {
                        uploadResult = uploader.send(uploader.files.size() > 0, uploader.hasFormFields());
                    }
                } else {
                    String dstUrl = NEPlayerConfig.UPLOAD_LOG_URL;
                    if(DynamicLibLoader.getDataUploadListener() != null) {
                        uploadResult = DynamicLibLoader.getDataUploadListener().onDocumentUpload(dstUrl, formFields, files);
                    }
                }
                if (uploadResult) {
                    Logger2.flush();
                    File logFile = new File(path);
                    if (logFile.exists()) {
                        boolean res = logFile.delete();
                        Logger2.log("NELogUtils", "delete log file: " + res + "  " + path);
                    }
                    if(finalId != -1) {
                        UploadLogStore.getInstance().deleteLog(finalId);
                    }
                }
                // Runs whether or not the upload succeeded.
                UploadLogStore.getInstance().close();

            }
        });
        return;
    }
}
