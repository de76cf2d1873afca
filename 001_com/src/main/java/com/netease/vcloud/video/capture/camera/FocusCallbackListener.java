/*
 * Auto-focus callback that only logs a warning when focusing fails, and uses neither a successful
 * result nor the stored capturer.
 */
package com.netease.vcloud.video.capture.camera;

import android.hardware.Camera;

import com.netease.vcloud.video.AbstractLog;

class FocusCallbackListener implements Camera.AutoFocusCallback {

    final Camera1Capturer capturer;

    FocusCallbackListener(Camera1Capturer capturer) {
        this.capturer = capturer;
    }

    @Override
    public void onAutoFocus(boolean suc, Camera camera) {
        if (!suc) {
            AbstractLog.w("Camera1Capturer", "Camera focusCallBack success false");
        }
    }
}
