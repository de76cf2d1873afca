/*
 * Builds a report record for a short HTTP request from a domain event. The constructor stores the
 * event value, domain, status code and target, and joins the request parameters and the error into
 * one description. create then attaches network information and records whether the app is in the
 * foreground, asking a different source depending on the process it runs in.
 */
package com.netease.nimlib.report.extension;

import com.netease.nimlib.app.AppForegroundWatcherCompat;
import com.netease.nimlib.SdkRuntimeUtils;
import com.netease.nimlib.push.PushManager;

/**
 * http短连接通道请求的统计数据模型
 */
public class HttpReportExtension extends NetworkEventExtension {

    /**
     * 工厂方法
     */
    public static HttpReportExtension create(com.netease.nimlib.report.event.DomainEvent domainEvent, String domain, int code, String requestParams, String error, String target) {
        HttpReportExtension extension = new HttpReportExtension(domainEvent, domain, code, requestParams, error, target);
        extension.attachCurrentNetworkInfo();
        // In the main process the foreground watcher answers; in any other process the push
        // manager's view of the app is used.
        if (SdkRuntimeUtils.isMainProcess()) {
            extension.setForeground(AppForegroundWatcherCompat.isForeground());
        } else {
            extension.setForeground(PushManager.getInstance().isAppForeground());
        }
        return extension;
    }

    public HttpReportExtension(com.netease.nimlib.report.event.DomainEvent domainEvent, String domain, int code, String requestParams, String error, String target) {
        // 设置事件类型
        setEventType(Integer.valueOf(domainEvent.getValue()));
        // 操作类型
        setOperationType(domain);
        // 状态码
        setStatusCode(Integer.valueOf(code));
        // 额外信息
        setDescription("headers = " + requestParams + ",others = " + error);
        // 目标对象
        setTarget(target);
    }
}
