package com.netease.nrtc.engine.impl;

/**
 * The video level limit the channel's config sets (quality_level_limit; 0 for none): the encode
 * level and the decode resolution never go above it.
 */
class ConnectionStats {
    private int limitVideoQuality;

    void setLimitVideoQuality(int limit) {
        this.limitVideoQuality = limit;
    }

    int estimateLevel(int level) {
        return limitVideoQuality > 0 ? Math.min(level, limitVideoQuality) : level;
    }

    int privilegeDecodeResolution(int resolution) {
        return estimateLevel(resolution);
    }
}
