/*
 * An immutable pair of header and body strings returned by a passthrough proxy request, set once
 * through the public constructor. Its toString prints the body unchanged only while NimLog debug
 * logging is on, and through TextMasker.mask otherwise, so the logged form can differ between
 * calls if that flag changes.
 */
package com.netease.nimlib.sdk.v2.passthrough.model;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.TextMasker;

import java.io.Serializable;

/**
 * 透传代理返回数据
 */
public class V2NIMProxyResponse implements Serializable {

    private final String header;
    private final String body;

    public V2NIMProxyResponse(String header, String body) {
        this.header = header;
        this.body = body;
    }

    /**
     * This constructor is private, so outside code cannot call it; it leaves both the header and
     * the body null.
     */
    private V2NIMProxyResponse() {
        this.header = null;
        this.body = null;
    }

    public String getHeader() {
        return header;
    }

    public String getBody() {
        return body;
    }

    /**
     * When NimLog.isDebugEnabled() is true, the body is written unchanged; otherwise it goes through g.a first.
     * The header is written unchanged in both branches.
     */
    @Override
    public String toString() {
        if (NimLog.isDebugEnabled()) {
            StringBuilder builder = new StringBuilder();

            builder.append("V2NIMProxyResponse{");
            builder.append("header='").append(header).append('\'');
            builder.append(", body='").append(body).append('\'');
            builder.append('}');

            return builder.toString();
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("V2NIMProxyResponse{");
            builder.append("header='").append(header).append('\'');
            builder.append(", body='").append(TextMasker.mask(body)).append('\'');
            builder.append('}');

            return builder.toString();
        }
    }
}
