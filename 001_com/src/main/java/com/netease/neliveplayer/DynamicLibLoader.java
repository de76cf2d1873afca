/*
 * Downloads and checks native player libraries when dynamic loading is on. It also forwards SDK
 * callbacks and settings, all held in a single static instance. Every static getter reads through
 * instance and its sdkConfig, and returns a default when either is null, so instance must be
 * assigned and filled before use. downloadSoLibs checks the config and the files on disk, then
 * posts one DownloadTask per enabled architecture. It schedules itself again a minute later until
 * a task sets soLoaded. Each task fetches a zip, saves and unpacks it, and reports the result to
 * the config's listener.
 */
package com.netease.neliveplayer;

import android.content.Context;
import android.os.Handler;

import com.netease.neliveplayer.proxy.config.NEPlayerConfig;
import com.netease.neliveplayer.sdk.NELivePlayer;
import com.netease.neliveplayer.sdk.model.NEDynamicLoadingConfig;
import com.netease.neliveplayer.sdk.model.NESDKConfig;
import com.netease.neliveplayer.util.log.Logger2;
import com.netease.neliveplayer.util.handler.HandlerManager;
import com.netease.neliveplayer.util.file.FileUtil;
import com.netease.neliveplayer.util.storage.StorageDirs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 启用动态加载的时候，提供下载so包的能力。
 */
public final class DynamicLibLoader {

    /**
     * Shared state read by every static method. It is never created in this class, and while it is
     * null every getter falls back to its default.
     */
    public static DynamicLibLoader instance;

    public boolean enabled;

    public Context context;

    public NESDKConfig sdkConfig;

    /**
     * Set to true by whichever DownloadTask first finishes unpacking, for any architecture. The
     * one-minute check in downloadSoLibs reads it to decide whether to download again.
     */
    boolean soLoaded=false;


    /**
     * 下载so
     */
    public static void downloadSoLibs() {

        // Ends here, without downloading or scheduling a retry, when there is no SDK config, no
        // dynamic loading config, or dynamic loading is off.
        if (getDynamicLoadingConfig() == null) {
            Logger2.info("NESDKCache", "downLoadSoLibs null");
            return;
        }

        if (!getDynamicLoadingConfig().isDynamicLoading) {
            Logger2.info("NESDKCache", "downLoadSoLibs null");
            return;
        }
        // Skips the download when the three libraries of the first enabled architecture already
        // exist under the storage root. The checks above must come first because
        // isDynamicLoadReady reads the config without checking it for null.
        if(isDynamicLoadReady())
        {
            Logger2.info("NESDKCache", "downLoadSoLibs isDynamicLoadReady");
            return;
        }
        // Each enabled architecture gets its own task, posted to the handler HandlerManager
        // returns for that architecture's name. For example, with armeabi-v7a and arm64-v8a both
        // enabled, two zips are fetched.
        if (getDynamicLoadingConfig().isArmeabi) {
            //arm
            HandlerManager.getInstance().getHandler("armeabi").post(new DownloadTask("armeabi"));
        }
        if (getDynamicLoadingConfig().isArmeabiv7a) {
            //armv7a
            HandlerManager.getInstance().getHandler("armeabi-v7a").post(new DownloadTask("armeabi-v7a"));
        }

        if (getDynamicLoadingConfig().isArmeabiv8a) {
            HandlerManager.getInstance().getHandler("arm64-v8a").post(new DownloadTask("arm64-v8a"));
        }

        if (getDynamicLoadingConfig().isX86) {
            HandlerManager.getInstance().getHandler("x86").post(new DownloadTask("x86"));
        }

        // 一分钟后仍未下载成功则重新下载
        new Handler(DynamicLibLoader.getContext().getMainLooper()).postDelayed(new Runnable() {
            @Override
            public final void run() {
             // Runs on the main looper 60,000 ms (one minute) after the tasks are posted. Reading
             // into a local keeps the check usable when instance is null, which counts as not
             // loaded.
             boolean soLoaded=false;
                if (instance != null)
                {
                    soLoaded=instance.soLoaded;
                }
                if(!soLoaded)
                {
                    Logger2.info("NESDKCache", "downLoadSoLibs re down load so");
                    // Calling downloadSoLibs again reposts the tasks and schedules another check.
                    // This repeats each minute until a task succeeds or the files are found on
                    // disk.
                    downloadSoLibs();
                }
            }
        }, 1000 * 60);
    }

    /**
     * Passes the action id and data to the app's upload listener and returns its answer. With no
     * SDK config or no listener it returns false and nothing is sent.
     */
    public static boolean uploadData(String actionId, String dataInfo){
        NELivePlayer.OnDataUploadListener dataUploadListener = getDataUploadListener();
        if (dataUploadListener != null) {
            return dataUploadListener.onDataUpload(actionId, dataInfo);
        }
        return false;
    }

    /**
     * Returns true when a listener was there to receive the flag, not the flag itself; false means
     * the value was dropped.
     */
    public static boolean notifyDecodeSupport(boolean decodeSupport){
        NELivePlayer.OnSupportDecodeListener listener = getSupportDecodeListener();
        if (listener != null) {
             listener.onSupportDecode(decodeSupport);
            return true;
        }
        return false;
    }


    /**
     * Downloads, saves and unpacks the zip for one architecture name, then reports success or
     * failure to the dynamic loading listener with the matching enum value.
     */
    private static final class DownloadTask implements Runnable {

        private String archName;

        public DownloadTask(String archName) {
            this.archName = archName;
        }

        @Override
        public final void run() {
            // A name outside the four known ones keeps NELP_ARCHITECTURE_INVALID, but the download
            // is still attempted with that name.
            NEDynamicLoadingConfig.ArchitectureType architectureType = NEDynamicLoadingConfig.ArchitectureType.NELP_ARCHITECTURE_INVALID;
            if ("armeabi".equals(archName)) {
                architectureType = NEDynamicLoadingConfig.ArchitectureType.NELP_ARCHITECTURE_ARMEABI;
            } else if ("armeabi-v7a".equals(archName)) {
                architectureType = NEDynamicLoadingConfig.ArchitectureType.NELP_ARCHITECTURE_ARMEABI_V7A;
            } else if ("arm64-v8a".equals(archName)) {
                architectureType = NEDynamicLoadingConfig.ArchitectureType.NELP_ARCHITECTURE_ARM64_V8A;
            } else if ("x86".equals(archName)) {
                architectureType = NEDynamicLoadingConfig.ArchitectureType.NELP_ARCHITECTURE_X86;
            }

            try {
                // For archName "x86" this gives the folder name LivePlayer_Android_SDK_v2.1.1_x86
                // and the file LivePlayer_Android_SDK_v2.1.1_x86.zip, which is appended to
                // DOWNLOAD_LIBS_URL. isDynamicLoadReady looks for the same folder name.
                String fileNeName = "LivePlayer_Android_SDK_v2.1.1_" + archName;
                String dirName = fileNeName + ".zip";

                Logger2.debug("ZipUtil", "downLoadFromUrl,fileName:" + dirName);

                String destPath = StorageDirs.getRootPath();
                URL url = new URL(NEPlayerConfig.DOWNLOAD_LIBS_URL + dirName);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                try {

                    conn.setConnectTimeout(3000);    //设置超时间为3秒
                    InputStream inputStream = conn.getInputStream();
                    try {

                        // The whole response is read into memory before any file is touched, so a
                        // failed read leaves an earlier zip on disk as it was.
                        byte[] getData = FileUtil.readBytes(inputStream);

                        //文件保存位置
                        File saveDir = new File(destPath);
                        // mkdir creates only the last directory level of the root path.
                        if (!saveDir.exists()) {
                            saveDir.mkdir();
                        }

                        File file = new File(saveDir + File.separator + dirName);
                        // Any earlier zip with this name is deleted before the new bytes are
                        // written.
                        if (file.exists()) {
                            file.delete();
                        }

                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            fos.write(getData);
                        } finally {
                            fos.close();
                        }
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    }
                } finally {
                    conn.disconnect();
                }
                // Reached only after the nested finally blocks have closed both streams and
                // released the connection, so unzip works on a complete file.
                Logger2.debug("ZipUtil", "info:" + url + " download success");
                //针对下载成功进行解压操作
                FileUtil.unzip(fileNeName);
                if(instance!=null) {
                    // Marks success for the shared one-minute check before the listener is told.
                    instance.soLoaded=true;
                }
                callbackEvent(architectureType, true);

            } catch (IOException e) {
                // Both catch blocks report false for this architecture. A failure in unzip also
                // lands here even though the download finished, and soLoaded then stays false, so
                // the next check fetches again.
                callbackEvent(architectureType, false);
                e.printStackTrace();
            } catch (Exception e) {
                callbackEvent(architectureType, false);
                e.printStackTrace();
            }
        }

        /**
         * Needs the dynamic loading config and its listener to be present. downloadSoLibs posts
         * tasks only after confirming the config exists.
         */
        private void callbackEvent(NEDynamicLoadingConfig.ArchitectureType architectureType, boolean value) {
            getDynamicLoadingConfig().onDynamicLoadingListener.onDynamicLoading(architectureType, value);

        }

    }

    public static boolean isEnabled() {
        return instance == null ? false : instance.enabled;
    }

    public static Context getContext() {
        return instance == null ? null : instance.context;
    }

    public static boolean isCloseTimeOutProtect() {
        // getSdkConfig returns null whenever instance is null, so the other branch dereferences
        // instance only when both are set. The getters below follow the same pattern.
        return getSdkConfig() == null ? false : instance.sdkConfig.isCloseTimeOutProtect;
    }

    public static long getRefreshPreLoadDuration() {
        // Defaults to 30 * 60 * 1000 = 1,800,000 ms, thirty minutes, when no SDK config is set.
        return getSdkConfig() == null ? 30 * 60 * 1000 : instance.sdkConfig.refreshPreLoadDuration;
    }

    public static NEDynamicLoadingConfig getDynamicLoadingConfig() {
        return getSdkConfig() == null ? null : instance.sdkConfig.dynamicLoadingConfig;
    }

    public static NELivePlayer.OnDataUploadListener getDataUploadListener() {
        return getSdkConfig() == null ? null : instance.sdkConfig.dataUploadListener;
    }

    private static NELivePlayer.OnSupportDecodeListener getSupportDecodeListener() {
        return getSdkConfig() == null ? null : instance.sdkConfig.supportDecodeListener;
    }

    private static NESDKConfig getSdkConfig() {
        return instance == null ? null : instance.sdkConfig;
    }

    public static NELivePlayer.OnLogListener getLogListener() {
        return getSdkConfig() == null ? null : instance.sdkConfig.logListener;
    }

    /**
     * Checks only the first enabled architecture, in the order armeabi, armeabi-v7a, arm64-v8a,
     * x86. For example, with armeabi and x86 both enabled, only the armeabi folder is examined.
     */
    public static boolean isDynamicLoadReady() {
        String arch = null;
        String cacheDir = StorageDirs.getRootPath();
        if (getDynamicLoadingConfig().isArmeabi) {
            arch = "armeabi";
        } else if (getDynamicLoadingConfig().isArmeabiv7a) {
            arch = "armeabi-v7a";
        } else if (getDynamicLoadingConfig().isArmeabiv8a) {
            arch = "arm64-v8a";
        } else if (getDynamicLoadingConfig().isX86) {
            arch = "x86";
        }

        // All three libraries must be present in the unpacked folder. If any one is missing this
        // returns false, and downloadSoLibs goes on to download.
        String livenginePath = cacheDir + "/LivePlayer_Android_SDK_v2.1.1_" + arch + "/libnelpengine.so";
        String neliveRenderPath = cacheDir + "/LivePlayer_Android_SDK_v2.1.1_" + arch + "/libnelprender.so";
        String neLivePlayerPath =  cacheDir + "/LivePlayer_Android_SDK_v2.1.1_" + arch + "/libneliveplayer.so";
        File liveNginFile = new File(livenginePath);
        if (!liveNginFile.exists()) {
            return false;
        }
        File liveRenderFile = new File(neliveRenderPath);
        if (!liveRenderFile.exists()) {
            return false;
        }

        File livePlayerFile = new File(neLivePlayerPath);
        if (!livePlayerFile.exists()) {
            return false;
        }
        Logger2.info("NESDKCache", "isDynamicLoadReady  true");
        return true;
    }
}
