package com.netease.nrtc.utility;

import com.netease.nrtc.video.channel.VideoSenderManager.VideoProfileType;

import java.util.List;

/**
 * Video stream types as the media engine names them: a type is valid when it is one of the
 * sender's profiles (main 0, low 2).
 */
public class TypeUtils {
    public static boolean isInvalidType(int type) {
        return VideoProfileType.find(type) == VideoProfileType.Unknown;
    }

    public static boolean isInvalidTypeList(List<Integer> types) {
        if (types == null || types.isEmpty()) {
            return true;
        }
        for (Integer type : types) {
            if (type == null || isInvalidType(type)) {
                return true;
            }
        }
        return false;
    }
}
