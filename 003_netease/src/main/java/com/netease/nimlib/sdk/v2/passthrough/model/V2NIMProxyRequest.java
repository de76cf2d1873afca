/*
 * Describes a passthrough HTTP proxy request: a fixed path plus a mutable zone, method, header and
 * body, which isValid checks before use. Instances come either from a chain of constructors that
 * fill in defaults, or from Builder, which wraps one instance and changes it through the setters.
 * A null method can be stored but is read as POST through getMethod, and isValid relies on that
 * reading, so a request with no method must have a body.
 */
package com.netease.nimlib.sdk.v2.passthrough.model;

import android.text.TextUtils;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.StringUtils;
import com.netease.nimlib.sdk.v2.passthrough.enums.V2NIMProxyRequestMethod;

import java.io.Serializable;

public class V2NIMProxyRequest implements Serializable {
    private static final String TAG = "V2NIMProxyRequest";

    // 分区信息
    private String zone;

    // 透传路径
    private final String path;

    // 请求方法
    private V2NIMProxyRequestMethod method = V2NIMProxyRequestMethod.V2NIM_PROXY_REQUEST_METHOD_POST;

    // 请求头
    private String header;

    // 请求体
    private String body;

    public V2NIMProxyRequest(String zone, String path, V2NIMProxyRequestMethod method, String header, String body) {
        this.zone = zone;
        this.path = path;
        this.method = method;
        this.header = header;
        this.body = body;
    }

    public V2NIMProxyRequest(String path, V2NIMProxyRequestMethod method, String header, String body) {
        this(null, path, method, header, body);
    }

    public V2NIMProxyRequest(String path, String header, String body) {
        this(path, V2NIMProxyRequestMethod.V2NIM_PROXY_REQUEST_METHOD_POST, header, body);
    }

    /**
     * The constructors delegate downward. The path-only form sets a null header and body, the
     * three-argument form sets POST, and the four-argument form sets a null zone, all ending in
     * the five-argument constructor.
     */
    public V2NIMProxyRequest(String path) {
        this(path, null, null);
    }

    private V2NIMProxyRequest() {
        this.path = null;
        this.method = V2NIMProxyRequestMethod.V2NIM_PROXY_REQUEST_METHOD_POST;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getPath() {
        return path;
    }

    /**
     * Read the method through this getter rather than the field, because the field may be null.
     */
    public V2NIMProxyRequestMethod getMethod() {
        if (method == null) {
            return V2NIMProxyRequestMethod.V2NIM_PROXY_REQUEST_METHOD_POST;
        }

        return method;
    }

    public void setMethod(V2NIMProxyRequestMethod method) {
        this.method = method;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Path must be non-empty. GET must have an empty body, while POST and PUT need a non-empty
     * one; any other method skips the body checks. A non-empty header must pass StringUtils.isJsonString. Each failure
     * is logged under TAG and returns false.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(path)) {
            NimLog.error(TAG, "path is empty");
            return false;
        }

        // The checks run in this order and stop at the first failure, so each call logs at most
        // one problem. For example, new V2NIMProxyRequest("/api") has method POST and a null body,
        // so it passes the path and GET checks and fails at the POST check.
        if (getMethod() == V2NIMProxyRequestMethod.V2NIM_PROXY_REQUEST_METHOD_GET && !TextUtils.isEmpty(body)) {
            NimLog.error(TAG, "body is not empty when method is GET");
            return false;
        }

        if (getMethod() == V2NIMProxyRequestMethod.V2NIM_PROXY_REQUEST_METHOD_POST && TextUtils.isEmpty(body)) {
            NimLog.error(TAG, "body is empty when method is POST");
            return false;
        }

        if (getMethod() == V2NIMProxyRequestMethod.V2NIM_PROXY_REQUEST_METHOD_PUT && TextUtils.isEmpty(body)) {
            NimLog.error(TAG, "body is empty when method is PUT");
            return false;
        }

        if (!TextUtils.isEmpty(header) && !StringUtils.isJsonString(header)) {
            NimLog.error(TAG, "header is not json");
            return false;
        }

        return true;
    }


    /**
     * Builder holds a single request created from the path, so build returns that same object
     * every time. Calling a with method after build also changes the request that was already
     * returned.
     */
    public static class Builder {
        private final V2NIMProxyRequest params;

        public Builder(String path) {
            this.params = new V2NIMProxyRequest(path);
        }

        public Builder withZone(String zone) {
            params.setZone(zone);
            return this;
        }

        public Builder withMethod(V2NIMProxyRequestMethod method) {
            params.setMethod(method);
            return this;
        }

        public Builder withHeader(String header) {
            params.setHeader(header);
            return this;
        }

        public Builder withBody(String body) {
            params.setBody(body);
            return this;
        }

        public V2NIMProxyRequest build() {
            return params;
        }
    }
}
