package com.netease.nrtc.engine.rawapi;

import java.io.Serializable;

/**
 * Automatic gain control settings; a null field keeps the engine's current value.
 */
public class RtcAgcConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    public Integer mode;
    public Boolean limiterEnabled;
    public Integer compressionGainDb;
    public Integer targetLevelDbfs;
}
