/*
 * Holds the map of named figures that native code passes to the constructor. getMembers returns
 * that same map, not a copy, so any change made through it is shared.
 */
package com.netease.nrtc.stats;

import com.netease.yunxin.base.annotation.CalledByNative;
import com.netease.yunxin.base.annotation.Keep;

import java.util.Map;

/**
 * Named statistics figures the media engine reports at once.
 */
@Keep
public class RTCStats {

    private final Map<String, Object> members;

    @CalledByNative
    @Keep
    public RTCStats(Map<String, Object> members) {
        this.members = members;
    }

    public Map<String, Object> getMembers() {
        return members;
    }
}
