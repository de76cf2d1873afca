/*
 * Supplies the IPC content provider: it picks the provider class and authority suffix from
 * NimConfig.isV2Enabled() and hands out one NimProviderHandler for the "NIM" module type.
 */
package com.netease.nimlib.ipc;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.ipc.cp.handler.ProviderHandler;
import com.netease.nimlib.ipc.cp.provider.AbsContentProvider;
import com.netease.nimlib.log.NimLog;

/**
 * IPC ContentProvider
 */

public class NIMContentProvider extends AbsContentProvider {

    /**
     * The suffix follows NimConfig.isV2Enabled() in the same way as getProviderClass, so the V2 class
     * gets the ".v2" suffix.
     */
    public static String getProviderAuthoritySuffix() {
        NimLog.d("NIMContentProvider","getProviderAuthoritySuffix " + NimConfig.isV2Enabled());
        return NimConfig.isV2Enabled() ? ".ipc.provider.v2" : ".ipc.provider";
    }

    /**
     * One handler instance per provider object, returned for every "NIM" request.
     */
    private final NimProviderHandler nimProvider = new NimProviderHandler();

    @Override
    public ProviderHandler getProviderHandler(Context context, String moduleType) {
        // Any other module type, including null, yields null, so no handler is served.
        if (TextUtils.equals("NIM", moduleType)) {
            return nimProvider;
        }
        return null;
    }

    public static Class getProviderClass() {
        // With V2 enabled this picks NIMContentProviderV2, matching the ".ipc.provider.v2" suffix
        // above.
        Class claz = NimConfig.isV2Enabled() ? NIMContentProviderV2.class : NIMContentProvider.class;
        NimLog.d("NIMContentProvider",String.format("getNIMContentProviderClass %s %s",
                NimConfig.isV2Enabled(), claz));
        return claz;
    }
}
