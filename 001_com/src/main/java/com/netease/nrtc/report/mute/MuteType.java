/*
 * What a mute event covers; MuteEvent sends the lower-cased name, e.g. local_audio.
 */
package com.netease.nrtc.report.mute;

public enum MuteType {
    LOCAL_AUDIO,
    ALL_REMOTE_AUDIO
}
