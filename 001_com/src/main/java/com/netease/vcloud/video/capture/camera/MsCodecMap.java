/*
 * Fixed codec table holding integers under keys 0 to 3, component names under 4 and 5, and
 * booleans under 6 to 9.
 */
package com.netease.vcloud.video.capture.camera;

import java.util.HashMap;

final class MsCodecMap extends HashMap {
    MsCodecMap() {
        put(0L, 20);
        put(1L, 19);
        put(2L, 19);
        put(3L, 96);

        put(4L, "OMX.MS.AVC.Encoder");
        put(5L, "OMX.MS.AVC.Decoder");

        put(9L, false);
        put(6L, true);
        put(7L, true);
        put(8L, true);
    }
}
