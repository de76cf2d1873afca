package com.netease.nrtc.sdk.audio;

import com.netease.nrtc.engine.rawapi.RtcAgcConfig;

/**
 * Automatic gain control settings, as the app gives them.
 */
public class AgcConfig extends RtcAgcConfig {

    private static final long serialVersionUID = 1L;
}
