/*
 * Holds process-wide state in one static instance: a set of registered keys, an enabled flag, the
 * current login info with a repeat-login counter, and a lazily generated session id. Most
 * accessors go through getInstance, which creates the instance from NimConfig.loginInfo and logs
 * an error with a stack trace if it does not exist yet. The login-related getters and updaters
 * instead return early or null while the instance is absent. startPushProcess begins a new
 * session, loads plugins, optionally prefetches LBS servers, then initializes the network-state
 * and push managers.
 */
package com.netease.nimlib;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.netease.nimlib.aop.annotation.CostTime;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.network.NetworkStateManager;
import com.netease.nimlib.plugin.PluginManager;
import com.netease.nimlib.push.PushManager;
import com.netease.nimlib.push.net.lbs.LbsManager;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.model.CaptureDeviceInfoConfig;
import com.netease.nimlib.util.StringUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 进程级 SDK的一些缓存
 */
public class PushCache {

    /**
     * K -> type + "_" + key + "_" + account
     */
    private final Set<String> registeredKeys = new HashSet<>();

    private final AtomicBoolean enabled = new AtomicBoolean(false);

    private LoginInfo loginInfo;

    /**
     * Counts consecutive updateLogin calls that pass the same LoginInfo object; it is zeroed by
     * resetLoginCount.
     */
    private int loginCount;

    private String sessionId;

    private Integer sessionType;

    public static PushCache instance;

    public static boolean addKey(int type, String key, LoginInfo loginInfo) {
        // A null or invalid login info returns false without touching the key set.
        return !(loginInfo == null || !loginInfo.valid()) && addKey(type, key, loginInfo.getAccount());
    }

    public static boolean addKey(int type, String key, String account) {
        if (StringUtils.isEmpty((CharSequence) key) || StringUtils.isEmpty((CharSequence) account)) {
            return false;
        }
        String keyType = buildKey(type, key, account);
        // HashSet.add returns false when the composite string is already present, so registering
        // the same key again reports false.
        return getInstance().registeredKeys.add(keyType);
    }

    public static void removeKey(int type, String key, String account) {
        if (StringUtils.isEmpty((CharSequence) key) || StringUtils.isEmpty((CharSequence) account)) {
            return;
        }
        String keyType = buildKey(type, key, account);
        getInstance().registeredKeys.remove(keyType);
    }

    public static void clearKeys() {
        getInstance().registeredKeys.clear();
    }

    /**
     * Unlike addKey, empty values are not rejected here; for example type 3, key "abc" and account
     * "bob" look up "3_abc_bob".
     */
    public static boolean containsKey(int type, String key, String account) {
        String keyType = buildKey(type, key, account);
        return getInstance().registeredKeys.contains(keyType);
    }

    private static String buildKey(int type, String key, String account) {
        return type + "_" + key + "_" + account;
    }

    public static void setEnabled(boolean enabled) {
        getInstance().enabled.set(enabled);
    }

    public static boolean isEnabled() {
        return getInstance().enabled.get();
    }

    public static Integer getSessionType() {
        return getInstance().sessionType;
    }

    public static String getSessionId() {
        // The id is created on first use and stays the same until startPushProcess replaces it.
        if (TextUtils.isEmpty(getInstance().sessionId)) {
            getInstance().sessionId = UUID.randomUUID().toString();
        }
        return getInstance().sessionId;
    }

    public static void setCaptureDeviceInfoConfig(CaptureDeviceInfoConfig config) {
        if (config == null) {
            return;
        }
        NimConfig.getOptions().captureDeviceInfoConfig = config;
    }

    @CostTime
    static void startPushProcess(Context context, String from) {
        PushCache cache = getInstance();
        // Each push-process start gets a fresh id, so the log line below prints the new session
        // rather than an earlier lazily created one.
        cache.sessionId = UUID.randomUUID().toString();
        NimLog.info("********** SDK Push Process Start **** sessionId:" + getSessionId() + " **** reduced IM:" + NimConfig.isReducedIM() + " **** from:" + from + " ************");
        PluginManager.getInstance().initPlugins(context);
        PluginManager.getInstance().loadPlugins(context, true);
        // 根据配置内容预加载LBS
        LoginInfo loginInfo = getLoginInfo();
        // Servers are fetched early only when there is no valid login and the preLoadServers
        // option is set.
        if ((loginInfo == null || !loginInfo.valid()) && NimConfig.getOptions().preLoadServers) {
            NimLog.info("fetch LBS on SDK init...");
            LbsManager.getInstance().fetch();
        }
        NetworkStateManager.getInstance().init(context);
        PushManager.getInstance().init(context);
    }

    public static void initWithLoginInfo(LoginInfo loginInfo) {
        // Replaces the whole instance, so registered keys, the enabled flag, the counter and the
        // session id all start fresh.
        instance = new PushCache();
        instance.loginInfo = loginInfo;
    }

    public static LoginInfo getLoginInfo() {
        // Does not create the instance; returns null before initialization.
        return instance == null ? null : instance.loginInfo;
    }

    public static void setLoginInfo(LoginInfo info) {
        NimLog.d("SDKCachePush", "set login info, " + (info == null ? "null" : String.format("account=%s, appKey=%s", info.getAccount(), info.getAppKey())));
        getInstance().loginInfo = info;
        // Keeps NimConfig holding the same login info as this cache.
        NimConfig.setLoginInfo(info);
    }

    public static void updateLogin(LoginInfo info, boolean resetCount) {
        if (instance == null) {
            return;
        }
        if (resetCount) {
            resetLoginCount();
        } else if (instance.loginInfo == info) {
            ++instance.loginCount;
        } else {
            instance.loginCount = 1;
        }
        setLoginInfo(info);
    }

    public static void resetLoginCount() {
        if (instance == null) {
            return;
        }
        instance.loginCount = 0;
    }

    public static Pair<LoginInfo, Integer> getLoginAndCount() {
        if (instance == null) {
            return null;
        }
        return new Pair<>(instance.loginInfo, instance.loginCount);
    }

    public static String getAccount() {
        LoginInfo loginInfo = getLoginInfo();
        return loginInfo == null ? null : loginInfo.getAccount();
    }

    private static PushCache getInstance() {
        if (instance == null) {
            // The exception is never thrown; it only captures the caller's stack trace for both
            // logs before the fallback initialization.
            Exception e = new Exception();
            NimLog.e("SDKCachePush", "SDKCachePush not initialized, call NimClient.config() first!", e);
            Log.e("SDKCachePush", "SDKCachePush not initialized, call NimClient.config() first!", e);
            initWithLoginInfo(NimConfig.loginInfo);
        }
        return instance;
    }
}
