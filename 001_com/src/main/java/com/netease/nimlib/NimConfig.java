package com.netease.nimlib;

import android.content.Context;
import android.os.Build;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.NimStrings;
import com.netease.nimlib.sdk.NosTokenSceneConfig;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.ServerAddresses;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

/**
 * What the SDK was started with and who is logged in: the app context, the SDKOptions of
 * NIMClient.init, and the account of the current login. Every SDK part reads them here.
 */
public final class NimConfig {

    private static Context context;

    private static SDKOptions options;

    private static LoginInfo loginInfo;

    private static boolean v2Enabled;

    private NimConfig() {
    }

    public static void init(Context context, SDKOptions options, LoginInfo loginInfo) {
        NimConfig.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        NimConfig.options = options != null ? options : SDKOptions.DEFAULT;
        NimConfig.loginInfo = loginInfo;
        LogInitHelper.initLog(false);
    }

    /**
     * Whether the app started the SDK for its V2 API (NIMClient.initV2); the V2 services refuse
     * calls otherwise.
     */
    public static boolean isV2Enabled() {
        return v2Enabled;
    }

    public static void setV2Enabled(boolean enabled) {
        v2Enabled = enabled;
    }

    /**
     * Whether the options turn on the server-side (cloud) conversations of the V2 API.
     */
    public static boolean isConversationEnabled() {
        return options != null && options.enableV2CloudConversation;
    }

    /**
     * Whether friend add applications are kept in their own store (the server's version 2 of
     * them, as the options ask) rather than as friend-addition system messages.
     */
    public static boolean useAddApplicationStore() {
        return options != null && options.enableServerV2FriendAddApplication;
    }

    /**
     * Whether team join actions are kept in their own table (the server's version 2 of them, as
     * the options ask) rather than read from the team-join system messages.
     */
    public static boolean useTeamJoinActionTable() {
        return options != null && options.enableServerV2TeamJoinActionInfo;
    }

    /**
     * Whether a team-join system message becomes a join action whose type tells its outcome
     * (accepted, rejected), as the server's version 2 of them does.
     */
    public static boolean shouldConvertJoinActionByStatus() {
        return useTeamJoinActionTable();
    }

    /**
     * Whether the options turn on the file-storage service (FCS), as the chat room's gray config
     * asks.
     */
    public static boolean isEnableFcs() {
        return options != null && options.enableFcs;
    }

    /**
     * Whether the SDK writes its log (SDKOptions.openLog).
     */
    public static boolean isLogEnabled() {
        return options == null || options.openLog;
    }

    /**
     * Whether the link's enhanced security is on (SDKOptions.enableEnhancedLinkSecurity).
     */
    public static boolean isLinkSecurityEnabled() {
        return options == null || options.enableEnhancedLinkSecurity;
    }

    public static boolean isInitialized() {
        return context != null;
    }

    public static Context getContext() {
        return context;
    }

    public static SDKOptions getOptions() {
        return options;
    }

    public static SDKOptions getSdkOptions() {
        return options;
    }

    /**
     * The options' upload scenes, made empty in the options when the app set none, so scenes added
     * later stay.
     */
    public static synchronized NosTokenSceneConfig getNosConfig() {
        if (options.mNosTokenSceneConfig == null) {
            options.mNosTokenSceneConfig = new NosTokenSceneConfig();
        }
        return options.mNosTokenSceneConfig;
    }

    public static synchronized void applyNosConfig(NosTokenSceneConfig config) {
        options.mNosTokenSceneConfig = config;
    }

    public static ServerAddresses getServerAddresses() {
        return options == null ? null : options.serverConfig;
    }

    /**
     * The app key of the login when it names one, else the one of the options.
     */
    public static String getAppKey() {
        if (loginInfo != null && loginInfo.getAppKey() != null) {
            return loginInfo.getAppKey();
        }
        return options == null ? null : options.appKey;
    }

    public static LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public static void setLoginInfo(LoginInfo loginInfo) {
        NimConfig.loginInfo = loginInfo;
    }

    public static String getAccount() {
        return loginInfo == null ? null : loginInfo.getAccount();
    }

    /**
     * Whether the IM link mixes link types (QUIC, TLS, WebSocket beside TCP): the build's IM link is
     * one TCP link, so it never does.
     */
    public static boolean isMixLink() {
        return false;
    }

    public static boolean isLoggedIn() {
        return getAccount() != null;
    }

    /**
     * A call that wants a login goes on without one; the log tells of it.
     */
    public static void ensureLoggedIn() {
        if (!isLoggedIn()) {
            NimLog.w("NimConfig", "call made before login");
        }
    }

    /**
     * The app's version name; null when the package can't be read.
     */
    public static String getClientVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The device's maker and model.
     */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Where the SDK keeps its files: the options' sdkStorageRootPath, else the app's files folder.
     */
    /**
     * Whether the team-member search splits account ids into words, as it does team nicks.
     */
    public static boolean isAccountIdSplitSearchEnabled() {
        return true;
    }

    /**
     * The folder the V2 databases of the app key are kept in, so two app keys keep apart.
     */
    public static String getAppDirName() {
        return getAppKey();
    }

    public static String getRootDir() {
        if (options != null && options.sdkStorageRootPath != null) {
            return options.sdkStorageRootPath;
        }
        return context.getFilesDir().getAbsolutePath() + "/nim";
    }

    /**
     * The SDK's wording of status-bar notifications.
     */
    public static NimStrings getNimStrings() {
        return NimStrings.DEFAULT;
    }

    /**
     * The user-info provider of customer-service (YSF) sessions: the options hold one, the app's.
     */
    public static UserInfoProvider getYsfUserInfoProvider() {
        return options == null ? null : options.userInfoProvider;
    }
}
