package com.basebizguotang.base.server;

import android.content.Context;

import com.basebizguotang.base.AppConfig;
import com.networkguotang.network.NetworkManager;

/**
 * The server environment picked on the debug page, kept across launches.
 */
public class ServerUrlHelper {
    private static final String NAME = "server_url";

    /**
     * The picked environment's name; null until one is picked.
     */
    public static String getServerUrl(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString("module_name", null);
    }

    public static void saveServerUrl(Context context, String moduleName) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString("module_name", moduleName).apply();
    }

    /**
     * At start: requests go to the picked environment's server, or to AppConfig's.
     */
    public static void applySavedServer(Context context) {
        String saved = getServerUrl(context);
        String api = null;
        String statistics = null;
        for (ServerItem item : AppConfig.getInstance().getServerList()) {
            if (item.getModuleName().equals(saved)) {
                api = item.getServerNewApi();
                statistics = item.getServerStatistics();
            }
        }
        NetworkManager.getInstance().setServerUrl(api, statistics);
    }
}
