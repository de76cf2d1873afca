/*
 * Watches login status and hands off to onKickedOut when a status reports that the SDK will not
 * log in again automatically.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

final class AVChatManager$2 implements Observer<StatusCode> {

    final AVChatManager manager;

    AVChatManager$2(AVChatManager manager) {
        this.manager = manager;
    }

    public final void onEvent(Object statusCode) {
        StatusCode param = (StatusCode) statusCode;
        // Statuses that still allow automatic login are ignored here, so they leave the call
        // untouched.
        if (param.wontAutoLogin()) {
            LogUtil.info("AVChatManager", "received kick out");
            AVChatManager.onKickedOut(this.manager);
        }
    }
}
