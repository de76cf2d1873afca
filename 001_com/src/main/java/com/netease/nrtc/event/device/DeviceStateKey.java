/*
 * The devices a DeviceStateEvent can name; the camera is the only one.
 */
package com.netease.nrtc.event.device;

public enum DeviceStateKey {
    CAMERA
}
