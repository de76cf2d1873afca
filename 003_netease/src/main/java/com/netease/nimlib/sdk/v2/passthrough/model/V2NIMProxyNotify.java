/*
 * An immutable passthrough notification received by the client, holding the sender account ID, the
 * body text and a time value, all fixed at construction. Its toString prints the body as-is only
 * when NimLog debug logging is on, and routes it through TextMasker.mask otherwise.
 */
package com.netease.nimlib.sdk.v2.passthrough.model;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.TextMasker;

import java.io.Serializable;

/**
 * 透传代理通知（客户端接收到）
 */
public class V2NIMProxyNotify implements Serializable {

    // 发来的是谁
    private final String fromAccountId;

    // 请求内容
    private final String body;

    // 时间
    private final long time;

    public V2NIMProxyNotify(String fromAccountId, String body, long time) {
        this.fromAccountId = fromAccountId;
        this.body = body;
        this.time = time;
    }

    /**
     * This constructor is private, so it cannot be called from outside; it yields a null sender, a
     * null body and a time of 0.
     */
    private V2NIMProxyNotify() {
        this.fromAccountId = null;
        this.body = null;
        this.time = 0;
    }

    public String getFromAccountId() {
        return fromAccountId;
    }

    public String getBody() {
        return body;
    }

    public long getTime() {
        return time;
    }

    /**
     * When NimLog.isDebugEnabled() is true, the body is written unchanged; otherwise it goes through g.a first.
     * fromAccountId and time are written the same way in both branches.
     */
    @Override
    public String toString() {
        // The flag is read on every call, so the same object can print differently if debug
        // logging is switched on or off between calls.
        if (NimLog.isDebugEnabled()) {
            StringBuilder builder = new StringBuilder();
            builder.append("V2NIMProxyNotify{");
            builder.append("fromAccountId='").append(fromAccountId).append('\'');
            builder.append(", body='").append(body).append('\'');
            builder.append(", time=").append(time);
            builder.append('}');
            return builder.toString();
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("V2NIMProxyNotify{");
            builder.append("fromAccountId='").append(fromAccountId).append('\'');
            builder.append(", body='").append(TextMasker.mask(body)).append('\'');
            builder.append(", time=").append(time);
            builder.append('}');
            return builder.toString();
        }
    }
}
