/*
 * Fixed codec table with component names under keys 4 and 5 and true under key 8.
 */
package com.netease.vcloud.video.capture.camera;

import java.util.HashMap;

final class HisiCodecMap extends HashMap {
    HisiCodecMap() {
        put(4L, "OMX.hisi.video.encoder");
        put(5L, "OMX.hisi.video.decoder");
        put(8L, true);
    }
}
