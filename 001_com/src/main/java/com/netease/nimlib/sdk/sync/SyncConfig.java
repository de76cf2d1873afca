package com.netease.nimlib.sdk.sync;

import java.io.Serializable;

/**
 * What the SDK syncs at login, set in SDKOptions.syncConfig; built with its Builder.
 */
public class SyncConfig implements Serializable {

    public static class Builder {

        public SyncConfig build() {
            return new SyncConfig();
        }
    }
}
