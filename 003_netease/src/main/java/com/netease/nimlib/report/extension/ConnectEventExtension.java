/*
 * Holds the extension for a connection report event. The factory fills the coded fields from the
 * event type's value and the caller's operation type, code, target and description, then attaches
 * the current network info.
 */
package com.netease.nimlib.report.extension;

import com.netease.nimlib.report.constant.ConnectEventType;

/**
 * 连接事件的扩展信息
 */
public class ConnectEventExtension extends NetworkEventExtension {
    public static ConnectEventExtension create(ConnectEventType type, String operationType, int code, String target, String description) {
        ConnectEventExtension extension = new ConnectEventExtension(type, operationType, code, target, description);
        extension.attachCurrentNetworkInfo();
        return extension;
    }

    /**
     * The constructor does not attach network info; only create does that.
     */
    public ConnectEventExtension(ConnectEventType type, String operationType, int code, String target, String description) {
        setType(type.getValue());
        setOperationType(operationType);
        setCode(code);
        setTarget(target);
        setDescription(description);
    }
}
