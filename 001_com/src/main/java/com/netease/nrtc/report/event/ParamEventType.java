/*
 * Parameters a ParamEvent can name; it sends their names lower-cased.
 */
package com.netease.nrtc.report.event;

public enum ParamEventType {
    VIDEO_QUALITY,
    VIDEO_MAX_BITRATE,
    VIDEO_FRAME_RATE,
    VIDEO_CROP_RATIO
}
