package com.netease.neliveplayer.misc;

import com.netease.neliveplayer.annotations.CalledByNative;

/**
 * One entry of a stream's play list (an index file the engine parsed): its URL, size and time.
 */
public class PlayInfo {

    public final String url;
    public final long size;
    public final long duration;

    @CalledByNative
    public PlayInfo(String url, long size, long duration) {
        this.url = url;
        this.size = size;
        this.duration = duration;
    }
}
