package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.SdkState;
import com.netease.nimlib.auth.AuthServiceImpl;
import com.netease.nimlib.coexist.v2.invocation.MultiInvocationManager;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.invoke.ServiceProxyFactory;
import com.netease.nimlib.invoke.TransactionDispatcher;
import com.netease.nimlib.invocation.ProxyRegistry;
import com.netease.nimlib.plugin.CorePlugin;
import com.netease.nimlib.plugin.PluginRegistry;
import com.netease.nimlib.push.PushManager;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.v2.LoginStateHolder;

/**
 * The SDK's entry: init once, in the Application, then reach every service through getService.
 */
public class NIMClient {

    /**
     * The plugins of the other SDK parts, each loaded when its part is in the build.
     */
    private static final String[] PLUGINS = {
            "com.netease.nimlib.mixpush.plugin.Plugin",
            "com.netease.nimlib.rts.plugin.Plugin",
            "com.netease.nimlib.avchat.plugin.Plugin",
            "com.netease.nimlib.avsignalling.plugin.Plugin",
            "com.netease.nimlib.qchat.plugin.Plugin",
            "com.netease.nimlib.document.plugin.Plugin",
            "com.netease.nimlib.lucene.plugin.Plugin",
            "com.netease.nimlib.search.plugin.Plugin",
            "com.netease.nimlib.ysf.plugin.Plugin"
    };

    private static final ProxyRegistry proxies = new ProxyRegistry();

    private static final ServiceProxyFactory v2Proxies = new ServiceProxyFactory();

    private static boolean pluginsLoaded;

    /**
     * Keeps the options, loads the plugins, and logs in with loginInfo when it holds an account and
     * token, as an app does with the ones its own login stored.
     */
    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
        NimConfig.init(context, options, loginInfo);
        synchronized (NIMClient.class) {
            if (!pluginsLoaded) {
                pluginsLoaded = true;
                PluginRegistry.getInstance().register(new CorePlugin());
                PluginRegistry.getInstance().load(NimConfig.getContext(), PLUGINS);
                RequestDispatcher.getInstance().registerAll(PluginRegistry.getInstance().getHandlers());
            }
        }
        SdkState.setMode(ModeCode.IM);
        SdkState.addFlags(1);
        if (loginInfo != null && loginInfo.valid()) {
            AuthServiceImpl.autoLogin(loginInfo);
        }
    }

    /**
     * Starts the SDK for its V2 API: as init, and the V2 services take calls, those of the
     * multi-instance clients (a chat room's) too; the V2 login status is the link's, however it
     * logged in.
     */
    public static void initV2(Context context, LoginInfo loginInfo, SDKOptions options) {
        NimConfig.setV2Enabled(true);
        MultiInvocationManager.markInited();
        LoginStateHolder.getInstance().setProvider(PushManager.getInstance());
        init(context, loginInfo, options);
    }

    public static <T> T getService(Class<T> clazz) {
        if (TransactionDispatcher.isRegistered(clazz)) {
            return v2Proxies.getService(clazz);
        }
        return proxies.getProxy(clazz);
    }

    public static StatusCode getStatus() {
        return SdkState.getStatus();
    }

    public static String getAppKey() {
        return NimConfig.getAppKey();
    }

    public static String getCurrentAccount() {
        return NimConfig.getAccount();
    }
}
