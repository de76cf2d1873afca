package com.netease.nimlib.report.extension;

import java.util.Map;

/**
 * A report event extension that also carries the kind of event (its type's value) and whether the
 * app was in the foreground. The network reports set the type as an event type and the code as a
 * status code; both land in the same fields.
 */
public abstract class NetworkEventExtension extends ReportEventExtension {

    private Integer type = null; // 事件类型

    private Boolean foreground = null; // app是否在前台

    public void setType(int type) {
        this.type = type;
    }

    public void setEventType(Integer eventType) {
        this.type = eventType;
    }

    public void setStatusCode(Integer statusCode) {
        setCode(statusCode);
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = super.toMap();
        if (type != null) {
            map.put("type", type);
        }
        if (foreground != null) {
            map.put("foreground", foreground);
        }
        return map;
    }
}
