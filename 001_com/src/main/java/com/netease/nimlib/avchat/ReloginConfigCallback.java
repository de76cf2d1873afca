/*
 * Request callback that hands a successful response to a ReloginConfigRunnable posted on the
 * manager's handler; a failed response is dropped.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.report.RequestTask;
import com.netease.nrtc.engine.rawapi.RtcConfig;

class ReloginConfigCallback extends RequestTask {
    /**
     * Package-visible so the runnable can read the original config, the reason and the manager.
     */
    final RtcConfig config;
    final int reason;
    final AVChatManager outer;

    ReloginConfigCallback(AVChatManager outer, BaseRequest task, RtcConfig config, int reason) {
        super(task);
        this.outer = outer;
        this.config = config;
        this.reason = reason;
    }

    @Override
    public void dispatchResponse(Response response) {
        if (!response.isSuccess()) {
            return;
        }

        // 通过 handler 的 post 更新配置
        outer.handler.post(new ReloginConfigRunnable(this, response));
    }
}
