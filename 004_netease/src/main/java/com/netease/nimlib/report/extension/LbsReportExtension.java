/*
 * Builds a report record for an LBS address request: the constructor stores the event value, the
 * address text as operation type, the status code and the target, with no description. create then
 * attaches network information and the foreground state, taken from the watcher in the main
 * process or from the push manager elsewhere.
 */
package com.netease.nimlib.report.extension;

import com.netease.nimlib.app.AppForegroundWatcherCompat;
import com.netease.nimlib.SdkRuntimeUtils;
import com.netease.nimlib.push.PushManager;
import com.netease.nimlib.push.net.lbs.LbsLink;
import com.netease.nimlib.report.event.LbsEvent;

/**
 * LBS长连接地址请求的统计数据模型
 */
public class LbsReportExtension extends NetworkEventExtension {

    /**
     * 工厂方法
     */
    public static LbsReportExtension create(LbsEvent lbsEvent, LbsLink addr, int code, String target) {
        LbsReportExtension extension = new LbsReportExtension(lbsEvent, addr, code, target);
        extension.attachCurrentNetworkInfo();
        if (SdkRuntimeUtils.isMainProcess()) {
            extension.setForeground(AppForegroundWatcherCompat.isForeground());
        } else {
            extension.setForeground(PushManager.getInstance().isAppForeground());
        }
        return extension;
    }

    public LbsReportExtension(LbsEvent lbsEvent, LbsLink addr, int code, String target) {
        // 设置事件类型
        setEventType(Integer.valueOf(lbsEvent.getValue()));
        // 操作类型
        setOperationType(addr.toString());
        // 状态码
        setStatusCode(Integer.valueOf(code));
        // 目标对象
        setTarget(target);
    }
}
