package com.netease.nimlib.net.nos.lbs;

/**
 * Where an upload address came from.
 */
public enum UploadSource {
    /** The IM NOS LBS answer. */
    IM_NOS_LBS
}
