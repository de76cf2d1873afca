/*
 * Applies a relogin config response on the manager's handler thread, but only if the call that
 * requested it is still the current one. It parses the config text, copies each non-empty turn,
 * proxy and reproxy value into both the request's config and the manager's shared rtcConfig, then
 * hands the request's config to the engine.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.avchat.config.RtcConfigParser;
import com.netease.nimlib.avchat.protocol.response.model.ConfigResponse;
import com.netease.nimlib.log.core.tag.TaggedLog;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.netease.nrtc.engine.rawapi.RtcConfig;

class ReloginConfigRunnable implements Runnable {
    final ReloginConfigCallback callback;
    final Response response;

    ReloginConfigRunnable(ReloginConfigCallback callback, Response response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        // Compares the request's channel with the current call's chat id; a call that ended or
        // changed in the meantime only gets a log line.
        boolean isCurrent = callback.outer.currentChatData != null && callback.config.channel == callback.outer.currentChatData.getChatId();
        if (isCurrent) {
            ConfigResponse configResponse = (ConfigResponse) response;
            // 解析新配置
            RtcConfigParser parser = new RtcConfigParser();
            parser.parseConfig(configResponse.getConfig());
            RtcConfig newConfig = parser.getRtcConfig();
            // If all three are empty, nothing is touched and the engine is not updated.
            if (NIMUtil.isEmpty(newConfig.turn) && NIMUtil.isEmpty(newConfig.proxy) && NIMUtil.isEmpty(newConfig.reproxy)) {
                TaggedLog.error("AVChatManager", "relogin request config success , but all empty");
                return;
            }
            TaggedLog.info("AVChatManager", "relogin new config :" + configResponse.getConfig());
            // Each field is replaced only when the new value is non-empty: a response with a new
            // turn but an empty proxy keeps the old proxy.
            if (!NIMUtil.isEmpty(newConfig.turn)) {
                callback.config.turn = newConfig.turn;
                callback.outer.rtcConfig.turn = newConfig.turn;
            }
            if (!NIMUtil.isEmpty(newConfig.proxy)) {
                callback.config.proxy = newConfig.proxy;
                callback.outer.rtcConfig.proxy = newConfig.proxy;
            }
            if (!NIMUtil.isEmpty(newConfig.reproxy)) {
                callback.config.reproxy = newConfig.reproxy;
                callback.outer.rtcConfig.reproxy = newConfig.reproxy;
            }
            // 更新 rtc 配置
            callback.outer.rtcEngine.setNewLoginConfig(callback.config);
        } else {
            TaggedLog.error("AVChatManager", "relogin request config success , but not current , reason : " + callback.reason);
        }
    }

}
