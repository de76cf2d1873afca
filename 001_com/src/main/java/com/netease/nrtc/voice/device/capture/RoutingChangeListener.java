/*
 * Logs each routing change of an audio route under the owner's tag, naming the newly routed
 * device.
 */
package com.netease.nrtc.voice.device.capture;

import android.annotation.TargetApi;
import android.media.AudioDeviceInfo;
import android.media.AudioRouting;
import android.media.AudioRouting.OnRoutingChangedListener;

import com.netease.nrtc.voice.device.AudioDeviceLogger;
import com.netease.yunxin.base.trace.Trace;

@TargetApi(24)
public class RoutingChangeListener implements OnRoutingChangedListener {

    private final String traceTag;

    /**
     * The owner supplies the tag so these lines appear alongside its other logs.
     */
    public RoutingChangeListener(String tag) {
        this.traceTag = tag;
    }

    @Override
    public void onRoutingChanged(AudioRouting audioRouting) {
        // This default stays when audioRouting is null; a null routed device is logged as null
        // instead.
        String message = "onRoutingChanged: error";
        if (audioRouting != null) {
            AudioDeviceInfo audioDeviceInfo = audioRouting.getRoutedDevice();
            if (audioDeviceInfo == null) {
                message = "onRoutingChanged:" + "null";
            } else {
                message = "onRoutingChanged:" + AudioDeviceLogger.describeDevice(audioDeviceInfo);
            }
        }
        Trace.i(traceTag, message);
    }
}
