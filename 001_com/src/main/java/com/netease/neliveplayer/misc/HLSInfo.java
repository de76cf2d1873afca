package com.netease.neliveplayer.misc;

import com.netease.neliveplayer.annotations.CalledByNative;

/**
 * The key information of an HLS stream the engine parsed: the key format version and the
 * private data that checks the key.
 */
public class HLSInfo {

    private final String version;
    private final String privateData;

    @CalledByNative
    public HLSInfo(String version, String privateData) {
        this.version = version;
        this.privateData = privateData;
    }

    public String getVersion() {
        return version;
    }

    public String getPrivateData() {
        return privateData;
    }
}
