package com.netease.nrtc.utility;

import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.yunxin.base.utils.Checker;

/**
 * What a channel's config must hold before the engine takes it: a channel, a user and the
 * encryption token the media engine is given.
 */
public class ConfigValidator {
    public static void validate(RtcConfig config) throws IllegalArgumentException {
        Checker.checkArgument(config != null, "Config is null!");
        Checker.checkArgument(config.channel != 0, "Channel is invalid!");
        Checker.checkArgument(config.userId != 0, "User id is invalid!");
        Checker.checkArgument(config.encryptToken != null, "Encrypt token is null!");
    }
}
