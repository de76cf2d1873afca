/*
 * Keeps one process-wide LoginCache instance holding the current login info, a set of login keys,
 * an enabled flag, a per-process session id and a login counter, all reached through static
 * methods. Almost every accessor goes through getInstance, which builds the instance from
 * NimConfig.loginInfo and logs an error if init was never called. startProcess runs push-process
 * startup: it renews the session id, may preload IPC and push on a background thread, starts
 * plugins, and fetches servers when no valid login is cached. It then sets up networking and push.
 * setLoginInfo also copies the value into NimConfig.
 */
package com.netease.nimlib;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.netease.nimlib.abtest.AbTestManager;
import com.netease.nimlib.aop.annotation.CostTime;
import com.netease.nimlib.ipc.IpcClient;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.network.NetworkManager;
import com.netease.nimlib.plugin.PluginHub;
import com.netease.nimlib.push.PushInitializer;
import com.netease.nimlib.push.PushManager;
import com.netease.nimlib.push.net.lbs.LbsClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.model.CaptureDeviceInfoConfig;
import com.netease.nimlib.utils.JsonUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 登录、主动注销以及登录相关的信息缓存
 */
public class LoginCache {

    private final Set<String> keySet = new HashSet<String>(); // 用sdkType、appkey和帐号来确定唯一登录性
    private final AtomicBoolean enabled = new AtomicBoolean();
    private String sessionId; // 内存里面生成的随机码
    private LoginInfo loginInfo;
    private Integer sdkType;
    /**
     * Counts consecutive updateLogin calls made with the same LoginInfo reference. It is set to 0
     * on logout or by resetLoginCount.
     */
    private int loginCount = 0;

    /**
     * ********************************* 单例模式 **************************************
     */

    public static LoginCache instance;

    /**
     * Replaces any existing instance, so earlier keys, the enabled flag, the session id and the
     * counter are lost.
     */
    public static void init(LoginInfo li) {
        LoginCache.instance = new LoginCache();
        LoginCache.instance.loginInfo = li;
    }

    /**
     * ********************************* 登录 Key **************************************
     */

    public static boolean addLoginKey(int sdkType, String appKey, LoginInfo loginInfo) {
        // A null or invalid LoginInfo is rejected before the singleton is touched.
        if (loginInfo == null || !loginInfo.valid()) {
            return false;
        }
        return addKey(sdkType, appKey, loginInfo.getAccount());
    }

    public static boolean addKey(int sdkType, String appKey, String account) {
        if (!JsonUtils.isEmpty((CharSequence) appKey) && !JsonUtils.isEmpty((CharSequence) account)) {
            String key = buildKey(sdkType, appKey, account);
            // Set.add returns false when the key is already present, which lets callers detect a
            // repeated login with the same sdkType, appKey and account.
            return getInstance().keySet.add(key);
        }
        return false;
    }

    public static void removeKey(int sdkType, String appKey, String account) {
        if (!JsonUtils.isEmpty((CharSequence) appKey) && !JsonUtils.isEmpty((CharSequence) account)) {
            String key = buildKey(sdkType, appKey, account);
            getInstance().keySet.remove(key);
        }
    }

    public static void clear() {
        getInstance().keySet.clear();
    }

    /**
     * Unlike addKey and removeKey, this does no emptiness check. A null appKey or account is
     * turned into text inside the key and simply looked up.
     */
    public static boolean containsKey(int sdkType, String appKey, String account) {
        return getInstance().keySet.contains(buildKey(sdkType, appKey, account));
    }

    private static String buildKey(int sdkType, String appKey, String account) {
        // For example, sdkType 1, appKey "k" and account "a" give "1_k_a".
        return sdkType + "_" + appKey + "_" + account;
    }

    public static void setEnabled(boolean sent) {
        getInstance().enabled.set(sent);
    }

    public static boolean isEnabled() {
        return getInstance().enabled.get();
    }

    public static Integer getSdkType() {
        return getInstance().sdkType;
    }

    /**
     * 获取每次启动SDK的Session ID，不同进程均为当前进程生成的UUID
     *
     * @return SessionID
     */
    public static String getSessionId() {
        // Created lazily on first read. startProcess overwrites it, so a value read before
        // startProcess differs from later reads.
        if (TextUtils.isEmpty(getInstance().sessionId)) {
            getInstance().sessionId = UUID.randomUUID().toString();
        }
        return getInstance().sessionId;
    }

    public static void setCaptureDeviceInfoConfig(CaptureDeviceInfoConfig captureDeviceInfoConfig) {
        if (captureDeviceInfoConfig == null) {
            return;
        }

        NimConfig.getOptions().captureDeviceInfoConfig = captureDeviceInfoConfig;
    }

    /**
     * Push进程启动时的初始化
     */
    @CostTime
    static void startProcess(Context context, String path) {
        getInstance().sessionId = UUID.randomUUID().toString();
        NimLog.notice("********** SDK Push Process Start **** sessionId:" + LoginCache.getSessionId()
            + " **** reduced IM:"+ NimConfig.isReducedIM()
            + " **** from:" + path + " ************");

        // Preloading runs on its own named thread so that startup does not wait for it. Push
        // preload is skipped when NimConfig asks for that.
        if (AbTestManager.isPreventAnrPreloadEnabled()) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    IpcClient.preload();
                    if (!NimConfig.skipPushPreload()) {
                        PushInitializer.preload();
                    }
                }
            }, "NIM-PreventANR-Preload").start();
        }

        // Plugins are initialized before they are started. Both happen before login info and
        // networking are examined.
        PluginHub.getInstance().initPlugins(context);
        PluginHub.getInstance().startPlugins(context, true);
        /*
         * 没有有效的登录信息时预取LBS
         */

        LoginInfo cacheLoginInfo = LoginCache.getLoginInfo();



        // Servers are fetched early only when there is no valid cached login and the options allow
        // preloading.
        if (cacheLoginInfo == null || !cacheLoginInfo.valid()) {
            if (NimConfig.getOptions().preLoadServers) {
                NimLog.notice("fetch LBS on SDK init...");
                LbsClient.getInstance().fetchServers();
            }
        }
        NetworkManager.getInstance().init(context);

        PushManager.getInstance().init(context);

        if (NimConfig.needInitAppKeyHelper()) {
            AppKeyHelper.initialize();
        }
    }

    /**
     * ********************************* 基本信息 getter & setter **************************************
     */

    public static LoginInfo getLoginInfo() {
        // Reads the field directly instead of calling getInstance, so it returns null before init
        // and never creates the instance.
        return instance == null ? null : instance.loginInfo;
    }

    public static void setLoginInfo(LoginInfo loginInfo) {
        NimLog.d("SDKCachePush", "set login info, " + (loginInfo == null ? "null" : "account=" + loginInfo.getAccount() + ", appKey=" + loginInfo.getAppKey()));
        getInstance().loginInfo = loginInfo;
        // 同步到NimConfig
        NimConfig.setLoginInfo(loginInfo);
    }


    // 设置登录状态
    public static void updateLogin(LoginInfo loginInfo, boolean logout) {
        // Before init, login state updates are ignored rather than creating the instance.
        if (instance == null) {
            return;
        }

        if (logout) {
            resetLoginCount();
        } else {
            // This compares references. Passing the same object three times gives a count of 3. An
            // equal but distinct object resets the count to 1.
            if (instance.loginInfo == loginInfo) {
                instance.loginCount++;
            } else {
                instance.loginCount = 1;
            }
        }

        // The new info is stored and copied to NimConfig on logout as well.
        setLoginInfo(loginInfo);
    }

    // 重设登录状态
    public static void resetLoginCount() {
        if (instance == null) {
            return;
        }
        instance.loginCount = 0;
    }

    public static Pair<LoginInfo, Integer> getLoginState() {
        if (instance == null) {
            return null;
        }
        // Returns a fresh pair holding the current info and count, or null when there is no
        // instance.
        return new Pair<LoginInfo, Integer>(instance.loginInfo, instance.loginCount);
    }

    public static String getAccount() {
        LoginInfo info = getLoginInfo();
        return info == null ? null : info.getAccount();
    }

    private static LoginCache getInstance() {
        if (instance == null) {
            // The new Exception is logged only to record the caller's stack trace. Execution
            // continues with a lazily built instance.
            NimLog.e("SDKCachePush", "SDKCachePush not initialized, call NimClient.config() first!", new Exception());
            LoginCache.init(NimConfig.loginInfo);
        }
        return instance;
    }
}
