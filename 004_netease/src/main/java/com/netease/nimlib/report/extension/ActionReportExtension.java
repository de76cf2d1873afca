/*
 * Builds a report record for an action event: the constructor puts the event's numeric value, the
 * domain, the action text and the target into inherited fields with a fixed status code of 0, and
 * create then attaches current network information.
 */
package com.netease.nimlib.report.extension;

import com.netease.nimlib.report.event.ActionEvent;

/**
 * Action请求的统计数据模型
 */
public class ActionReportExtension extends NetworkEventExtension {

    /**
     * 工厂方法
     */
    public static ActionReportExtension create(ActionEvent actionEvent, String domain, String action, String target) {
        ActionReportExtension extension = new ActionReportExtension(actionEvent, domain, action, target);
        extension.attachCurrentNetworkInfo();
        return extension;
    }

    /**
     * Does not call attachCurrentNetworkInfo itself, so only records made through create carry
     * network information.
     */
    public ActionReportExtension(ActionEvent actionEvent, String domain, String action, String target) {
        // 设置事件类型
        setEventType(Integer.valueOf(actionEvent.getValue()));
        // 操作类型
        setOperationType(domain);
        // 状态码
        setStatusCode(Integer.valueOf(0));
        // 额外信息
        setDescription(action);
        // 目标对象
        setTarget(target);
    }
}
