/*
 * Fixed codec table with component name strings under keys 4 and 5 and the value true under key 8.
 */
package com.netease.vcloud.video.capture.camera;

import java.util.HashMap;

final class AllwinnerCodecMap extends HashMap {
    AllwinnerCodecMap() {
        put(4L, "OMX.allwinner.video.encoder.avc");
        put(5L, "OMX.allwinner.video.decoder.avc");
        put(8L, true);
    }
}
