/*
 * Builds a network event extension for a connection-level report. The constructor stores the
 * connection type value, target, operation type and description, and fixes the code at 0. create()
 * only attaches current network info and, unlike the other factories here, sets no foreground
 * state.
 */
package com.netease.nimlib.report.extension;

import com.netease.nimlib.report.constant.ConnectionType;

public class ReportTypeEventExtension extends NetworkEventExtension {
    public static ReportTypeEventExtension create(ConnectionType connectionType, String target, String operationType, String description) {
        ReportTypeEventExtension eventExtension = new ReportTypeEventExtension(connectionType, target, operationType, description);
        eventExtension.attachCurrentNetworkInfo();
        return eventExtension;
    }

    public ReportTypeEventExtension(ConnectionType connectionType, String target, String operationType, String description) {
        setType(connectionType.getValue());

        setTarget(target);

        setCode(0);

        setOperationType(operationType);

        setDescription(description);
    }
}
